/*
 * Contract for reporting geocoding results: one overload receives the matched addresses, the other
 * takes no arguments.
 */
package com.miletor.android.transportmap.location;

import android.location.Address;

import com.miletor.common.CallbackListener;

import java.util.List;

public interface GeocoderCallback extends CallbackListener {
	public void onCallback(List<Address> addresses);

	public void onCallback();

}
