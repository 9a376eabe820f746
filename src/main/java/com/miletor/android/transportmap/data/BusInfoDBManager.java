/*
 * Acts as the app's entry point to favourite POIs. It opens the "businfo" database at version 1
 * through BusInfoDBHelper. It converts a latitude/longitude into every coordinate field the helper
 * stores, and passes list, rename and delete straight to the helper.
 */
package com.miletor.android.transportmap.data;

import android.content.Context;

import com.miletor.android.transportmap.entity.POI;

import g2c.G2C;
import g2c.GridData;

import java.util.List;

public class BusInfoDBManager {

	private BusInfoDBHelper busInfoDBHelper = null;
	/***
	 * G2C instance for g2c conversion
	 */
	private G2C g2c = new G2C();
	private static final String DB_NAME = "businfo";
	private static final int DB_VERSION = 1;

	public BusInfoDBManager(Context context) {
		busInfoDBHelper = new BusInfoDBHelper(context, DB_NAME, null,
				DB_VERSION);
	}

	public boolean addLocationToDB(String name, String desc, double lat, double lng) {
		POI poi = new POI();
		poi.setDesc(desc);
		poi.setName(name);
		// Degrees are scaled to microdegrees and truncated toward zero by the cast, e.g. 1.5
		// becomes 1500000.
		poi.setLatE6((long) (lat * 1E6));
		poi.setLngE6((long) (lng * 1E6));
		GridData gridData = g2c.GoogleToCentamap(lat, lng);
		// The E and N values returned by G2C.GoogleToCentamap are truncated to whole numbers
		// before storing.
		poi.setE((long) (gridData.E));
		poi.setN((long) gridData.N);
		// Packs the last six digits of N followed by the last six of E: N=821234, E=836567 gives
		// 821234836567.
		poi.setNe((long) ((poi.getN() % 1E6) * 1E6 + poi.getE() % 1E6));

		return busInfoDBHelper.addPOI(poi);
	}

	public List<POI> getFavouritePois() {
		return busInfoDBHelper.getAllFavouritePois();
	}	
	
	public boolean updateFavPoiName(POI poi, String newPoiName) {
		return busInfoDBHelper.updateFavPoiName(poi, newPoiName);
	}

	public boolean deleteFavouritePoi(POI poi) {
		return busInfoDBHelper.removeMyPoi(poi.getPoiId());
	}
	
}
