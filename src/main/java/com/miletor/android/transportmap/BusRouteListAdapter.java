/*
 * Binds one route row: alias, description, bus type, and the route's stops nearest the source and
 * nearest the target, with their distances. getView scans every stop that has a station and keeps
 * a separate running minimum for each location, so both names can be the same stop. When either
 * location is missing, both names show the route's first stop and no distances are set.
 */
package com.miletor.android.transportmap;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.miletor.android.transportmap.entity.BusRoute;
import com.miletor.android.transportmap.entity.BusRouteDetail;
import com.miletor.android.transportmap.entity.BusStation;

import java.text.DecimalFormat;
import java.util.List;

public class BusRouteListAdapter extends ArrayAdapter<BusRoute> {

	private Location srcLocation;
	private Location destLocation;
	/**
	 * Both units use two decimals, so 523.4 m shows as "523.40m" and 2500 m as "2.50km".
	 */
	private DecimalFormat df = new DecimalFormat("#0.00");
	
	public BusRouteListAdapter(Context context, int textViewResourceId,
			List<BusRoute> busRoutes, Location srcLocation, Location destLocation) {
		super(context, textViewResourceId, busRoutes);
		
		this.srcLocation = srcLocation;
		this.destLocation = destLocation;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BusRoute busRoute = this.getItem(position);
		
		View myView = convertView;
		
		if(myView == null) {
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			myView = inflater.inflate(R.layout.busrouterow, null);
		}
		
		TextView aliasView = (TextView)myView.findViewById(R.id.BusAlias);
		TextView titleView = (TextView)myView.findViewById(R.id.BusTitleDesc);
		
		TextView srcBusStationView = (TextView)myView.findViewById(R.id.SrcStation);
		TextView destBusStationView = (TextView)myView.findViewById(R.id.DestStation);
		TextView srcDistanceView = (TextView)myView.findViewById(R.id.SrcStationDistance);
		TextView destDistanceView = (TextView)myView.findViewById(R.id.DestStationDistance);
		TextView busTypeView = (TextView)myView.findViewById(R.id.BusType);
		
		if(busRoute != null) {
			aliasView.setText(busRoute.getAlias());
			titleView.setText(busRoute.getDescription());
			busTypeView.setText(busRoute.getBusTypeName());
			// Both start at the first stop's station, which stays shown if nothing is nearer or
			// locations are missing; get(0) needs the route to have at least one detail.
			BusStation nearestSrcStation = busRoute.getBusRouteDetails().get(0).getBusStation();
			BusStation nearestDestStation = busRoute.getBusRouteDetails().get(0).getBusStation();
			
			if(srcLocation != null && destLocation != null) {
				// One Location is reused for every stop, with only its latitude and longitude
				// reset each time.
				Location busLocation = new Location("");		
				// The start value, 1e10 metres, is larger than any distance on Earth, so the first
				// stop that has a station replaces it.
				float minSrcDistance = 10000000000f;
				float minDestDistance = 10000000000f;
				float srcDistance;
				float destDistance;
				for(BusRouteDetail busRouteDetail : busRoute.getBusRouteDetails()) {
					// Stops without a station are skipped; if every stop is skipped, the minimums
					// keep their start value and show as "10000000.00km".
					if(busRouteDetail.getBusStation() != null) {
						busLocation.setLatitude(busRouteDetail.getBusStation().getLatitude());
						busLocation.setLongitude(busRouteDetail.getBusStation().getLongitude());
						
						srcDistance = srcLocation.distanceTo(busLocation);
						// The strict comparison keeps the earlier stop when two are equally near.
						if(minSrcDistance > srcDistance) {
							minSrcDistance = srcDistance;
							nearestSrcStation = busRouteDetail.getBusStation();
						}
						
						destDistance = destLocation.distanceTo(busLocation);
						if(minDestDistance > destDistance) {
							minDestDistance = destDistance;
							nearestDestStation = busRouteDetail.getBusStation();
						}
						
					}
				}
				
				String distanceSrcString = "";
				// Only distances over 1000 m are divided into kilometres; exactly 1000 shows as
				// "1000.00m".
				if(minSrcDistance > 1000)
					distanceSrcString = df.format(minSrcDistance / 1000) + "km";
				else
					distanceSrcString = df.format(minSrcDistance) + "m";
					
				srcDistanceView.setText(distanceSrcString);
				
				String distanceDestString = "";
				if(minDestDistance > 1000)
					distanceDestString = df.format(minDestDistance / 1000) + "km";
				else
					distanceDestString = df.format(minDestDistance) + "m";
					
				destDistanceView.setText(distanceDestString);
				
									
			}
			// Set outside the location check, so station names show even when distances cannot be
			// computed.
			srcBusStationView.setText(nearestSrcStation.getBusStationName());
			destBusStationView.setText(nearestDestStation.getBusStationName());
		}
		return myView;
	}
	
}
