/*
 * Tests the search result screens with Robolectric. Main gets both ends from simulated fixes,
 * Search opens the solution list, a row opens its legs, and a stop's dialog opens either a map or
 * a street-view intent. The last test skips the server and fills the activity's solutions field by
 * hand to check the ordering.
 */
package com.miletor.android.transportmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.miletor.android.transportmap.entity.BusRoute;
import com.miletor.android.transportmap.entity.BusRouteDetail;
import com.miletor.android.transportmap.entity.BusStation;
import com.miletor.android.transportmap.entity.Solution;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.TransitServer;

@RunWith(RobolectricTestRunner.class)
public class BusSolutionActivityTest extends AppTestSupport {

	@BeforeClass
	public static void startServer() throws Exception {
		TransitServer.startOnce();
	}

	/** Main with its source found at the Star Ferry Pier and the destination picked by GPS. */
	static Main mainWithBothEnds(double latitude, double longitude) {
		// A network fix sets the source. Picking item 0 on the destination button starts a GPS
		// pick, which the GPS fix then answers, and settle runs the lookups that both fixes
		// queued.
		Main main = startMain();
		LocationManager locationManager = locationManager(main);
		shadowOf(locationManager).simulateLocation(location(LocationManager.NETWORK_PROVIDER, 22.2939, 114.1685));
		pick(main, R.id.PickDestLocationBtn, 0);
		shadowOf(locationManager).simulateLocation(location(LocationManager.GPS_PROVIDER, latitude, longitude));
		settle();
		return main;
	}

	@Test
	public void searchWithAnEndMissingShowsTheErrorDialog() {
		Main main = startMain();
		main.findViewById(R.id.SearchRouteButton).performClick();
		assertEquals("Please set both the starting point and the destination.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Nothing is started when an end is missing, and the solution screen opened without extras
		// leaves its list with no adapter.
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		BusSolutionActivity opened = Robolectric.buildActivity(BusSolutionActivity.class).setup().get();
		assertEquals(null, opened.getListView().getAdapter());
	}

	@Test
	public void searchListsSolutionsAndOpensTheirLegsStopsMapAndStreetView() {
		Main main = mainWithBothEnds(22.2818, 114.1582);
		main.findViewById(R.id.SearchRouteButton).performClick();
		BusSolutionActivity solutions = startNext(main, BusSolutionActivity.class);
		ListView list = solutions.getListView();
		// Waits on the adapter count, not the child count, because only rows that fit on screen
		// become children; at least two rows must fit for the checks below.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertTrue(list.getChildCount() >= 2);

		View direct = list.getChildAt(0);
		assertEquals("Direct", text(direct, R.id.SolutionRoutesCountLabel));
		assertEquals("9.8", text(direct, R.id.SolutionPrice));
		assertEquals("104 to Central", text(direct, R.id.BusTitleDesc));
		assertEquals("Citybus", text(direct, R.id.BusType));
		assertEquals("Star Ferry Pier", text(direct, R.id.SrcStation));
		assertEquals("Central Pier", text(direct, R.id.DestStation));
		assertTrue(text(direct, R.id.SrcStationDistance).matches("\\d\\.\\d\\dm"));
		View transfer = list.getChildAt(1);
		assertEquals("Transfers:", text(transfer, R.id.SolutionRoutesCountLabel));
		assertEquals("1", text(transfer, R.id.SolutionRoutesCount));
		// The direct solution must take fewer minutes than the one with a transfer.
		int directMinutes = Integer.parseInt(text(direct, R.id.SolutionTime));
		assertTrue(directMinutes < Integer.parseInt(text(transfer, R.id.SolutionTime)));
		// Inside a transfer row, child 1 is the first leg and child 2 the second; the transfer
		// stop between them shows no distance on either leg.
		assertEquals("", text(((ViewGroup) transfer).getChildAt(1), R.id.DestStationDistance));
		assertEquals("", text(((ViewGroup) transfer).getChildAt(2), R.id.SrcStationDistance));

		shadowOf(list).performItemClick(1);
		BusSolutionDetailListActivity detail = startNext(solutions, BusSolutionDetailListActivity.class);
		ExpandableListView legs = detail.getExpandableListView();
		legs.expandGroup(0);
		legs.expandGroup(1);
		// Two expanded groups with two stops each give six children: a group header, its boarding
		// stop and its alighting stop, twice over.
		waitFor(() -> legs.getChildCount() == 6);
		String[] stops = new String[6];
		// Each stop becomes name|distance|icon so that one regex checks all three; group headers
		// have no stop name view.
		for (int i = 0; i < 6; i++) {
			stops[i] = legs.getChildAt(i).findViewById(R.id.BusStationDesc) == null ? "group"
					: text(legs.getChildAt(i), R.id.BusStationDesc) + "|" + text(legs.getChildAt(i), R.id.DetailDistance) + "|"
							+ icon(legs.getChildAt(i));
		}
		assertTrue(stops[1], stops[1].matches("Star Ferry Pier\\|\\d+m\\|up"));
		assertTrue(stops[2], stops[2].matches(".+\\|\\|down"));
		assertTrue(stops[4], stops[4].matches(".+\\|\\|up"));
		assertTrue(stops[5], stops[5].matches("Central Pier\\|\\d+m\\|down"));

		// Clicking the final alighting stop opens a dialog whose item 0 opens the map and whose
		// item 1 opens street view.
		legs.performItemClick(legs.getChildAt(5), 5, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		BusRouteMapActivity map = startNext(detail, BusRouteMapActivity.class);
		MapView mapView = map.findViewById(R.id.BusRouteMapView);
		// Three overlays are expected, and the map must be centred on the destination to within
		// 1e-4 degrees, about ten metres.
		assertEquals(3, mapView.getOverlays().size());
		GeoPoint centre = mapView.getProjection().fromPixels(mapView.getWidth() / 2, mapView.getHeight() / 2);
		assertEquals(22.2818, centre.getLatitudeE6() / 1e6, 1e-4);
		assertEquals(114.1582, centre.getLongitudeE6() / 1e6, 1e-4);

		legs.performItemClick(legs.getChildAt(5), 5, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent streetView = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, streetView.getAction());
		// cbll carries the latitude and longitude, matched loosely after the third decimal.
		assertTrue(streetView.getDataString(), streetView.getDataString().matches("google\\.streetview:cbll=22\\.281\\d*,114\\.158\\d*&cbp=1,180,,0,1\\.0"));
	}

	/**
	 * Builds a solution of the given number of routes, each boarding and alighting at one station
	 * numbered like the route; only the route count, minutes and price matter here.
	 */
	private static Solution solution(int routes, double minutes, double price) {
		Solution solution = new Solution();
		solution.setBusRoutes(new ArrayList<BusRoute>());
		for (int i = 0; i < routes; i++) {
			BusRoute route = new BusRoute(i);
			BusRouteDetail stop = new BusRouteDetail();
			stop.setBusStation(new BusStation(i));
			route.setBoardingRouteDetail(stop);
			route.setAlightRouteDetail(stop);
			solution.getBusRoutes().add(route);
		}
		solution.setTotalMinutes(minutes);
		solution.setPrice(price);
		return solution;
	}

	@Test
	public void solutionsSortByFewerRoutesThenTimeThenPrice() {
		startMain();
		Intent intent = new Intent().putExtra("src_location", location("", 22.2939, 114.1685))
				.putExtra("target_location", location("", 22.2818, 114.1582));
		ActivityController<BusSolutionActivity> controller = Robolectric.buildActivity(BusSolutionActivity.class, intent).setup();
		Solution transfer = solution(2, 20, 5);
		Solution slow = solution(1, 30.5, 3);
		Solution dear = solution(1, 30, 8.4);
		Solution cheap = solution(1, 30, 8);
		// Fills the activity's field directly; pause and resume then make the activity sort it and
		// refresh the list.
		controller.get().solutions.addAll(java.util.Arrays.asList(transfer, slow));
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, controller.get().getListView().getChildCount());
		controller.get().solutions.addAll(java.util.Arrays.asList(dear, cheap));
		controller.pause().resume();
		// Fewer routes come first, so transfer is last although it is the fastest; among one-route
		// solutions 30 minutes beats 30.5, and at 30 minutes a price of 8 beats 8.4.
		assertEquals(java.util.Arrays.asList(cheap, dear, slow, transfer), controller.get().solutions);
		shadowOf(Looper.getMainLooper()).idle();
		// The cheapest solution shows its price with one decimal place.
		assertEquals("8.0", text(controller.get().getListView().getChildAt(0), R.id.SolutionPrice));
	}
}
