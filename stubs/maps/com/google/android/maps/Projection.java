/*
 * Stand-in for the Google Maps add-on for Android (com.google.android.maps), which is not served
 * by any package registry. It keeps only the members the app calls; no map tiles are drawn.
 */
package com.google.android.maps;

import android.graphics.Point;

/** Converts between screen pixels and points, in the Mercator projection of 256-pixel tiles. */
public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	private double worldSize() {
		return 256.0 * Math.pow(2, mapView.zoomLevel);
	}

	private double worldX(double longitude) {
		return (longitude + 180) / 360 * worldSize();
	}

	private double worldY(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize();
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		GeoPoint c = mapView.center;
		out.x = (int) Math.round(worldX(in.getLongitudeE6() / 1E6) - worldX(c.getLongitudeE6() / 1E6)) + mapView.getWidth() / 2;
		out.y = (int) Math.round(worldY(in.getLatitudeE6() / 1E6) - worldY(c.getLatitudeE6() / 1E6)) + mapView.getHeight() / 2;
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		GeoPoint c = mapView.center;
		double wx = worldX(c.getLongitudeE6() / 1E6) + x - mapView.getWidth() / 2;
		double wy = worldY(c.getLatitudeE6() / 1E6) + y - mapView.getHeight() / 2;
		double longitude = wx / worldSize() * 360 - 180;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / worldSize()))));
		return new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
	}
}
