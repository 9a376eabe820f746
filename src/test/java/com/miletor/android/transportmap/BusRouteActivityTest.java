/*
 * Drives the nearby-route list and its stop list through Robolectric, opening the route list
 * straight from an intent and following each row click to the next screen's intent. Both tests
 * read rows through the helpers of AppTestSupport and use waitFor while background work loads the
 * data.
 */
package com.miletor.android.transportmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.miletor.android.transportmap.entity.BusStation;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.TransitServer;

@RunWith(RobolectricTestRunner.class)
public class BusRouteActivityTest extends AppTestSupport {

	@BeforeClass
	public static void startServer() throws Exception {
		TransitServer.startOnce();
	}

	/** Starts the nearby routes by their intent, with no other screen opened first. */
	private static BusRouteActivity openRoutesFromStarFerryPierTo(double latitude, double longitude) {
		// Both extras are Location objects; the source point is fixed and the caller picks the
		// target.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusRouteActivity.class)
				.putExtra("src_location", location("", 22.2939, 114.1685))
				.putExtra("target_location", location("", latitude, longitude));
		return Robolectric.buildActivity(BusRouteActivity.class, intent).setup().get();
	}

	@Test
	public void nearbyRoutesListTheirNearestStopsAndMarkWhereToBoardAndAlight() {
		// Saved before the activity starts, so the rows come out with their traditional-Chinese
		// names.
		preferences().edit().putString("language", "zh-TW").commit();
		BusRouteActivity routes = openRoutesFromStarFerryPierTo(22.3183, 114.1696);
		ListView list = routes.getListView();
		waitFor(() -> list.getChildCount() == 2);
		View row = list.getChildAt(0);
		assertEquals("1 往九龍塘", text(row, R.id.BusAlias));
		assertEquals("九龍巴士", text(row, R.id.BusType));
		assertEquals("天星碼頭", text(row, R.id.SrcStation));
		assertEquals("旺角站", text(row, R.id.DestStation));
		// One digit, a point, two digits and m, as in 0.12m.
		assertTrue(text(row, R.id.SrcStationDistance).matches("\\d\\.\\d\\dm"));
		assertEquals("2 往深水埗", text(list.getChildAt(1), R.id.BusAlias));

		shadowOf(list).performItemClick(0);
		BusRouteDetailActivity detail = startNext(routes, BusRouteDetailActivity.class);
		ListView stops = detail.getListView();
		waitFor(() -> stops.getChildCount() == 7);
		assertEquals("天星碼頭", text(stops.getChildAt(0), R.id.BusStationDesc));
		// The boarding stop shows the up icon, and the alighting stop shows the down icon with a
		// whole-metre distance; a stop between them has neither an icon nor a distance.
		assertEquals("up", icon(stops.getChildAt(0)));
		assertEquals("none", icon(stops.getChildAt(1)));
		assertEquals("", text(stops.getChildAt(1), R.id.DetailDistance));
		assertEquals("down", icon(stops.getChildAt(4)));
		assertTrue(text(stops.getChildAt(4), R.id.DetailDistance).matches("\\d+m"));

		shadowOf(stops).performItemClick(4);
		// Only the map intent is checked; the map screen itself is not started.
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals(BusRouteMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("旺角站", ((BusStation) map.getSerializableExtra("busStation")).getBusStationName());
	}

	@Test
	public void stopMarksHoldWhenTheStopListIsDrawnAgain() {
		// Within 1000 m the first two stops are near both points: board at the first, alight at the second.
		preferences().edit().putString("bus_search_range", "1000").commit();
		BusRouteActivity routes = openRoutesFromStarFerryPierTo(22.2976, 114.1722);
		waitFor(() -> routes.getListView().getChildCount() > 0);
		shadowOf(routes.getListView()).performItemClick(0);
		ListView stops = startNext(routes, BusRouteDetailActivity.class).getListView();
		waitFor(() -> stops.getChildCount() > 2);
		// Two passes: invalidateViews makes the list rebuild its rows and settle runs any work
		// that queued, so the second pass shows that the marks survive a redraw.
		for (int drawing = 0; drawing < 2; drawing++) {
			assertEquals("up", icon(stops.getChildAt(0)));
			assertEquals("down", icon(stops.getChildAt(1)));
			stops.invalidateViews();
			settle();
		}
	}
}
