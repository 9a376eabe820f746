/*
 * Lists the favourite places read from the local bus database and returns the tapped one to the
 * caller. Tapping a row packs that place's coordinates, name and description into the launching
 * intent's extras, sets result code 1 and closes, so the caller reads the same keys that the map
 * picker returns.
 */
package com.miletor.android.transportmap;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.miletor.android.transportmap.data.BusInfoDBManager;
import com.miletor.android.transportmap.entity.POI;

import java.util.List;

public class SelectFavouriteLocationActivity extends Activity {

	BusInfoDBManager busInfoDBManager;
	ListView listView;
	private ListAdapter poiListAdapter;
	private List<POI> pois;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.selectfavlocation);

		initView();
	}

	private void initView() {
		listView = (ListView)findViewById(R.id.SelectFavouriteLists);
		
		busInfoDBManager = new BusInfoDBManager(getBaseContext());
		pois = busInfoDBManager.getFavouritePois();

		poiListAdapter = new PoiListAdapter(getBaseContext(), R.layout.poilistrow, pois);
		listView.setAdapter(poiListAdapter );
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				POI poi = (POI)parent.getItemAtPosition(position);

				Bundle bundle = new Bundle();
				
				Location location = new Location("fav");
				// Stored coordinates are integer microdegrees; the cast to double comes before the
				// division, so 22300000 becomes 22.3 rather than being cut to 22.
				location.setLatitude((double)poi.getLatE6() / 1000000);
				location.setLongitude((double)poi.getLngE6() / 1000000);
				bundle.putParcelable("location", location);
				
				bundle.putString("title", poi.getName());
				bundle.putString("desc", poi.getDesc());
				// A favourite already carries its name and description, so both flags are always
				// true on this path.
				bundle.putBoolean("description_ready", true);
				bundle.putBoolean("selected", true);
				
				Intent intent = getIntent();
				intent.putExtras(bundle);
				
				setResult(1, intent);
				
				// Finish select Favourite location
				finish();

			}
		});
	}

	/**
	 * Redraws the list and rebuilds its row views so the rows show the current contents of pois.
	 */
	protected void invalidate() {
		listView.invalidate();
		
		listView.invalidateViews();	
	} // END ... protected void invalidate() {
	
} // END ... public class SelectFavouriteLocationActivity extends Activity {
