/*
 * Stand-in for the Google Maps add-on for Android (com.google.android.maps), which is not served
 * by any package registry. It keeps only the members the app calls; no map tiles are drawn.
 */
package com.google.android.maps;

/** Moves and zooms its MapView. */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public int setZoom(int zoomLevel) {
		mapView.zoomLevel = zoomLevel;
		mapView.requestLayout();
		return mapView.zoomLevel;
	}

	public void animateTo(GeoPoint point) {
		mapView.center = point;
		mapView.requestLayout();
	}
}
