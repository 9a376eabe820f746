package com.miletor.android.transportmap;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;

import com.miletor.android.transportmap.config.BusMapConfigManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Resets the app's static state between tests, and queues the background work of AsyncTasks so that a
 * test decides when it runs.
 */
public abstract class AppTestSupport {

	private static final Locale START_LOCALE = Locale.getDefault();
	private static final List<Runnable> BACKGROUND = new ArrayList<Runnable>();

	@Before
	public void resetStaticState() throws Exception {
		Field instance = BusMapConfigManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Locale.setDefault(START_LOCALE);
		BACKGROUND.clear();
		ShadowPausedAsyncTask.overrideExecutor(BACKGROUND::add);
	}

	@After
	public void restoreLocale() {
		Locale.setDefault(START_LOCALE);
	}

	/** Runs the queued background work and the main looper until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		for (int round = 0; round < 20; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			List<Runnable> queued = new ArrayList<Runnable>(BACKGROUND);
			BACKGROUND.clear();
			queued.forEach(Runnable::run);
		}
		assertTrue("the condition never held", condition.getAsBoolean());
	}

	/** Runs all queued background work and what it posts back. */
	public static void settle() {
		waitFor(BACKGROUND::isEmpty);
	}

	public static Location location(String provider, double latitude, double longitude) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		return location;
	}
}
