/*
 * Loads bus routes between a start and a target coordinate through
 * BusInfoDataManager.getNearByBusRoutes in doInBackground. It copies them into a list that the
 * caller supplies and keeps. In onPostExecute it then calls the listener. The listener gets no
 * data or status, so it reads results from that same list.
 */
package com.miletor.android.transportmap.data;

import android.app.Activity;

import com.miletor.android.transportmap.entity.BusRoute;
import com.miletor.common.CallbackListener;
import com.miletor.common.GenericAsynTask;

import java.util.List;

public class BusInfoGetNearByBusRouteTask extends GenericAsynTask  {
	double latitude, longitude, targetLatitude, targetLongitude;
	List<BusRoute> busRoutes;
	CallbackListener callbackListener;
	
	public BusInfoGetNearByBusRouteTask(Activity activity,
			double latitude,
			double longitude, 
			double targetLatitude, 
			double targetLongitude,
			List<BusRoute> busRoutes,
			CallbackListener callbackListener) {
		super(activity);
		this.latitude = latitude;
		this.longitude = longitude;
		this.targetLatitude = targetLatitude;
		this.targetLongitude = targetLongitude;
		this.busRoutes = busRoutes;
		this.callbackListener = callbackListener;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// The list is replaced only when one was supplied and the fetch returned non-null.
			// Otherwise, including on any exception, it keeps its old contents and the result is
			// false.
			if (busRoutes != null) {
				List<BusRoute> tempBusRoutes = BusInfoDataManager.getNearByBusRoutes(latitude, longitude, targetLatitude, targetLongitude);
				if (tempBusRoutes != null) {
					busRoutes.clear();
					busRoutes.addAll(tempBusRoutes);
					return true;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// Called whether the fetch succeeded or not, after the base class's own handling; the
		// Boolean result is not passed to the listener.
		callbackListener.onCallback();
	}

}
