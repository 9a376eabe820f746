/*
 * Converts between Android Locations, which hold degrees as doubles, and map GeoPoints, which hold
 * microdegrees as ints; a null input gives a null result in both directions.
 */
package com.miletor.common;

import android.location.Location;

import com.google.android.maps.GeoPoint;

public class AndroidMapUtils {
	
	public static GeoPoint createGeoPointFromLocation(Location location) {
		
		// Scales by one million and truncates toward zero, so latitude 22.3019876 becomes
		// 22301987.
		GeoPoint returnGeoPoint =  (location==null)?null:
		new GeoPoint(
                (int) (location.getLatitude() * 1E6), 
                (int) (location.getLongitude() * 1E6));
		return returnGeoPoint;
	}
	
	public static Location createLocationFromGeoPoint(GeoPoint geoPoint) {
		Location returnLocation = null;
		if ( geoPoint != null ) {
			returnLocation= new Location("");
			// Dividing as a double keeps the fractional degrees, so 22301987 becomes 22.301987.
			returnLocation.setLatitude((double)geoPoint.getLatitudeE6() / 1E6);
			returnLocation.setLongitude((double)geoPoint.getLongitudeE6() / 1E6);
			
		}
		return returnLocation;
	}

}
