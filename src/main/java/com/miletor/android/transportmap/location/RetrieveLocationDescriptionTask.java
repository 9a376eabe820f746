/*
 * Reverse-geocodes one GeoPoint in the background through LocationUtils and, on success, passes
 * the found addresses to the GeocoderCallback on completion. The addresses field is written in
 * doInBackground and read in onPostExecute. A null or empty result yields false, and the callback
 * is then not called at all, not even its no-argument overload.
 */
package com.miletor.android.transportmap.location;

import android.app.Activity;
import android.location.Address;

import com.google.android.maps.GeoPoint;
import com.miletor.common.GenericAsynTask;

import java.util.List;

public class RetrieveLocationDescriptionTask extends GenericAsynTask{

	private GeocoderCallback geocoderCallback;
	private GeoPoint geoPoint = null;
	private List<Address> addresses = null;
	private LocationUtils locationUtils = null;	
	
	public RetrieveLocationDescriptionTask(Activity activity, GeoPoint geoPoint,GeocoderCallback geocoderCallback,LocationUtils locationUtils) {
		super(activity);
		this.geoPoint = geoPoint;
		this.locationUtils = locationUtils;
		this.geocoderCallback = geocoderCallback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Runs on the background thread, because the Geocoder lookup blocks.
		addresses = locationUtils.getMyLocationAddressFromGeocoder(geoPoint);
		if (addresses != null && addresses.size() > 0) {
			return true;
		} else {
			return false;
		}

	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		
		// A null callback is allowed; the result is then dropped.
		if (result && geocoderCallback!= null) {
			geocoderCallback.onCallback(addresses);
		}
		
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

}
