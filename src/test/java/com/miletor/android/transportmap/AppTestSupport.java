/*
 * Before each test, the static config state and the locale are reset and every AsyncTask's
 * background work is diverted into one list. waitFor and settle then alternate between idling the
 * main looper and running that list, so posted results, and any tasks those results start, run in
 * rounds until a condition holds.
 */
package com.miletor.android.transportmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miletor.android.transportmap.config.BusMapConfigManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Resets the app's static state between tests, plays a user's common steps, and queues the background work of AsyncTasks so that a
 * test decides when it runs.
 */
public abstract class AppTestSupport {

	/**
	 * Read once when the class loads, so each test goes back to the locale the JVM began with,
	 * even after an earlier test changed it.
	 */
	private static final Locale START_LOCALE = Locale.getDefault();
	private static final List<Runnable> BACKGROUND = new ArrayList<Runnable>();

	@Before
	public void resetStaticState() throws Exception {
		// Sets these static fields of BusMapConfigManager to null by reflection, so a test sees no
		// value left by an earlier one; a renamed field makes this throw NoSuchFieldException.
		for (String name : new String[] {"instance", "context", "sharedPreferences"}) {
			Field field = BusMapConfigManager.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
		Locale.setDefault(START_LOCALE);
		BACKGROUND.clear();
		// From here on, each task's background work is only added to the list, and it runs only
		// when waitFor drains it.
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
			// A copy is run because running work can queue more; that new work waits for the next
			// round instead of changing the list being iterated.
			List<Runnable> queued = new ArrayList<Runnable>(BACKGROUND);
			BACKGROUND.clear();
			queued.forEach(Runnable::run);
		}
		// After twenty rounds the condition is checked once more, without idling the looper again,
		// and the test fails if it still does not hold.
		assertTrue("the condition never held", condition.getAsBoolean());
	}

	/** Runs all queued background work and what it posts back. */
	public static void settle() {
		waitFor(BACKGROUND::isEmpty);
	}

	/** Runs the queued background work newest first, so that the oldest result comes back last. */
	static void settleNewestFirst() {
		// Reverses the queue in place: if two taps queued work A and then B, B runs first and A's
		// result is posted after B's.
		java.util.Collections.reverse(BACKGROUND);
		settle();
	}

	static Main startMain() {
		return Robolectric.buildActivity(Main.class).setup().get();
	}

	static LocationManager locationManager(Context context) {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void pick(Main main, int button, int item) {
		main.findViewById(button).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	static SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** The up or down icon a stop row shows, or none. */
	static String icon(View row) {
		ImageView icon = row.findViewById(R.id.BusUpDownImgView);
		if (icon.getVisibility() != View.VISIBLE) {
			return "none";
		}
		int id = shadowOf(icon.getDrawable()).getCreatedFromResId();
		return id == R.drawable.stairs_up_white_2 ? "up" : id == R.drawable.stairs_down_white_2 ? "down" : "?";
	}

	static <T extends Activity> T startNext(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// getNextStartedActivity removes the intent it returns, so each call checks the next
		// activity the screen started.
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	public static Location location(String provider, double latitude, double longitude) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		return location;
	}
}
