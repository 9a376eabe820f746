/*
 * Adapter that renders each favourite POI as one row showing its name, reusing recycled row views.
 */
package com.miletor.android.transportmap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.miletor.android.transportmap.entity.POI;

import java.util.List;

public class PoiListAdapter extends ArrayAdapter<POI> {
	private List<POI> pois;

	public PoiListAdapter(Context context, int textViewResourceId, List<POI> pois) {
		super(context, textViewResourceId, pois);
		this.pois = pois;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View myView = convertView;
		final POI poi = getItem(position);

		// A recycled view already has the row layout, so inflation only happens when none is
		// supplied. The name is set either way, since a recycled row still holds another POI's
		// text.
		if (myView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			myView = inflater.inflate(R.layout.poilistrow, null);
		}

		final TextView poiNameView = (TextView) myView.findViewById(R.id.PoiName);
		poiNameView.setText(poi.getName());
		myView.invalidate();

		return myView;
	}

}
