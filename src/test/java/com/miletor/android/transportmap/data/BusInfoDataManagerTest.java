/*
 * Robolectric tests that run BusInfoDataManager.getNearBySolution against the local TransitServer
 * and check the solutions it builds: leg counts, each leg's step labels, stop names and positions,
 * summed price, descriptions, and the effect of the search_service and bus_search_range
 * preferences. The server starts once per class, and the config manager is set up again before
 * every test.
 */
package com.miletor.android.transportmap.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.miletor.android.transportmap.AppTestSupport;
import com.miletor.android.transportmap.config.BusMapConfigManager;
import com.miletor.android.transportmap.entity.BusRoute;
import com.miletor.android.transportmap.entity.BusRouteDetail.Step;
import com.miletor.android.transportmap.entity.Solution;
import com.miletor.common.RestClient;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import stubs.TransitServer;

@RunWith(RobolectricTestRunner.class)
public class BusInfoDataManagerTest extends AppTestSupport {

	@BeforeClass
	public static void startServer() throws Exception {
		// startOnce swallows the BindException from an already-bound port, so a server already
		// running there is reused.
		TransitServer.startOnce();
	}

	@Before
	public void initConfig() {
		BusMapConfigManager.init(RuntimeEnvironment.getApplication(),
				PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
	}

	/**
	 * Both ends of one route must carry the given Step labels and also be the first and second
	 * entries of its detail list.
	 */
	private static void assertLeg(BusRoute route, Step boarding, Step alighting) {
		assertEquals(boarding, route.getBoardingRouteDetail().getStep());
		assertEquals(alighting, route.getAlightRouteDetail().getStep());
		assertEquals(route.getBoardingRouteDetail(), route.getBusRouteDetails().get(0));
		assertEquals(route.getAlightRouteDetail(), route.getBusRouteDetails().get(1));
	}

	@Test
	public void legsAreLabelledForOneRouteAndForTwo() throws Exception {
		List<Solution> direct = BusInfoDataManager.getNearBySolution(22.2939, 114.1685, 22.3183, 114.1696);
		assertEquals(2, direct.size());
		BusRoute route = direct.get(0).getBusRoutes().get(0);
		assertEquals(1, direct.get(0).getBusRoutes().size());
		assertLeg(route, Step.BOARDING, Step.ALIGHT);
		assertEquals("1 to Kowloon Tong", route.getAlias());
		assertEquals("Star Ferry Pier", route.getBoardingRouteDetail().getBusStation().getBusStationName());
		// The alighting stop must sit on the destination passed in, to within 1e-5 degrees, which
		// is about a metre.
		assertEquals(22.3183, route.getAlightRouteDetail().getBusStation().getLatitude(), 1e-5);
		assertEquals(114.1696, route.getAlightRouteDetail().getBusStation().getLongitude(), 1e-5);

		// No route runs direct here: the reply's empty Direct element comes first and is left out.
		List<Solution> transfer = BusInfoDataManager.getNearBySolution(22.2939, 114.1685, 22.3817, 114.1889);
		assertEquals(1, transfer.size());
		List<BusRoute> legs = transfer.get(0).getBusRoutes();
		assertEquals(2, legs.size());
		// In a change, the first leg ends at an exchange alight and the second starts at an
		// exchange boarding.
		assertLeg(legs.get(0), Step.BOARDING, Step.EXCHANGE_ALIGHT);
		assertLeg(legs.get(1), Step.EXCHANGE_BOARDING, Step.ALIGHT);
		assertEquals("Kowloon Tong Station", legs.get(1).getBoardingRouteDetail().getBusStation().getBusStationName());
		// Both fares are added; 4.9 + 6.2 in doubles is not exactly 11.1, hence the 1e-9
		// tolerance.
		assertEquals(4.9 + 6.2, transfer.get(0).getPrice(), 1e-9);
	}

	@Test
	public void routeOfType3KeepsNoDescription() throws Exception {
		List<BusRoute> legs = BusInfoDataManager.getNearBySolution(22.2939, 114.1685, 22.3817, 114.1889).get(0)
				.getBusRoutes();
		assertEquals("1 to Kowloon Tong", legs.get(0).getDescription());
		assertEquals("81K to Sha Tin", legs.get(1).getAlias());
		// The second leg keeps its alias but has no description, unlike the first.
		assertNull(legs.get(1).getDescription());
	}

	@Test
	public void serviceAndRangeSettingsShapeTheSearch() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("search_service", "overnight").commit();
		List<Solution> overnight = BusInfoDataManager.getNearBySolution(22.2818, 114.1582, 22.3307, 114.1622);
		assertEquals(1, overnight.size());
		assertEquals("N21 to Sham Shui Po", overnight.get(0).getBusRoutes().get(0).getAlias());

		// About 400 m from the Star Ferry Pier stop: found within the default 500 m, not within 300 m.
		assertFalse(BusInfoDataManager.getNearBySolution(22.2903, 114.1685, 22.3183, 114.1696, 500, 500, "regular").isEmpty());
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("search_service", "regular").putString("bus_search_range", "300").commit();
		// The overload without them reads the stored values, so the 300 m range applies and
		// nothing is found.
		assertTrue(BusInfoDataManager.getNearBySolution(22.2903, 114.1685, 22.3183, 114.1696).isEmpty());
	}

	@Test
	public void searchWithoutTheLoginFindsNothing() throws Exception {
		// Unless the client carries a logged-in session cookie, TransitServer's search answers 403
		// with an empty RESULT element.
		XmlPullParser parser = new RestClient().getRemoteXmlPullParser(
				"http://hketransport.gov.hk/server/getRouteSearchResult.aspx?xo=836439&yo=818912&xd=836272&yd=820839&ro=500&rd=500&mode=regular");
		int solutions = 0;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			// Any start tag but RESULT counts, so even an empty Direct element would make the
			// count non-zero.
			if (event == XmlPullParser.START_TAG && !parser.getName().equals("RESULT")) {
				solutions++;
			}
		}
		assertEquals(0, solutions);
	}
}
