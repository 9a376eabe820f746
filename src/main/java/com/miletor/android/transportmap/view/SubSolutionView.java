/*
 * Shows one leg of a route solution in a row inflated from bussolutionrouterow, filled from the
 * route at the given index. The leg type is derived from the index: the only route, the first, the
 * last, or one in between. It takes the boarding and alighting stations straight from the route's
 * boarding and alighting details. From them it shows the walking distance from srcLocation on the
 * first leg and to destLocation on the last.
 */
package com.miletor.android.transportmap.view;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miletor.android.transportmap.R;
import com.miletor.android.transportmap.entity.BusRoute;
import com.miletor.android.transportmap.entity.BusStation;
import com.miletor.android.transportmap.entity.Solution;

import java.text.DecimalFormat;

public class SubSolutionView extends LinearLayout {
	private DecimalFormat df = new DecimalFormat("#0.00");
	private DecimalFormat kmdf = new DecimalFormat("#0");
	
	private View busRouteView;
	
	
	private enum SubSolutionType{SINGLE_ROUTE,MULTIPLE_ROUTE_START,MULTIPLE_ROUTE_END,MULTIPLE_ROUTE_IN};
	
	public SubSolutionView(Context context, Location srcLocation, Location destLocation, Solution solution,int solutionIndex) {
		super(context);
		
		LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		busRouteView = vi.inflate(R.layout.bussolutionrouterow, null);
		
		
		// Fills the inflated row before it is added; lookups search busRouteView itself, so this
		// order works.
		updateBusRouteViewInfo(srcLocation, destLocation, solution, solutionIndex);
		
		this.addView(busRouteView,LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		
	}
	
	/**
	 * Can be called again to refill the same row. An index outside the route list leaves the row
	 * untouched.
	 */
	public void updateBusRouteViewInfo(Location srcLocation, Location destLocation, Solution solution,int solutionIndex){
		
		SubSolutionType subSolutionType = SubSolutionType.SINGLE_ROUTE;
		
		if(solutionIndex >= 0 && solutionIndex < solution.getBusRoutes().size()){
			BusRoute busRoute = solution.getBusRoutes().get(solutionIndex);
			
			//determine Type 
			if (solution.getBusRoutes().size() > 1) {
				// For example, with 3 routes index 0 is START, 1 is IN and 2 is END; a single
				// route stays SINGLE_ROUTE.
				if(solutionIndex == 0){
					subSolutionType = SubSolutionType.MULTIPLE_ROUTE_START;
				}else if(solutionIndex < solution.getBusRoutes().size()-1){
					subSolutionType = SubSolutionType.MULTIPLE_ROUTE_IN;
				}else{
					subSolutionType = SubSolutionType.MULTIPLE_ROUTE_END;
				}
			} 
			
			this.setBusRouteViewInfo(busRouteView, busRoute,subSolutionType, srcLocation,destLocation);
		}
		
	}
	
	private void setBusRouteViewInfo(View busRouteView, BusRoute busRoute,SubSolutionType subSolutionType,Location srcLocation, Location destLocation) {
		TextView titleView = (TextView) busRouteView.findViewById(R.id.BusTitleDesc);
		TextView srcBusStationView = (TextView) busRouteView.findViewById(R.id.SrcStation);
		TextView destBusStationView = (TextView) busRouteView.findViewById(R.id.DestStation);
		TextView srcDistanceView = (TextView) busRouteView.findViewById(R.id.SrcStationDistance);
		TextView destDistanceView = (TextView) busRouteView.findViewById(R.id.DestStationDistance);
		TextView busType = (TextView) busRouteView.findViewById(R.id.BusType);
		
		
		

		if (busRoute != null) {
			titleView.setText(busRoute.getDescription());
			busType.setText(busRoute.getBusTypeName());

			// stations where this route is boarded and alighted
			BusStation nearestSrcBusStation = busRoute.getBoardingRouteDetail().getBusStation();
			BusStation nearestDestBusStation = busRoute.getAlightRouteDetail().getBusStation();						

			// Distances are computed only when both locations are known; otherwise the distance
			// views keep their current text.
			if(srcLocation!= null && destLocation!= null ){
					String distanceSrcString = "";
					String distanceDestString ="";
					
					// Only the first or only leg shows how far its boarding stop is from the start
					// point.
					if(subSolutionType == SubSolutionType.SINGLE_ROUTE || subSolutionType == SubSolutionType.MULTIPLE_ROUTE_START){
						if(nearestSrcBusStation != null){
							// A Location is built only to carry the station's coordinates for
							// distanceTo.
							Location srcBusLocation = new Location("");
							srcBusLocation.setLatitude(nearestSrcBusStation
									.getLatitude());
							srcBusLocation.setLongitude(nearestSrcBusStation
									.getLongitude());
			
							float distance = srcLocation.distanceTo(srcBusLocation);
			
							// Up to 1000 m shows metres with two decimals, for example "850.50m".
							// Above that it shows whole kilometres, so 1800 m shows "2km".
							if (distance > 1000) {
								distanceSrcString = (kmdf.format(distance / 1000) + "km");
							} else {
								distanceSrcString = (df.format(distance) + "m");
							}
						}
					}	
					
					// Only the last or only leg shows how far its alighting stop is from the
					// destination.
					if(subSolutionType == SubSolutionType.SINGLE_ROUTE || subSolutionType == SubSolutionType.MULTIPLE_ROUTE_END){
						if(nearestDestBusStation != null){
							Location destBusLocation = new Location("");
							destBusLocation.setLatitude(nearestDestBusStation
									.getLatitude());
							destBusLocation.setLongitude(nearestDestBusStation
									.getLongitude());
			
							float distance = destLocation.distanceTo(destBusLocation);
							if (distance > 1000) {
								distanceDestString = (kmdf.format(distance / 1000) + "km");
							} else {
								distanceDestString = (df.format(distance) + "m");
							}
						}						
					}

					// Empty strings are also set, so middle legs show no distances.
					srcDistanceView.setText(distanceSrcString);
					destDistanceView.setText(distanceDestString);				
			
			}

			// A null station leaves that view's existing text in place.
			if(nearestSrcBusStation != null)
				srcBusStationView.setText(nearestSrcBusStation.getBusStationName());
			if(nearestDestBusStation != null)
				destBusStationView.setText(nearestDestBusStation.getBusStationName());
			
			busRouteView.invalidate();

		}
	}


}
