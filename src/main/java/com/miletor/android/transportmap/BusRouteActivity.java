/*
 * Lists the bus routes between a source and a target location taken from the launching intent, and
 * opens a detail screen for a tapped route. onCreate loads the preference-backed config, requests
 * the progress feature and then runs initView. initView binds an adapter over busRoutes and starts
 * a background task. That task is given the same list and a callback that calls updateView.
 * updateView re-binds the visible rows without notifying the adapter. A row tap sends the route
 * and both locations on to BusRouteDetailActivity.
 */
package com.miletor.android.transportmap;

import android.app.ListActivity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.miletor.android.transportmap.config.BusMapConfigManager;
import com.miletor.android.transportmap.data.BusInfoGetNearByBusRouteTask;
import com.miletor.android.transportmap.entity.BusRoute;
import com.miletor.common.CallbackListener;

import java.util.ArrayList;
import java.util.List;

public class BusRouteActivity extends ListActivity {
	
	List<BusRoute> busRoutes = new ArrayList<BusRoute>();
	BusRouteListAdapter busRouteListAdapter;
	
	Location srcLocation;
	Location targetLocation;	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        // Runs before initView builds any adapter; BusRouteDetailListAdapter reads its search
        // range from this config in its constructor.
        BusMapConfigManager.init(getApplicationContext(), PreferenceManager.getDefaultSharedPreferences(this));
        
        // Must come before initView, because setListAdapter installs the list content view, and a
        // window feature requested after content is set makes Android throw.
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);       
        
        initView();
        setListViewOnClickListener();

    }
	
	protected void onRestart() {
		updateView();
		super.onRestart();
	}

	protected void onResume() {
		// Redraws rows when the screen comes back to the front, for example after returning from
		// the detail screen.
		updateView();
		super.onResume();
	}	
	
	
	private void initView() {
		
		srcLocation = this.getIntent().getParcelableExtra("src_location");
		targetLocation = this.getIntent().getParcelableExtra("target_location");

		// If either extra is missing, no adapter is set and no task runs, so the list stays empty.
		if(srcLocation == null || targetLocation == null)
			return;
		
		// The adapter wraps the busRoutes list itself, so entries put into that list show up on
		// the next redraw.
		busRouteListAdapter = new BusRouteListAdapter(getApplicationContext(), R.layout.busrouterow, busRoutes
				, srcLocation, targetLocation);
		this.setListAdapter(busRouteListAdapter);	
		
		
		// Gets both coordinate pairs and the shared list; its callback redraws the rows once it
		// reports back.
		BusInfoGetNearByBusRouteTask task =
			new BusInfoGetNearByBusRouteTask(this, srcLocation.getLatitude(), srcLocation.getLongitude(), targetLocation.getLatitude(), targetLocation.getLongitude()
				, busRoutes, new CallbackListener() {
					public void onCallback() {
						updateView();
					}
				});
		
		
		task.execute();
		
	}
	
	
	

	private void updateView() {
		
		Log.i("BUSINFO", "updateView: " + busRoutes.size());
		
		// invalidateViews makes the ListView rebuild each visible row through the adapter's
		// getView.
		getListView().invalidateViews();		

	}

	
	private void setListViewOnClickListener() {
		ListView lv = getListView();
		lv.setTextFilterEnabled(true);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	
            	// The item comes from the adapter at the tapped position, so it matches the row
            	// shown.
            	BusRoute route = (BusRoute)BusRouteActivity.this.getListAdapter().getItem(position);
            	
            	Intent intent = new Intent(BusRouteActivity.this, BusRouteDetailActivity.class);
            	
            	// The route is stored as a Serializable and the locations as Parcelables, under
            	// the keys BusRouteDetailActivity reads.
            	Bundle bundle = new Bundle();
        		bundle.putSerializable("busroute", route);
        		bundle.putParcelable("src_location", srcLocation);
        		bundle.putParcelable("target_location", targetLocation);
            	intent.putExtras(bundle);
            	
        		BusRouteActivity.this.startActivity(intent);
        		
            }
        });
		
		lv.invalidate();
		
	}

	
}
