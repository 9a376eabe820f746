package com.miletor.android.transportmap;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;

import com.miletor.android.transportmap.config.BusMapConfigManager;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

/** Resets the app's static state between tests and waits for its background tasks. */
public abstract class AppTestSupport {

	private static final Locale START_LOCALE = Locale.getDefault();

	@Before
	public void resetStaticState() throws Exception {
		Field instance = BusMapConfigManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Locale.setDefault(START_LOCALE);
	}

	@After
	public void restoreLocale() {
		Locale.setDefault(START_LOCALE);
	}

	/** Runs the main looper until the condition holds, while background tasks finish. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	public static Location location(String provider, double latitude, double longitude) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		return location;
	}
}
