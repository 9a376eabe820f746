/*
 * Shows a map with three markers, each in its own SimpleItemizedOverlay: the source with the start
 * icon, the target with the end icon, and the chosen bus station with the bus icon. The route,
 * station and both locations come from the intent. If the map view or any of these extras is
 * missing, initView returns before adding markers. The map is set to zoom 18 and animated first to
 * the source and then to the station, so the station is the last target it moves to.
 */
package com.miletor.android.transportmap;

import android.location.Location;
import android.os.Bundle;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.miletor.android.transportmap.entity.BusRoute;
import com.miletor.android.transportmap.entity.BusStation;
import com.miletor.common.AndroidMapUtils;
import com.miletor.common.SimpleItemizedOverlay;

public class BusRouteMapActivity extends MapActivity {

	private MapView mapview;
    private Location srcLocation;
    private Location targetLocation;
    private BusRoute busRoute;
    private BusStation busStation;
    private Location thisBusStationLocation;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		// Must come before initView so that findViewById can find the MapView in the inflated
		// layout.
		setContentView(R.layout.busroutemap);
		initView();
	}
	
	private void initView() {

		
		mapview = (MapView) findViewById(R.id.BusRouteMapView);
		
		srcLocation = this.getIntent().getParcelableExtra("src_location");
		targetLocation = this.getIntent().getParcelableExtra("target_location");
		busRoute = (BusRoute)this.getIntent().getSerializableExtra("busroute");
		busStation = (BusStation)this.getIntent().getSerializableExtra("busStation");
		
		
		// Any missing piece leaves the map without markers or zoom controls.
		if(mapview == null || srcLocation == null || targetLocation == null || busRoute == null || busStation == null)
			return;
		
		// Zoom level 18 is set before the first animateTo.
		mapview.getController().setZoom(18);

		
		// AndroidMapUtils turns the Location into the GeoPoint that the maps library needs for
		// overlay items and camera moves.
		GeoPoint gp = AndroidMapUtils.createGeoPointFromLocation(srcLocation);

		OverlayItem overlayItem = new OverlayItem(gp, "Src", "");
		
		SimpleItemizedOverlay simpleItemizedOverlay 
			= new SimpleItemizedOverlay(this.getResources().getDrawable(R.drawable.start_point));
		simpleItemizedOverlay.addOverlay(overlayItem);
		
		// Each marker gets its own overlay so that it can carry its own drawable.
		mapview.getOverlays().add(simpleItemizedOverlay);
		mapview.getController().animateTo(gp);	

		GeoPoint gpTarget = AndroidMapUtils.createGeoPointFromLocation(targetLocation);

		OverlayItem overlayItemTarget = new OverlayItem(gpTarget, "Target", "");
		
		SimpleItemizedOverlay simpleItemizedOverlayTarget 
			= new SimpleItemizedOverlay(this.getResources().getDrawable(R.drawable.end_point));
		simpleItemizedOverlayTarget.addOverlay(overlayItemTarget);
		
		mapview.getOverlays().add(simpleItemizedOverlayTarget);


		// The station holds only latitude and longitude, so it is wrapped in a Location to go
		// through the same GeoPoint conversion.
		thisBusStationLocation = new Location("");
		thisBusStationLocation.setLatitude(busStation.getLatitude());
		thisBusStationLocation.setLongitude(busStation.getLongitude());
		GeoPoint gpBusStation = AndroidMapUtils.createGeoPointFromLocation(thisBusStationLocation);

		OverlayItem overlayItemBusStation = new OverlayItem(gpBusStation, "", "");
		
		SimpleItemizedOverlay simpleItemizedOverlayBusStation 
			= new SimpleItemizedOverlay(this.getResources().getDrawable(R.drawable.bus));
		simpleItemizedOverlayBusStation.addOverlay(overlayItemBusStation);
		
		mapview.getOverlays().add(simpleItemizedOverlayBusStation);
		// The last animateTo call, so the camera ends up moving to the station rather than the
		// source.
		mapview.getController().animateTo(gpBusStation);
		
		
		mapview.setBuiltInZoomControls(true);
		mapview.invalidate();
	
		// Keys typed on this screen start a local search.
		this.setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);
		
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity requires this answer; false reports that no route is drawn on the map.
		return false;
	}

}
