/*
 * Holds a latitude and longitude rectangle given by its lower-left and upper-right corners, plus a
 * centre point that is stored as passed in rather than computed from the corners.
 */
package com.miletor.common;

public class LocationBoundary {
	
	/**
	 * The centre here, 22.386 and 114.156, differs from the corners' midpoint of about 22.381 and
	 * 114.093, which shows that centres are supplied separately.
	 */
	public static final LocationBoundary HK = 
		new LocationBoundary(22.18562474257665, 113.81790155544877, 
				22.576735243006194, 114.36721796169877, 
				22.38601574578926, 114.15596005506814);
	
	double lowerLeftLatitude = 0;
	double lowerLeftLongitude = 0;
	double upperRightLatitude = 0;
	double upperRightLongitude = 0;
	double centerLatitude = 0;
	double centerLongitude = 0;
	
	
	/**
	 * Arguments run lower-left latitude and longitude, upper-right latitude and longitude, then
	 * the centre; nothing checks that the corners are ordered.
	 */
	public LocationBoundary(double lowerLeftLatitude, double lowerLeftLongitude,
			double upperRightLatitude, double upperRightLongitude,double centerLatitude,double centerLongitude) {
		
		this.lowerLeftLatitude = lowerLeftLatitude;
		this.lowerLeftLongitude = lowerLeftLongitude;
		this.upperRightLatitude = upperRightLatitude;
		this.upperRightLongitude = upperRightLongitude;
		this.centerLatitude = centerLatitude;
		this.centerLongitude = centerLongitude;
	}
	
	public double getLowerLeftLatitude() {
		return lowerLeftLatitude;
	}
	public double getLowerLeftLongitude() {
		return lowerLeftLongitude;
	}
	public double getUpperRightLatitude() {
		return upperRightLatitude;
	}
	public double getUpperRightLongitude() {
		return upperRightLongitude;
	}

	public double getCenterLatitude() {
		return centerLatitude;
	}

	public double getCenterLongitude() {
		return centerLongitude;
	}
		
}
