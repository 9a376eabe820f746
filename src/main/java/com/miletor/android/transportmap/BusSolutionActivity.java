/*
 * Lists travel solutions between the source and target from the intent, and opens a detail screen
 * for a tapped solution. initView binds an adapter over the solutions list and starts a background
 * task that is given the same list and a callback that calls updateView. updateView sorts the list
 * in place on every call, including onResume, and then notifies the adapter. Solutions with fewer
 * bus routes come first. Ties are broken by total minutes when sorting is 0, and then by price,
 * each ascending.
 */
package com.miletor.android.transportmap;

import android.app.ListActivity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.miletor.android.transportmap.data.BusInfoGetNearByBusSolutionTask;
import com.miletor.android.transportmap.entity.BusRoute;
import com.miletor.android.transportmap.entity.Solution;
import com.miletor.common.CallbackListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BusSolutionActivity extends ListActivity {
	
	List<Solution> solutions = new ArrayList<Solution>();
	BusSolutionListAdapter busSolutionListAdapter;

	/**
	 * Read only by the comparator: 0 puts time before price, and any other value goes straight to
	 * price.
	 */
	int sorting = 0;
	Location srcLocation;
	Location targetLocation;	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        
        // Comes before initView, because setListAdapter installs the content view and a later
        // window-feature request would throw.
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        
        initView();
        setListViewOnClickListener();

    }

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

		// No adapter is set here, which is what the guard in updateView checks for.
		if(srcLocation == null || targetLocation == null)
			return;
		
		// The adapter wraps the solutions list itself, so sorting that list reorders the rows.
		busSolutionListAdapter = new BusSolutionListAdapter(getApplicationContext(), R.layout.bussolutionrow, solutions
				, srcLocation, targetLocation);
		this.setListAdapter(busSolutionListAdapter);	
		
		
		// Gets both coordinate pairs, the shared list, and a callback that sorts and refreshes
		// once the task reports back.
		BusInfoGetNearByBusSolutionTask task =
			new BusInfoGetNearByBusSolutionTask(this, srcLocation.getLatitude(), srcLocation.getLongitude(), targetLocation.getLatitude(), targetLocation.getLongitude()
				, solutions, new CallbackListener() {
					public void onCallback() {
						updateView();
					}
				});
		
		
		task.execute();
		
	}
	
	

	private void updateView() {
		
		Log.i("BUSINFO", "updateView: " + solutions.size());
		// Without both locations initView sets no adapter, so there is nothing to show.
		if(busSolutionListAdapter == null)
			return;
		
		// Sorts the same list the adapter reads, so row positions follow the sorted order.
		Collections.sort(solutions, new Comparator<Solution>() {
			public int compare(Solution object1, Solution object2) {
				
				// Multiplying by -1 turns each object2-minus-object1 difference into
				// object1-minus-object2, so every key sorts ascending.
				int direction = -1;
				
				//次回程数優先
				int comp = direction * (object2.getBusRoutes().size() - object1.getBusRoutes().size());				
				
				//所要時間優先
				int comp_time = (int)Math.signum(direction * (object2.getTotalMinutes() - object1.getTotalMinutes()));				

				//費用優先
				int comp_price = (int)Math.signum(direction * (object2.getPrice() - object1.getPrice()));
				
				
				// Time and price differences are reduced to their sign, so a gap below one still
				// orders them.
				if(comp == 0) {
					// Example: two one-route solutions taking 45 and 30 minutes give comp_time =
					// 1, so the 30-minute one comes first; equal times fall through to price.
					if(sorting == 0 && comp_time != 0)
						return comp_time;
					return comp_price;
				}
				// Example: a one-route solution against a two-route one gives -1, so the one-route
				// solution comes first whatever its time or price.
				return comp;
			}
		});
		
		
		// Tells the ListView that both the count and the order changed after the background load
		// or the sort.
		busSolutionListAdapter.notifyDataSetChanged();
		getListView().invalidate();		
		getListView().invalidateViews();		

	}

	
	private void setListViewOnClickListener() {
		ListView lv = getListView();
		lv.setTextFilterEnabled(true);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	
            	// Positions index the sorted list, so the tapped row and the item fetched match.
            	Solution solution = (Solution)BusSolutionActivity.this.getListAdapter().getItem(position);
            	
            	// get(0) requires the tapped solution to have at least one bus route.
            	Log.i("BUSINFO", "Clicking: " + solution.getBusRoutes().get(0).getAlias());
            	Intent intent = new Intent(BusSolutionActivity.this, BusSolutionDetailListActivity.class);
            	
            	Bundle bundle = new Bundle();
        		// The solution goes as a Serializable under "solution", together with both
        		// locations, to BusSolutionDetailListActivity.
        		bundle.putSerializable("solution", solution);
        		bundle.putParcelable("src_location", srcLocation);
        		bundle.putParcelable("target_location", targetLocation);
            	intent.putExtras(bundle);
            	
        		BusSolutionActivity.this.startActivity(intent);
        		
            }
        });
		
		lv.invalidate();
		
	}

	
}
