/*
 * Tests the map picker that Main opens for the destination: a tap or an address search moves the
 * point, the balloon shows its address, and clicking the balloon returns that place to Main
 * through the activity result.
 */
package com.miletor.android.transportmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.google.android.maps.GeoPoint;
import com.miletor.common.LongPressMapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectLocationMapActivityTest extends AppTestSupport {

	private Main main;
	private Intent request;

	private SelectLocationMapActivity openMapForDestination() {
		main = startMain();
		pick(main, R.id.PickDestLocationBtn, 2);
		request = shadowOf(main).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(SelectLocationMapActivity.class, request).setup().get();
	}

	/**
	 * Clicking the balloon must finish the picker; its result code and intent are then passed to
	 * Main as the answer to the request.
	 */
	private void clickBalloonBackToMain(SelectLocationMapActivity map) {
		map.findViewById(R.id.BallonParentLayout).performClick();
		assertTrue(map.isFinishing());
		shadowOf(main).receiveResult(request, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
	}

	private static void tap(LongPressMapView mapView, GeoPoint point) {
		// Converts the point to screen pixels, then sends a down and an up 50 ms apart at the same
		// spot, which the gesture detector reads as a tap rather than a long press.
		Point tap = mapView.getProjection().toPixels(point, null);
		long now = SystemClock.uptimeMillis();
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, tap.x, tap.y, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, tap.x, tap.y, 0));
	}

	@Test
	public void tapPutsThePinThereAndTheBalloonReturnsItsAddress() {
		SelectLocationMapActivity map = openMapForDestination();
		LongPressMapView mapView = map.findViewById(R.id.SelectMapView);
		// Each tap queues its own address lookup; until any of them runs, the balloon shows the
		// found text.
		tap(mapView, new GeoPoint(22330700, 114162200));
		tap(mapView, new GeoPoint(22318300, 114169600));
		assertEquals("Location found", text(map, R.id.popupinfo_title));

		// The first tap's address comes back last and is not shown for the second tap's point.
		settleNewestFirst();
		assertEquals("Mong Kok Station", text(map, R.id.popupinfo_title));
		assertEquals("Nathan Road, Mong Kok", text(map, R.id.popupinfo_desc));
		clickBalloonBackToMain(map);
		assertEquals("Mong Kok Station", text(main, R.id.DestLocationText1));
		assertEquals("Nathan Road, Mong Kok", text(main, R.id.DestLocationText2));
	}

	@Test
	public void addressSearchMovesThePointOnlyWhenSomethingMatches() {
		SelectLocationMapActivity map = openMapForDestination();
		EditText search = map.findViewById(R.id.SearchLocationText);
		search.setText("central pier");
		map.findViewById(R.id.SearchLocationBtn).performClick();
		// A match moves the point, and the test waits until its name shows.
		waitFor(() -> text(map, R.id.popupinfo_title).equals("Central Pier"));

		// No address matches this text, so the balloon keeps the last match, and that match is
		// what returns to Main.
		search.setText("Nowhere Street");
		map.findViewById(R.id.SearchLocationBtn).performClick();
		settle();
		assertEquals("Central Pier", text(map, R.id.popupinfo_title));
		clickBalloonBackToMain(map);
		assertEquals("Central Pier", text(main, R.id.DestLocationText1));
		assertEquals("Man Kwong Street, Central", text(main, R.id.DestLocationText2));
	}
}
