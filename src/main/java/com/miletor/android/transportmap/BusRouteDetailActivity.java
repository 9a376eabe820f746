/*
 * Shows the stops of one route, each with distances to the source and target, and opens a map for
 * a tapped stop. There is no background load: initView takes the stop list straight from the
 * BusRoute in the intent and binds it to the adapter. A tap forwards the route, the tapped stop's
 * station and both locations to BusRouteMapActivity.
 */
package com.miletor.android.transportmap;

import android.app.ListActivity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.miletor.android.transportmap.entity.BusRoute;
import com.miletor.android.transportmap.entity.BusRouteDetail;

import java.util.ArrayList;
import java.util.List;

public class BusRouteDetailActivity extends ListActivity {
	
	List<BusRouteDetail> busRouteDetails = new ArrayList<BusRouteDetail>();
	BusRouteDetailListAdapter busRouteDetailListAdapter;
	
	Location srcLocation;
	private Location targetLocation;
	
	BusRoute busRoute;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Comes before initView, because setListAdapter installs the content view and a later
        // window-feature request would throw.
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        
        initView();
        setListViewOnClickListener();

    }
	
	/**
	 * Redraws rows on return so the board and alight marks are bound again.
	 */
	protected void onRestart() {
		updateView();
		super.onRestart();
	}

	protected void onResume() {
		updateView();
		super.onResume();
	}	
	
	
	private void initView() {
		
		srcLocation = this.getIntent().getParcelableExtra("src_location");
		targetLocation = this.getIntent().getParcelableExtra("target_location");
		busRoute = (BusRoute)getIntent().getSerializableExtra("busroute");
		// Any missing extra leaves the screen with no adapter, so the list is empty and no row can
		// be tapped.
		if(srcLocation == null || targetLocation == null || busRoute == null)
			return;
		
		// Replaces the empty list from the field initializer with the route's own stop list, which
		// the adapter then shows.
		busRouteDetails = busRoute.getBusRouteDetails();
		
		busRouteDetailListAdapter = new BusRouteDetailListAdapter(getApplicationContext(), R.layout.busroutedetailrow, busRouteDetails
				, srcLocation, targetLocation);
		this.setListAdapter(busRouteDetailListAdapter);	
		// Immediate redraw so the rows are bound as soon as the adapter is set.
		updateView();
	}
	
	private void updateView() {
		getListView().invalidateViews();		
	}	
	
	private void setListViewOnClickListener() {
		ListView lv = getListView();
		lv.setTextFilterEnabled(true);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	
            	// The row's BusRouteDetail supplies the station that the map will centre on.
            	BusRouteDetail routeDetail = (BusRouteDetail)BusRouteDetailActivity.this.getListAdapter().getItem(position);
            	
            	Intent intent = new Intent(BusRouteDetailActivity.this, BusRouteMapActivity.class);
            	
            	Bundle bundle = new Bundle();
            	// The keys "busroute", "busStation", "src_location" and "target_location" are the
            	// ones BusRouteMapActivity reads; the route travels as a Serializable.
            	bundle.putSerializable("busroute", busRoute);
            	bundle.putSerializable("busStation", routeDetail.getBusStation());
        		bundle.putParcelable("src_location", srcLocation);
        		bundle.putParcelable("target_location", targetLocation);
            	intent.putExtras(bundle);
            	
        		BusRouteDetailActivity.this.startActivity(intent);
        		
            }
        });
		
		lv.invalidate();
		
	}

	
}
