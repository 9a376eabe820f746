/*
 * Builds a vertical card for one route solution: a summary row with time, price and transfer
 * count, then one SubSolutionView per bus route, then an empty TextView. updateView refills the
 * stored route views in order. For each route it classifies the leg by its position, picks the
 * boarding and alighting stations by scanning the route details for the step types that fit that
 * leg, and shows walking distances from srcLocation on the first leg and to destLocation on the
 * last. srcLocation and destLocation are fields that updateView sets before setBusRouteViewInfo
 * reads them.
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
import com.miletor.android.transportmap.entity.BusRouteDetail;
import com.miletor.android.transportmap.entity.BusRouteDetail.Step;
import com.miletor.android.transportmap.entity.BusStation;
import com.miletor.android.transportmap.entity.Solution;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SolutionView extends LinearLayout {
	/**
	 * Metre distances get two decimals, so 523.456 becomes "523.46".
	 */
	private DecimalFormat df = new DecimalFormat("#0.00");
	/**
	 * Kilometre distances are whole numbers, so 2345 m gives 2.345 and shows "2".
	 */
	private DecimalFormat kmdf = new DecimalFormat("#0");
	private DecimalFormat priceDf = new DecimalFormat("#0.0");
	private DecimalFormat minDf = new DecimalFormat("#0");
	
	private List<View> busRouteViews;
	
	private View solutionRowView;
	
	private Location srcLocation;
	private Location destLocation;
	
	private LayoutInflater vi;
	
	/**
	 * Position of a leg: the only route, the first, the last, or one in between. This decides
	 * which step types mark its stations and which distances are shown.
	 */
	private enum SubSolutionType{SINGLE_ROUTE,MULTIPLE_ROUTE_START,MULTIPLE_ROUTE_END,MULTIPLE_ROUTE_IN};
	
	public SolutionView(Context context, Solution solution, Location srcLocation, Location destLocation ) {
		super(context);
		this.setOrientation(LinearLayout.VERTICAL);
		
		vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		solutionRowView = vi.inflate(R.layout.bussolutionrow, null);
		// The summary row spans the full width and takes the height it needs; it is added first,
		// so the route rows follow below it.
		this.addView(solutionRowView,LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		this.srcLocation = srcLocation;
		this.destLocation = destLocation;
		busRouteViews = new ArrayList<View>();
		
		TextView price = (TextView) this.findViewById(R.id.SolutionPrice);
		TextView time = (TextView) this.findViewById(R.id.SolutionTime);
		TextView routeCount = (TextView) this.findViewById(R.id.SolutionRoutesCount);
		TextView routeCountLabel = (TextView) this.findViewById(R.id.SolutionRoutesCountLabel);

		if (time != null) {
			time.setText(minDf.format(solution.getTotalMinutes()));
		}

		if (price != null) {
			price.setText(priceDf.format(solution.getPrice()));
		}

		if (routeCount != null) {
			// More than one route means transfers: with 3 routes the count shows 2. A single route
			// shows the direct-route label and an empty count.
			if (solution.getBusRoutes().size() > 1) {
				routeCountLabel.setText(R.string.route_count_label);
				routeCount.setText(String.valueOf(solution.getBusRoutes().size() - 1));
			} else {
				routeCountLabel.setText(R.string.direct_route);
				routeCount.setText("");
			}

		}
		
		
		
		// Each SubSolutionView works out its own leg type from its index i. The views are kept in
		// busRouteViews so that updateView can refill them by the same index.
		for(int i=0;i<solution.getBusRoutes().size();i++){
			SubSolutionView busRouteView = new SubSolutionView(getContext(), srcLocation, destLocation, solution, i);
			busRouteViews.add(busRouteView);
			this.addView(busRouteView,LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		}
		

		// Added after all route rows; nothing here sets its text.
		TextView floatingTextView = new TextView(getContext());
		
		this.addView(floatingTextView,LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);		
		
	}
	
	/**
	 * The solution must have no more routes than when this view was built, because each route
	 * index is looked up in busRouteViews.
	 */
	public void updateView(Solution solution, Location srcLocation, Location destLocation){
		this.srcLocation = srcLocation;
		this.destLocation = destLocation;
		 
		int i=0;
		for(BusRoute busRoute : solution.getBusRoutes()){
			
			// For example, with 3 routes index 0 is START, 1 is IN and 2 is END; a solution with 1
			// route stays SINGLE_ROUTE.
			SubSolutionType subSolutionType = SubSolutionType.SINGLE_ROUTE;
			if (solution.getBusRoutes().size() > 1) {
				if(i==0){
					subSolutionType = SubSolutionType.MULTIPLE_ROUTE_START;
				}else if(i<solution.getBusRoutes().size()-1){
					subSolutionType = SubSolutionType.MULTIPLE_ROUTE_IN;
				}else{
					subSolutionType = SubSolutionType.MULTIPLE_ROUTE_END;
				}
			} 
			this.setBusRouteViewInfo(busRouteViews.get(i), busRoute,subSolutionType);
			i++;
		}
	}
	

	private void setBusRouteViewInfo(View busRouteView, BusRoute busRoute,SubSolutionType subSolutionType) {
		TextView titleView = (TextView) busRouteView.findViewById(R.id.BusTitleDesc);
		TextView srcBusStationView = (TextView) busRouteView.findViewById(R.id.SrcStation);
		TextView destBusStationView = (TextView) busRouteView.findViewById(R.id.DestStation);
		TextView srcDistanceView = (TextView) busRouteView.findViewById(R.id.SrcStationDistance);
		TextView destDistanceView = (TextView) busRouteView.findViewById(R.id.DestStationDistance);
		TextView busType = (TextView) busRouteView.findViewById(R.id.BusType);
		

		if (busRoute != null) {
			titleView.setText(busRoute.getDescription());
			busType.setText(busRoute.getBusTypeName());

			// default set to start bus station. If there is route detail, get
			// the actual bus station
			BusStation nearestSrcBusStation = busRoute.getBusRouteDetails()
					.get(0).getBusStation();
			// Falls back to the station of the last detail; both fallbacks need getBusRouteDetails
			// to be non-empty.
			BusStation nearestDestBusStation = busRoute.getBusRouteDetails()
					.get(busRoute.getBusRouteDetails().size() - 1)
					.getBusStation();
			
			
			// Stations are refined and distances shown only when both locations are known.
			// Otherwise the first and last stations stay, and the distance views keep their
			// earlier text.
			if(srcLocation!= null && destLocation!= null ){
				// Later matching details overwrite earlier ones, so the last BOARDING or ALIGHT
				// step of the wanted kind wins.
				for (BusRouteDetail detail : busRoute.getBusRouteDetails()) {
					if (detail.getBusStation() != null ) {
						// The first leg starts at BOARDING and a later leg at EXCHANGE_BOARDING.
						// The last leg ends at ALIGHT and an earlier leg at EXCHANGE_ALIGHT.
						switch(subSolutionType){
						case SINGLE_ROUTE:
							if (detail.getStep() == Step.BOARDING) {
									nearestSrcBusStation = detail
											.getBusStation();
							} else if (detail.getStep() == Step.ALIGHT) {		
								nearestDestBusStation = detail
										.getBusStation();
 
							}	
							break;
						case MULTIPLE_ROUTE_START:
							if (detail.getStep() == Step.BOARDING) {
							
								nearestSrcBusStation = detail
										.getBusStation();
							}else if (detail.getStep() == Step.EXCHANGE_ALIGHT) {
								
								nearestDestBusStation = detail
										.getBusStation();
 
							}
							break;						
						case MULTIPLE_ROUTE_END:
							if (detail.getStep() == Step.EXCHANGE_BOARDING) {
								
								nearestSrcBusStation = detail
										.getBusStation();
							}else if (detail.getStep() == Step.ALIGHT) {
								
								nearestDestBusStation = detail
										.getBusStation();
 
							}	
							break;
						case MULTIPLE_ROUTE_IN:
							if (detail.getStep() == Step.EXCHANGE_BOARDING) {
								
								nearestSrcBusStation = detail
										.getBusStation();
							}else if (detail.getStep() == Step.EXCHANGE_ALIGHT) {
								
								nearestDestBusStation = detail
										.getBusStation();
 
							}							
							break;
						}
					}	
				}
				
	
							
					String distanceSrcString = "";
					String distanceDestString ="";
					
					// The walk from the start point only matters for the leg boarded first, so
					// middle and last legs keep an empty source distance.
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
			
							// Up to 1000 m is shown in metres, for example 850.5 shows "850.50m".
							// Above that it is shown in whole kilometres, so 1800 m gives 1.8 and
							// shows "2km".
							if (distance > 1000) {
								distanceSrcString = (kmdf.format(distance / 1000) + "km");
							} else {
								distanceSrcString = (df.format(distance) + "m");
							}
						}
					}	
					
					// The walk to the destination only matters for the leg alighted last.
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

					
					
					// Empty strings are set as well, which clears distances left over from an
					// earlier fill.
					srcDistanceView.setText(distanceSrcString);
					destDistanceView.setText(distanceDestString);				
				

			}


			// Station names are set whether or not the locations are known.
			srcBusStationView.setText(nearestSrcBusStation
					.getBusStationName());
			destBusStationView.setText(nearestDestBusStation
					.getBusStationName());
			

			busRouteView.invalidate();
		}
	}

	public View getSolutionRowView() {
		return solutionRowView;
	}

	public List<View> getBusRouteViews() {
		return busRouteViews;
	}
	
	


}
