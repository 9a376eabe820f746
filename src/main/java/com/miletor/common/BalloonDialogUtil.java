/*
 * Builds a BalloonDialog by inflating the balloon layout, finding its title, description and
 * parent views by id, and passing them with the map to the constructor, which attaches the balloon
 * to the map.
 */
package com.miletor.common;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.miletor.android.transportmap.R;

public class BalloonDialogUtil {
	
	public static BalloonDialog createBalloonDialogOnMapView(Activity activity, MapView mapView) {
		View balloonLayout = activity.getLayoutInflater().inflate(R.layout.balloon, null);
		TextView titleTextView  = (TextView) balloonLayout.findViewById(R.id.popupinfo_title);
		TextView descTextView  = (TextView) balloonLayout.findViewById(R.id.popupinfo_desc);
		View infoLayout  = balloonLayout.findViewById(R.id.BallonParentLayout);
		
		BalloonDialog balloonDialog =  
			new BalloonDialog(balloonLayout, infoLayout, titleTextView, descTextView, mapView);
		
		return balloonDialog;
	}

}
