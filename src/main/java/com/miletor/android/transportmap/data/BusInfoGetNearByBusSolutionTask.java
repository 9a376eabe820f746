/*
 * Runs BusInfoDataManager.getNearBySolution for a start and target coordinate in doInBackground.
 * It writes the returned solutions into the caller's list, then calls the listener from
 * onPostExecute. The caller keeps the list and finds the results there, because the callback
 * carries neither the solutions nor whether fetching worked.
 */
package com.miletor.android.transportmap.data;

import android.app.Activity;

import com.miletor.android.transportmap.entity.Solution;
import com.miletor.common.CallbackListener;
import com.miletor.common.GenericAsynTask;

import java.util.List;

public class BusInfoGetNearByBusSolutionTask extends GenericAsynTask {

	double latitude, longitude, targetLatitude, targetLongitude;
	List<Solution> solutions;
	CallbackListener callbackListener;
	public BusInfoGetNearByBusSolutionTask(Activity activity,
			double latitude,
			double longitude,
			double targetLatitude,
			double targetLongitude,
			List<Solution> solutions,
			CallbackListener callbackListener) {
		super(activity);
		this.latitude = latitude;
		this.longitude = longitude;
		this.targetLatitude = targetLatitude;
		this.targetLongitude = targetLongitude;
		this.solutions = solutions;
		this.callbackListener = callbackListener;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// A null list or a null fetch result leaves the list untouched and returns false; an
			// exception is printed and also returns false.
			if (solutions != null) {
				List<Solution> tempBusSolutions = BusInfoDataManager.getNearBySolution(latitude, longitude, targetLatitude, targetLongitude);
				if (tempBusSolutions != null) {
					solutions.clear();
					// Clearing before addAll replaces previous solutions rather than appending to
					// them.
					solutions.addAll(tempBusSolutions);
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
		// Fires on every outcome, so an unchanged list is the only sign of failure available to
		// the listener.
		callbackListener.onCallback();
	}
}
