/*
 * Holds the application Context and SharedPreferences in static fields and reads app settings from
 * them. The server URL comes from a string resource. User preferences are looked up under keys
 * that are themselves string-resource text, and each falls back to a default when absent. init
 * must run first: getContext and getSharedPreferences return null before it, and every other
 * getter dereferences those fields and would throw NullPointerException.
 */
package com.miletor.android.transportmap.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;

import com.miletor.android.transportmap.R;

import java.util.Locale;

public class BusMapConfigManager {
	private static BusMapConfigManager instance = null;
	private static Context context;
	private static SharedPreferences sharedPreferences;
	private BusMapConfigManager(){
	}
	
	public BusMapConfigManager getInstance() {
		return this.instance;
	}
	
	/*****************************
	 *  Configuration Methods  **
	 * 
	 *****************************/
	public static void init(Context context, SharedPreferences sharedPreferences){
		// Only the first call stores its arguments; later calls keep the earlier context and
		// preferences, even if given different ones.
		if(instance == null){
			instance = new BusMapConfigManager();
			instance.setContext(context);
			instance.setSharedPreferences(sharedPreferences);
		}
	}
	
	private static void setSharedPreferences(SharedPreferences spref) {
		sharedPreferences = spref;
	}
	
	public static SharedPreferences getSharedPreferences() {
		return sharedPreferences;
	}

	/***
	 * WebApp URL, communicate with server
	 */
	public static String getBaseURL() {
		return getContext().getString(R.string.webapp_url);
	}
	
	/*****************************
	 *  Preference Interface   **
	 *****************************/
	public static String getPreferencedLocationProvider() {
		String providerStr = sharedPreferences.getString(context.getString(R.string.location_provider), 
				LocationManager.NETWORK_PROVIDER);
		return providerStr;
	}
	
	public static int getPreferencedBusSearchRange() {
		// The range is stored as text, so a missing key yields the string "500", which parses to
		// 500.
		String busSearchRangeStr = sharedPreferences.getString(context.getString(R.string.bus_search_range_setting), "500");
		// This 400 survives only when the stored text is not an integer, so "abc" gives 400 while
		// an absent key gives 500.
		int busSearchRange = 400;
		try {
			busSearchRange = Integer.valueOf(busSearchRangeStr);
		} catch (NumberFormatException e) {
		}
		return busSearchRange;
	}

	public static int getLocationTimeOutValue() {
		// 60 is returned when the key is absent; SharedPreferences.getInt throws
		// ClassCastException if the key holds a non-int value.
		return sharedPreferences.getInt(context.getString(R.string.locaiton_time_out_value), 60);
	}
	
	public static String getPreferencedSearchMode() {
		// default search by regular service
		String service = sharedPreferences.getString(context.getString(R.string.search_service_setting), 
				context.getString(R.string.regular_service_value));
		return service;
	}
	
	public static String getPreferencedLanguage() {
		// by default, use the default locale language
		String language = sharedPreferences.getString(context.getString(R.string.language_setting),
				Locale.getDefault().getLanguage());
		return language;
	}
	
	private static void setContext(Context context) {
		BusMapConfigManager.context = context;
	}
	
	public static Context getContext() {
		return context;
	}
}
