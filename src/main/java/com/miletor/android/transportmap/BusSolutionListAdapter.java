package com.miletor.android.transportmap;

import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.miletor.android.transportmap.entity.Solution;
import com.miletor.android.transportmap.view.SolutionView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds one SolutionView per solution and keeps it. convertView is never used.
 */
public class BusSolutionListAdapter extends ArrayAdapter<Solution> {
	private Location srcLocation;
	private Location destLocation;
	private List<Solution> solutions;
	private Map<Solution, SolutionView> views;

	public BusSolutionListAdapter(Context context, int resource, List<Solution> busSolutions, Location srcLocation,
			Location destLocation) {
		
		super(context, resource, busSolutions);
		
		this.srcLocation = srcLocation;
		this.destLocation = destLocation;
		
		this.solutions = busSolutions;
		this.views = new HashMap<Solution, SolutionView>();	
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Get the data item for this position
		Solution solution = solutions.get(position);
		// Views are cached by solution, so a position whose solution changes gets that solution's
		// view.
		SolutionView solutionView = views.get(solution);
		Log.i("BUSINFO", "getView: position"+position);
		if(solutionView == null){
			solutionView = new SolutionView(getContext(), solution, srcLocation, destLocation);
			views.put(solution, solutionView);
		}
		
		solutionView.invalidate();
		return solutionView;
	}
}
