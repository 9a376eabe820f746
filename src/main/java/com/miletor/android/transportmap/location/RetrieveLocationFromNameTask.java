/*
 * Turns a typed place name into addresses off the UI thread: doInBackground asks LocationUtils for
 * matches and keeps them in a field, and onPostExecute passes that field to the GeocoderCallback.
 */
package com.miletor.android.transportmap.location;

import android.app.Activity;
import android.location.Address;

import com.miletor.android.transportmap.R;
import com.miletor.common.GenericProgressTask;

import java.util.List;

/**
 * Geocodes the typed text in the background behind a progress dialog and hands the addresses to
 * the callback on the UI thread.
 */
public class RetrieveLocationFromNameTask extends GenericProgressTask {

	private String locationName;
	private GeocoderCallback geocoderCallback;
	private LocationUtils locationUtils;
	private List<Address> addresses = null;

	public RetrieveLocationFromNameTask(Activity activity, String locationName, GeocoderCallback geocoderCallback,
			LocationUtils locationUtils) {
		super(activity);
		this.locationName = locationName;
		this.geocoderCallback = geocoderCallback;
		this.locationUtils = locationUtils;
		this.taskTitle = activity.getString(R.string.search_location_title);
		this.taskDesc = activity.getString(R.string.search_location_message);
	}

	@Override
	protected Boolean doInBackground(Void... args) {
		addresses = locationUtils.getMyLocationAddressFromString(locationName);
		// True only for a non-null, non-empty list.
		return addresses != null && addresses.size() > 0;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// The callback gets the list whatever the result, so it must accept null or an empty list
		// when nothing matched.
		geocoderCallback.onCallback(addresses);
	}
}
