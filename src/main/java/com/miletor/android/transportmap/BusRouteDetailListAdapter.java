/*
 * Binds one stop row of a route: the station name and, when both locations are known, a distance
 * and a board or alight icon. A stop within busSearchRange metres of the target gets the down icon
 * and its target distance, but only if some earlier stop is within range of the source. Otherwise,
 * a stop within range of the source gets the up icon and its source distance. Any other stop gets
 * a blank distance and a hidden icon. Distances come from Location.distanceTo in metres.
 */
package com.miletor.android.transportmap;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miletor.android.transportmap.config.BusMapConfigManager;
import com.miletor.android.transportmap.entity.BusRouteDetail;

import java.text.DecimalFormat;
import java.util.List;

public class BusRouteDetailListAdapter extends ArrayAdapter<BusRouteDetail> {

	/**
	 * In metres, read once in the constructor, so a changed preference only applies to a new
	 * adapter.
	 */
	private int busSearchRange; 
	/**
	 * Whole metres, for example 437.6 becomes "438".
	 */
	private DecimalFormat meterDf = new DecimalFormat("#0");
	/**
	 * Used after dividing by 1000, for example 1234 m gives 1.234 and shows as "1.23".
	 */
	private DecimalFormat kmDf = new DecimalFormat("#0.00");
	/**
	 * Whether a stop before the row being bound lies within range of the source, worked out again
	 * for each row so that the marks do not depend on the order rows are bound in. The target test
	 * runs before the source test, so once this is set, a stop in range of both gets the down icon.
	 */
	private boolean isSrcMarked = false;
	private Location srcLocation;
	private Location targetLocation;	
	
	public BusRouteDetailListAdapter(Context context,
			int textViewResourceId, List<BusRouteDetail> busRouteDetails, Location srcLocation, Location targetLocation) {
		super(context, textViewResourceId, busRouteDetails);

		this.srcLocation = srcLocation;
		this.targetLocation = targetLocation;
		
    	busSearchRange = BusMapConfigManager.getPreferencedBusSearchRange();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BusRouteDetail busRouteDetail = this.getItem(position);
		
		View myView = convertView;
		
		// A recycled row is reused as is; a new one is inflated only when the ListView has none to
		// give.
		if(myView == null) {
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			myView = inflater.inflate(R.layout.busroutedetailrow, null);
		}
		
		
		TextView stationView = (TextView)myView.findViewById(R.id.BusStationDesc);
		TextView distanceView = (TextView)myView.findViewById(R.id.DetailDistance);
		ImageView busUpDownImgView = (ImageView)myView.findViewById(R.id.BusUpDownImgView);
		if(busRouteDetail != null) {
			stationView.setText(busRouteDetail.getBusStation().getBusStationName());
			if(srcLocation != null && targetLocation != null) {
				// Only latitude and longitude are set, so the empty provider name does not affect
				// distanceTo.
				Location busStationLocation = new Location("");
				busStationLocation.setLatitude(busRouteDetail.getBusStation().getLatitude());
				busStationLocation.setLongitude(busRouteDetail.getBusStation().getLongitude());
				
				double srcDistance = srcLocation.distanceTo(busStationLocation);
				double destDistance = targetLocation.distanceTo(busStationLocation);
				String srcDistanceString = "";
				// The test is strict, so exactly 1000 m still shows as "1000m".
				if(srcDistance > 1000) {
					srcDistanceString = (kmDf.format(srcDistance / 1000)) + "km";
				}
				else {
					srcDistanceString = (meterDf.format(srcDistance)) + "m";					
				}
				
				String destDistanceString = "";
				if(destDistance > 1000) {
					destDistanceString = (kmDf.format(destDistance / 1000)) + "km";
				}
				else {
					destDistanceString = (meterDf.format(destDistance)) + "m";					
				}
				
				// Mark the alighting station only after a boarding station has been marked
				isSrcMarked = false;
				// Scans rows 0 to position - 1 and stops at the first one in range; with range 300
				// and stop 0 at 250 m from the source, row 3 finds a mark at i = 0.
				for(int i = 0; i < position && !isSrcMarked; i++) {
					Location earlierLocation = new Location("");
					earlierLocation.setLatitude(getItem(i).getBusStation().getLatitude());
					earlierLocation.setLongitude(getItem(i).getBusStation().getLongitude());
					isSrcMarked = srcLocation.distanceTo(earlierLocation) < busSearchRange;
				}
				// Example with range 300: row 3 is 120 m from the target and 80 m from the source,
				// and an earlier stop is marked, so it shows the down icon and "120m" rather than
				// the up icon.
				if(destDistance < busSearchRange && isSrcMarked) {
					distanceView.setText(destDistanceString);
					busUpDownImgView.setImageResource(R.drawable.stairs_down_white_2);
					busUpDownImgView.setVisibility(View.VISIBLE);				
					
				}
				else if(srcDistance < busSearchRange) {
					distanceView.setText(srcDistanceString);
					busUpDownImgView.setImageResource(R.drawable.stairs_up_white_2);
					busUpDownImgView.setVisibility(View.VISIBLE);
					isSrcMarked = true;
					
				}
				else {
					// Clearing is needed because a recycled row still holds the text and icon of
					// the stop it showed before.
					distanceView.setText("");
					busUpDownImgView.setVisibility(View.INVISIBLE);				
				}
				
				busUpDownImgView.invalidate();
				myView.invalidate();
				
			}
				
		}
		
		
		return myView;
	}
	
}
