/*
 * Covers the main screen with Robolectric: detecting and naming the source, saving the service
 * choice, picking the destination by GPS or network, applying settings, and the favourite list.
 * Location fixes are simulated on the shadow LocationManager, and address lookups run only when
 * waitFor or settle drains the queued background work.
 */
package com.miletor.android.transportmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.LocationManager;
import android.preference.ListPreference;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.miletor.android.transportmap.entity.BusRoute;
import com.miletor.android.transportmap.entity.BusStation;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest extends AppTestSupport {

	@Test
	public void startDetectsTheSourceAndShowsItsAddress() throws Exception {
		Main main = startMain();
		shadowOf(locationManager(main)).simulateLocation(location(LocationManager.NETWORK_PROVIDER, 22.2939, 114.1685));
		// Idling runs only the main looper, so the screen shows the found text and the coordinates
		// to four decimals before the queued address lookup runs.
		shadowOf(main.getMainLooper()).idle();
		assertEquals("Location found", text(main, R.id.CurrentLocationText1));
		assertEquals("22.2939, 114.1685", text(main, R.id.CurrentLocationText2));

		// Draining the queue runs the lookup, and its address then replaces both lines.
		waitFor(() -> text(main, R.id.CurrentLocationText1).equals("Star Ferry Pier"));
		assertEquals("Salisbury Road, Tsim Sha Tsui", text(main, R.id.CurrentLocationText2));
	}

	@Test
	public void serviceChoiceIsRestoredAndSaved() {
		// Saved before Main starts, so the radio button is set from it.
		preferences().edit().putString("search_service", "overnight").commit();
		Main main = startMain();
		assertTrue(((RadioButton) main.findViewById(R.id.OvernightServiceRadioButton)).isChecked());

		main.findViewById(R.id.RegularServiceRadioButton).performClick();
		// Clicking the other button saves its value at once.
		assertEquals("regular", preferences().getString("search_service", null));
	}

	@Test
	public void gpsPickFillsTheDestinationAndNetworkPickFallsBackToTheLastFixAfterTheTimeout() throws Exception {
		Main main = startMain();
		// Item 0 picks by GPS; the GPS fix is then geocoded into the destination name.
		pick(main, R.id.PickDestLocationBtn, 0);
		shadowOf(locationManager(main)).simulateLocation(location(LocationManager.GPS_PROVIDER, 22.3183, 114.1696));
		waitFor(() -> text(main, R.id.DestLocationText1).equals("Mong Kok Station"));

		// Gives the network pick a last known fix to fall back on.
		shadowOf(locationManager(main)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER,
				location(LocationManager.NETWORK_PROVIDER, 22.2818, 114.1582));
		// Once the GPS pick has its fix, its timeout brings no other fix.
		shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(60));
		settle();
		assertEquals("Mong Kok Station", text(main, R.id.DestLocationText1));
		// Item 1 picks by network. With no new fix, nothing changes after 59 seconds; at 60
		// seconds the last known fix is taken and named.
		pick(main, R.id.PickDestLocationBtn, 1);
		shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertEquals("Mong Kok Station", text(main, R.id.DestLocationText1));
		shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> text(main, R.id.DestLocationText1).equals("Central Pier"));
		assertEquals("Man Kwong Street, Central", text(main, R.id.DestLocationText2));
	}

	@Test
	public void settingsTakeEffect() throws Exception {
		Main main = startMain();
		// The menu item starts the settings screen; setValue stores each choice in the default
		// shared preferences, which a newly started Main reads.
		shadowOf(main).clickMenuItem(R.id.MainSettings);
		Intent settings = shadowOf(main).getNextStartedActivity();
		BusMapPreferenceActivity preferenceActivity = Robolectric.buildActivity(BusMapPreferenceActivity.class, settings)
				.setup().get();
		((ListPreference) preferenceActivity.findPreference("location_provider")).setValue("disable");
		((ListPreference) preferenceActivity.findPreference("language")).setValue("zh-TW");
		assertEquals(4, preferenceActivity.getPreferenceScreen().getPreferenceCount());

		Main restarted = startMain();
		shadowOf(locationManager(restarted)).simulateLocation(location(LocationManager.NETWORK_PROVIDER, 22.2939, 114.1685));
		shadowOf(restarted.getMainLooper()).idle();
		// With the provider disabled, the fix does not bring the found-location text, and both the
		// label and the button show the chosen language.
		assertEquals("出發地", text(restarted, R.id.CurrentLocationText1));
		assertEquals("搜尋", ((Button) restarted.findViewById(R.id.SearchRouteButton)).getText().toString());

		BusStation station = new BusStation(1);
		station.setBusStationNameT("旺角站");
		station.setBusStationNameS("旺角站S");
		station.setBusStationNameE("Mong Kok");
		BusRoute route = new BusRoute(1);
		route.setAliasT("一號");
		route.setAliasE("No. 1");
		// Entity getters choose their field by the language setting at each call: the T field for
		// zh-TW, S for zh-CN and E for en. Objects built earlier therefore follow a later change.
		assertEquals("旺角站", station.getBusStationName());
		assertEquals("一號", route.getAlias());
		((ListPreference) preferenceActivity.findPreference("language")).setValue("zh-CN");
		assertEquals("旺角站S", station.getBusStationName());
		// A newly started Main also loads its resources in the new language.
		assertEquals("搜索", startMain().getString(R.string.search));
		((ListPreference) preferenceActivity.findPreference("language")).setValue("en");
		assertEquals("No. 1", route.getAlias());
	}

	@Test
	public void favouritesAreAddedSelectedRenamedAndDeleted() throws Exception {
		Main main = startMain();
		// Item 0 adds the current location as a favourite; with no location yet, it only shows a
		// toast.
		pick(main, R.id.MyFavourButton, 0);
		assertEquals("The location is empty", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		shadowOf(locationManager(main)).simulateLocation(location(LocationManager.NETWORK_PROVIDER, 22.2939, 114.1685));
		waitFor(() -> text(main, R.id.CurrentLocationText1).equals("Star Ferry Pier"));
		pick(main, R.id.MyFavourButton, 0);
		enterName("Ferry");

		// Item 3 opens the favourite picker for a result. A row click finishes the picker, and
		// receiveResult hands its result to Main.
		pick(main, R.id.PickDestLocationBtn, 3);
		Intent select = shadowOf(main).getNextStartedActivityForResult().intent;
		SelectFavouriteLocationActivity selectActivity = Robolectric
				.buildActivity(SelectFavouriteLocationActivity.class, select).setup().get();
		shadowOf((android.widget.ListView) selectActivity.findViewById(R.id.SelectFavouriteLists)).performItemClick(0);
		assertTrue(selectActivity.isFinishing());
		shadowOf(main).receiveResult(select, shadowOf(selectActivity).getResultCode(),
				shadowOf(selectActivity).getResultIntent());
		assertEquals("Ferry", text(main, R.id.DestLocationText1));
		assertEquals("Salisbury Road, Tsim Sha Tsui", text(main, R.id.DestLocationText2));

		// Item 2 opens the manager. A row click opens a dialog whose item 0 renames the favourite
		// and whose item 1 deletes it, and each change is checked against the database through a
		// new BusInfoDBManager.
		pick(main, R.id.MyFavourButton, 2);
		ManageFavouriteActivity manage = Robolectric
				.buildActivity(ManageFavouriteActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		android.widget.ListView list = manage.findViewById(R.id.ManageFavouriteLists01);
		shadowOf(list).performItemClick(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		enterName("Home");
		assertEquals("Home", new com.miletor.android.transportmap.data.BusInfoDBManager(manage).getFavouritePois().get(0).getName());

		shadowOf(list).performItemClick(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(new com.miletor.android.transportmap.data.BusInfoDBManager(manage).getFavouritePois().isEmpty());
		assertEquals(0, list.getAdapter().getCount());
	}

	private static void enterName(String name) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs what the positive button posted to the main looper, so that work is done before the
		// test reads its effect.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
