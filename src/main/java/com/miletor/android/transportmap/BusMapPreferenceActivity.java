package com.miletor.android.transportmap;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen; BusMapConfigManager reads what it stores.
 */
public class BusMapPreferenceActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
