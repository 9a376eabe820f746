/*
 * Lists saved favourite locations and lets the user rename or delete each one. The POI list is
 * loaded once from BusInfoDBManager and handed to PoiListAdapter, so the adapter and this activity
 * share the same list. Each change goes to the database first, then to the in-memory POI or list,
 * and then the ListView is redrawn.
 */
package com.miletor.android.transportmap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.miletor.android.transportmap.data.BusInfoDBManager;
import com.miletor.android.transportmap.entity.POI;

import java.util.List;

public class ManageFavouriteActivity extends Activity {

	BusInfoDBManager busInfoDBManager;
	ListView listView;
	private ListAdapter poiListAdapter;
	private List<POI> pois;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of it.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.manfavlocation);

		this.initView();
	}

	private void initView() {

		listView = (ListView) findViewById(R.id.ManageFavouriteLists01);
		busInfoDBManager = new BusInfoDBManager(getBaseContext());
		pois = busInfoDBManager.getFavouritePois();
		poiListAdapter = new PoiListAdapter(getBaseContext(), R.layout.poilistrow, pois);
		listView.setAdapter(poiListAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped POI comes from the adapter and is the same object held in pois, so
				// later edits reach the displayed row.
				final POI poi = (POI) parent.getItemAtPosition(position);
				createUpdateDeletePOIDialog(poi).show();
			}
		});

	}

	/**
	 * Index 0 renames and 1 deletes; index 2 (cancel) matches neither check and only closes the
	 * chooser.
	 */
	private AlertDialog createUpdateDeletePOIDialog(final POI poi) {

		String update = getString(R.string.edit_name);
		String delete = getString(R.string.delete);
		String cancel = getString(R.string.cancel);
		final CharSequence[] items = { update, delete, cancel };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.select);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (item == 0) {
					AlertDialog.Builder editDialogBuilder = new AlertDialog.Builder(ManageFavouriteActivity.this);
					editDialogBuilder.setTitle(R.string.please_input_name);

					// Set an EditText view to get user input
					final EditText input = new EditText(ManageFavouriteActivity.this);
					editDialogBuilder.setView(input);
					input.setText(poi.getName());
					input.selectAll();

					editDialogBuilder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							String name = input.getText().toString();
							busInfoDBManager.updateFavPoiName(poi, name);
							// The in-memory POI is renamed as well, since the list is not reloaded
							// from the database.
							poi.setName(name);
							invalidate();

						}
					});

					editDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});

					editDialogBuilder.show();

				} else if (item == 1) {// delete
					busInfoDBManager.deleteFavouritePoi(poi);
					// Removing the POI from pois drops its row, because the adapter shares this
					// list.
					pois.remove(poi);
					invalidate();
				}
			}
		});
		return builder.create();
	}

	/**
	 * invalidateViews rebuilds every visible row through getView, which picks up new names and
	 * removals.
	 */
	protected void invalidate() {
		listView.invalidate();
		listView.invalidateViews();

	}

}
