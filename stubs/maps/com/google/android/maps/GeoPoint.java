/*
 * Stand-in for the Google Maps add-on for Android (com.google.android.maps), which is not served
 * by any package registry. It keeps only the members the app calls; no map tiles are drawn.
 */
package com.google.android.maps;

/** A point in millionths of a degree. */
public class GeoPoint {
	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}
}
