/*
 * Shows one Solution's bus routes as an expandable list. Each group row is a route drawn by
 * SubSolutionView, and each child row is one station step with its distance from the start or the
 * destination. onCreate reads the source location, target location and solution from the intent
 * extras and builds SolutionExpandableListAdapter over that solution. It then registers a child
 * click listener that opens a dialog offering a map or a street view of the tapped station. The
 * three values read from the extras are shared by the activity, its listeners and the inner
 * adapter.
 */
package com.miletor.android.transportmap;

import android.app.AlertDialog;
import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miletor.android.transportmap.entity.BusRoute;
import com.miletor.android.transportmap.entity.BusRouteDetail;
import com.miletor.android.transportmap.entity.Solution;
import com.miletor.android.transportmap.view.SubSolutionView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BusSolutionDetailListActivity extends ExpandableListActivity {
	SolutionExpandableListAdapter solutionDetailListAdapter;
	private Location srcLocation, targetLocation;
	private Solution solution;

	List<BusRoute> busRoutes = new ArrayList<BusRoute>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before the activity's content exists. setListAdapter
		// in initView creates the list content, so this call has to come first.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		initView();
		setListViewOnClickListener();
	}

	@Override
	protected void onRestart() {
		// Invalidating the list redraws every visible row from the current solution and locations
		// when the activity comes back.
		updateView();
		super.onRestart();
	}

	@Override
	protected void onResume() {
		updateView();
		super.onResume();
	}

	private void initView() {
		srcLocation = getIntent().getExtras().getParcelable("src_location");
		targetLocation = getIntent().getExtras().getParcelable("target_location");
		solution = (Solution) getIntent().getExtras().getSerializable("solution");

		Log.i("BUSINFO", "" + srcLocation +" "+targetLocation+" "+solution);

		// All three extras are required. If any is null, no adapter is set and the list stays
		// empty, so the click listener never receives a child.
		if (srcLocation == null || targetLocation==null || solution==null)
			return;

		solutionDetailListAdapter = new SolutionExpandableListAdapter(solution);
		setListAdapter(solutionDetailListAdapter);
		
		// a single route is shown expanded
		if (solution.getBusRoutes().size() == 1)
			getExpandableListView().expandGroup(0);
		
		updateView();
	}

	private void updateView() {
		getExpandableListView().invalidateViews();
	}
	
	/**
	 * Sets up the handling of clicks on child rows.
	 */
	private void setListViewOnClickListener(){
		ExpandableListView lv = getExpandableListView();
		lv.setTextFilterEnabled(true);
		lv.setOnChildClickListener(new OnChildClickListener() {
	        
	        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
	                int childPosition, long id) {
	        	// The adapter's children are BusRouteDetail objects. The group position indexes
	        	// the same getBusRoutes() list the adapter reads, so busRoute is the route of the
	        	// tapped row.
	        	BusRouteDetail routeDetail = (BusRouteDetail) getExpandableListAdapter().getChild(groupPosition, childPosition);
	        	BusRoute busRoute = solution.getBusRoutes().get(groupPosition);
	        	createChooseViewDialog(busRoute, routeDetail).show();
	            // Returning false reports the click as not consumed by this listener.
	            return false;
	        }
		});
		
		lv.invalidate();
	}

	private AlertDialog createChooseViewDialog(final BusRoute busRoute, final BusRouteDetail routeDetail) {
		final String streetView = getString(R.string.view_street_view);
		final String map = getString(R.string.view_map_view);
		// The order of this array fixes the dialog indexes: 0 opens the map and 1 opens street
		// view, matching the checks in onClick.
		final String[] items = { map, streetView };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.select);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (item == 0)
					goBusRouteMapActivity(busRoute, routeDetail);
				else if (item == 1)
					goStreetViewActivity(busRoute, routeDetail);
			}
		});
		return builder.create();
	}

	private void goBusRouteMapActivity(BusRoute busRoute, BusRouteDetail routeDetail) {
		Intent intent = new Intent(this, BusRouteMapActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("busroute", busRoute);
		bundle.putSerializable("busStation", routeDetail.getBusStation());
		bundle.putParcelable("src_location", srcLocation);
		bundle.putParcelable("target_location", targetLocation);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void goStreetViewActivity(BusRoute busRoute, BusRouteDetail routeDetail) {
		// Builds a google.streetview URI from the station's latitude and longitude. The cbp view
		// parameters are the same for every station.
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW,  
			    Uri.parse("google.streetview:cbll=" 
			    +routeDetail.getBusStation().getLatitude()+","
			    +routeDetail.getBusStation().getLongitude()+"&cbp=1,180,,0,1.0"));
		// If no installed app handles the street view URI, startActivity throws and the exception
		// is ignored, so choosing street view then does nothing.
		try{
			startActivity(intent);
		}catch(Exception e){ }
	}

	/**
	 * Adapts the solution for the expandable list: each group is one of the solution's bus routes,
	 * and a group's children are that route's details in list order.
	 */
	public class SolutionExpandableListAdapter extends BaseExpandableListAdapter {
		private Solution solution;
		/**
		 * meterDf prints whole meters and kmDf prints kilometers with two decimals; getChildView
		 * picks between them.
		 */
		private DecimalFormat meterDf = new DecimalFormat("#0");
		private DecimalFormat kmDf = new DecimalFormat("#0.00");
		private List<View> groupViews;

		public SolutionExpandableListAdapter(Solution solution) {
			super();	
			this.solution = solution;
			groupViews = new ArrayList<View>();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return solution.getBusRoutes().get(groupPosition).getBusRouteDetails().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return solution.getBusRoutes().get(groupPosition).getBusRouteDetails().size();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {

			BusRouteDetail busRouteDetail = (BusRouteDetail) getChild(groupPosition, childPosition);

			View myView = convertView;

			// A recycled row is reused as is, and a new one is inflated only when no view is
			// offered for reuse.
			if (myView == null) {
				LayoutInflater vi = (LayoutInflater) getBaseContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				myView = vi.inflate(R.layout.busroutedetailrow, null);
			}
			TextView stationView = (TextView) myView.findViewById(R.id.BusStationDesc);
			TextView distanceView = (TextView) myView.findViewById(R.id.DetailDistance);
			ImageView busUpDownImgView = (ImageView) myView.findViewById(R.id.BusUpDownImgView);

			if (busRouteDetail != null) {
				stationView.setText(busRouteDetail.getBusStation().getBusStationName());
				// Distances are only computed when both endpoints are known; otherwise only the
				// station name is set.
				if (srcLocation != null && targetLocation != null) {
					// A throwaway Location built only to carry the station's coordinates into
					// distanceTo, which returns meters.
					Location busStationLocation = new Location("");
					busStationLocation.setLatitude(busRouteDetail.getBusStation().getLatitude());
					busStationLocation.setLongitude(busRouteDetail.getBusStation().getLongitude());
					double srcDistance = srcLocation.distanceTo(busStationLocation);
					double destDistance = targetLocation.distanceTo(busStationLocation);
					String srcDistanceString, destDistanceString;
					// Values above 1000 m switch to kilometers. For example, 1534.2 gives "1.53km"
					// and 850.4 gives "850m", while exactly 1000 still prints "1000m".
					if (srcDistance > 1000)
						srcDistanceString = kmDf.format(srcDistance / 1000) + "km";
					else
						srcDistanceString = meterDf.format(srcDistance) + "m";
					if (destDistance > 1000)
						destDistanceString = kmDf.format(destDistance / 1000) + "km";
					else
						destDistanceString = meterDf.format(destDistance) + "m";

					// Boarding shows the distance from the source and alighting the distance from
					// the target. Transfer steps show only the up or down icon. Any other step
					// hides the icon with INVISIBLE, which keeps its space in the row.
					if (busRouteDetail.getStep() == BusRouteDetail.Step.BOARDING) {
						distanceView.setText(srcDistanceString);
						busUpDownImgView.setImageResource(R.drawable.stairs_up_white_2);
						busUpDownImgView.setVisibility(View.VISIBLE);
					} else if (busRouteDetail.getStep() == BusRouteDetail.Step.ALIGHT) {
						distanceView.setText(destDistanceString);
						busUpDownImgView.setImageResource(R.drawable.stairs_down_white_2);
						busUpDownImgView.setVisibility(View.VISIBLE);
					} else if (busRouteDetail.getStep() == BusRouteDetail.Step.EXCHANGE_BOARDING) {
						distanceView.setText("");
						busUpDownImgView.setImageResource(R.drawable.stairs_up_white_2);
						busUpDownImgView.setVisibility(View.VISIBLE);
					} else if (busRouteDetail.getStep() == BusRouteDetail.Step.EXCHANGE_ALIGHT) {
						distanceView.setText("");
						busUpDownImgView.setImageResource(R.drawable.stairs_down_white_2);
						busUpDownImgView.setVisibility(View.VISIBLE);
					}
					else{
						distanceView.setText("");
						busUpDownImgView.setVisibility(View.INVISIBLE);
					}
					busUpDownImgView.invalidate();
					myView.invalidate();
				}
			}
			return myView;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return solution.getBusRoutes().get(groupPosition);
		}
		
		@Override
		public int getGroupCount() {
			return solution.getBusRoutes().size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {
			View myView = convertView;
			LinearLayout groupLayout;
					
			// A fresh group row is the inflated layout with a new SubSolutionView appended for
			// this group position.
			if (myView == null) {
				LayoutInflater vi = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				groupLayout = (LinearLayout) vi.inflate(R.layout.bussolutiondetailgroup, null);
				
				SubSolutionView subSolutionView = new SubSolutionView(getBaseContext(), srcLocation, targetLocation, solution, groupPosition);
				groupLayout.addView(subSolutionView);
				myView = groupLayout;
			}
			else{			
				groupLayout = (LinearLayout) myView;
				
				// A recycled row relies on the SubSolutionView appended above sitting at index 1
				// of the group layout. The cast fails if the layout holds a different number of
				// children before it.
				SubSolutionView busRouteView = (SubSolutionView) groupLayout.getChildAt(1);
				
				// The reused view is refreshed with this group's data instead of being rebuilt.
				busRouteView.updateBusRouteViewInfo(srcLocation, targetLocation, solution, groupPosition);
			}
				
			myView.invalidate();
			return myView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Child rows report as selectable so they can be clicked and reach the onChildClick
			// listener set in setListViewOnClickListener.
			return true;
		}
	}
}
