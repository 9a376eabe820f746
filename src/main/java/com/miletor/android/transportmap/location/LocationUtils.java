/*
 * Starts location updates through the system LocationManager and schedules a timeout handler. If
 * the progress dialog is still showing when the timeout fires, the handler stops the updates and
 * hands the listener the last known network location instead. The class also runs blocking
 * Geocoder lookups, from coordinates or from a place name limited to the HK boundary, and has a
 * static helper that fills two TextViews with fallback text. The locationManager field is
 * reassigned by getLocation and cancelRetriveLocation and is read by TimeoutHandler, so the
 * handler uses whichever manager was fetched last.
 */
package com.miletor.android.transportmap.location;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.miletor.android.transportmap.config.BusMapConfigManager;
import com.miletor.common.LocationBoundary;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationUtils {
	/**
	 * Zero minimum time and distance ask the provider for every update it produces, with no
	 * throttling.
	 */
	private static final long MIN_TIME = 0;
	private static final float MIN_DISTANCE = 0;

	public static final String LOGTAG = "BusMap";

	LocationManager locationManager;

	Context context = null;

	public static final int MSG_TIMEOUT = 10;
	/**
	 * Read once when the class loads; it is in seconds and is multiplied by 1000 when the timeout
	 * is scheduled.
	 */
	private static final int LOCATION_TIMEOUT_VALUE = BusMapConfigManager
			.getLocationTimeOutValue();

	public LocationUtils(Context context) {
		this.context = context;
	}

	public void getLocation(LocationListener locationListener,
			ProgressDialog progressDialog) {
		// A null retrieval type falls to the else branch, so the configured preferred provider is
		// used.
		getLocation(locationListener, null, progressDialog);
	}

	/*
	 * Requests location updates from the chosen provider; after the timeout
	 * the last known network location is delivered instead.
	 */
	public void getLocation(LocationListener locationListener,
			LocationRetreivalType retreivalType, ProgressDialog progressDialog) {
		String locationProvider;

		if (retreivalType == LocationRetreivalType.GPS) {
			locationProvider = LocationManager.GPS_PROVIDER;
		} else if (retreivalType == LocationRetreivalType.NETWORK) {
			locationProvider = LocationManager.NETWORK_PROVIDER;
		} else {
			// The configured provider may be null, and the request is then skipped entirely.
			locationProvider = BusMapConfigManager.getPreferencedLocationProvider();
		}

		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		// With no provider, no updates are requested and no timeout is scheduled, so nothing here
		// dismisses the progress dialog.
		if (locationProvider != null) {
			// A new handler is made for each request, on the calling thread, so that thread needs
			// a Looper.
			TimeoutHandler timeoutHandler = new TimeoutHandler(context,
					locationListener, progressDialog);
			// Drops any earlier registration of this listener, so it is only subscribed to the
			// provider chosen for this request.
			locationManager.removeUpdates(locationListener);
			locationManager.requestLocationUpdates(locationProvider, MIN_TIME,
					MIN_DISTANCE, locationListener);
			// For example, a configured value of 30 schedules the timeout after 30000 ms.
			timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT,
					LOCATION_TIMEOUT_VALUE * 1000);
		}

	}

	/*
	 * Stop location updates for the listener
	 */
	public void cancelRetriveLocation(LocationListener locationListener) {
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		locationManager.removeUpdates(locationListener);
	}

	class TimeoutHandler extends Handler {
		Context context;
		LocationListener locationListener;
		ProgressDialog progressDialog;

		public TimeoutHandler(Context context,
				LocationListener locationListener, ProgressDialog progressDialog) {
			this.context = context;
			this.locationListener = locationListener;
			this.progressDialog = progressDialog;
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_TIMEOUT:
				// A closed dialog means the request already ended with a fix or was cancelled.
				if (!progressDialog.isShowing())
					break;
				// progressDialog must be non-null, since isShowing is called on it above; here the
				// dialog is still open, so no fix has arrived and the request is ended.
				locationManager.removeUpdates(locationListener);
				// Can be null when the network provider has no cached fix; the listener then
				// receives null as it is.
				Location lastKnownLocation = locationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				locationListener.onLocationChanged(lastKnownLocation);
				progressDialog.dismiss();
				Log.i(LOGTAG, "Timeout");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Blocking network call, so it should be run off the UI thread, as
	 * RetrieveLocationDescriptionTask does. Returns at most one address, or null after an
	 * IOException.
	 */
	public List<Address> getMyLocationAddressFromGeocoder(GeoPoint geoPoint) {
		Geocoder geocoder = new Geocoder(context, Locale.getDefault());
		List<Address> addresses = null;

		try {
			Log.i(LOGTAG, "Start Geocoder");
			// E6 coordinates are microdegrees, so 22300000 / 1E6 gives 22.3 degrees.
			addresses = geocoder.getFromLocation(
					geoPoint.getLatitudeE6() / 1E6,
					geoPoint.getLongitudeE6() / 1E6, 1);
			Log.i(LOGTAG, "addresses" + addresses.size());

		} catch (IOException e) {

			e.printStackTrace();
		}

		return addresses;
	}

	/**
	 * Returns at most one match inside the HK bounding box, or null after an IOException.
	 */
	public List<Address> getMyLocationAddressFromString(String locationString) {
		Geocoder geocoder = new Geocoder(context, Locale.getDefault());
		LocationBoundary boundary = LocationBoundary.HK;
		List<Address> addresses = null;

		try {
			Log.i(LOGTAG, "Start Geocoder");
			addresses = geocoder.getFromLocationName(locationString, 1,
					boundary.getLowerLeftLatitude(),
					boundary.getLowerLeftLongitude(),
					boundary.getUpperRightLatitude(),
					boundary.getUpperRightLongitude());
			Log.i(LOGTAG, "addresses" + addresses.size());

		} catch (IOException e) {

			e.printStackTrace();
		}

		return addresses;
	}

	/**
	 * Each view gets its own text only when that text is non-null and not blank, so a title of "
	 * " trims to length 0 and shows defaultLocText.
	 */
	public static void fetchLocationAndDescriptionToView(String title,
			String description, TextView srcLocationTitle,
			TextView srcDescription, String defaultLocText, String defaultGeocoderText) {

		if (title != null && title.trim().length() > 0) {
			srcLocationTitle.setText(title);
		} else {
			srcLocationTitle.setText(defaultLocText);
		}

		if (description != null && description.trim().length() > 0) {
			srcDescription.setText(description);
		} else {
			srcDescription.setText(defaultGeocoderText);
		}

	}

	/**
	 * DEFAULT, like a null type, selects the provider named in the configuration.
	 */
	public enum LocationRetreivalType {
		DEFAULT, GPS, NETWORK
	};

}
