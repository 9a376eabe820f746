/*
 * Lets the user pick a point on a map and hands it back to the caller. The start point comes from
 * the "location" extra or, if that is absent, the centre of the HK boundary. A tap, a long press
 * or a name search then replaces location, title and description, moves a single pin there and
 * opens a balloon over it. Address lookups finish through callbacks that rewrite the balloon text
 * and set isDesReady. Clicking the balloon returns the current location, its texts and the two
 * flags in the launching intent with result code 1, and closes the map.
 */
package com.miletor.android.transportmap;

import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.OverlayItem;
import com.miletor.android.transportmap.location.GeocoderCallback;
import com.miletor.android.transportmap.location.LocationUtils;
import com.miletor.android.transportmap.location.RetrieveLocationDescriptionTask;
import com.miletor.android.transportmap.location.RetrieveLocationFromNameTask;
import com.miletor.common.AndroidMapUtils;
import com.miletor.common.BalloonDialog;
import com.miletor.common.BalloonDialogUtil;
import com.miletor.common.LocationBoundary;
import com.miletor.common.LongPressMapView;
import com.miletor.common.SimpleItemizedOverlay;

import java.util.List;

public class SelectLocationMapActivity extends MapActivity {

	/**
	 * Title and description shared by the pin, the balloon and the returned result; every
	 * selection path rewrites both before drawMyLocation runs.
	 */
	private String myLocationTitle;
	private String myLocationDesc;
	
	private LongPressMapView mapview;
	private SimpleItemizedOverlay myLocationOverlay;	
	private GeoPoint myLocationGeoPoint;
	private BalloonDialog balloonDialog;
	private View.OnClickListener myLocationBalloonOnClickListener;

	/**
	 * The currently chosen point. touchEvent compares it by identity to drop stale address
	 * results, so each selection must assign a new object rather than mutate this one.
	 */
	private Location location;
	/**
	 * False until the user taps, long-presses or finds a place by search, so accepting the
	 * starting point returns selected=false.
	 */
	private boolean isLocationSelected;
	
	private EditText searchLocationText;
	private Button searchLocationBtn;

	private GestureDetector gestureScanner;
	private GestureDetector.OnGestureListener onGestureListener;
	/**
	 * Stays false (the field default) until an address lookup fills the balloon text; each new tap
	 * resets it.
	 */
	private boolean isDesReady;
	
	public SelectLocationMapActivity() {
		super();
		myLocationGeoPoint = null;
	}


	/**
	 * Zoom used when a new point is chosen; ZOOM_NORMAL is used for the initial view.
	 */
	private int ZOOM_IN = 18;
	private int ZOOM_NORMAL = 12;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.selectmap);
		
		initView();
	}
	
	private void initView() {

		isLocationSelected = false;
		
		mapview = (LongPressMapView)findViewById(R.id.SelectMapView);
		
		mapview.setBuiltInZoomControls(true);
		mapview.displayZoomControls(true);
		mapview.getController().setZoom(ZOOM_NORMAL);

		mapview.setOnGestureListener(new MyMapGestureListener());
		
		Bundle bundle = getIntent().getExtras();
		
		// and display the location on map
		location = bundle.getParcelable("location");
		if( location == null ) {
			location = new Location("");
			location.setLatitude( LocationBoundary.HK.getCenterLatitude() );
			location.setLongitude( LocationBoundary.HK.getCenterLongitude() );
		}
		
		myLocationOverlay = new SimpleItemizedOverlay(getResources().getDrawable(R.drawable.map_pin_32));
		// Each focus change on the pin redraws it at close zoom and reopens the balloon.
		myLocationOverlay.setOnFocusChangeListener(new ItemizedOverlay.OnFocusChangeListener() {
            public void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus) {
				drawMyLocation(ZOOM_IN);
            }
        });
		mapview.getOverlays().add(myLocationOverlay);

		myLocationTitle = bundle.getString("title");
		myLocationDesc = bundle.getString("desc");
		
		balloonDialog = BalloonDialogUtil.createBalloonDialogOnMapView(this, mapview);
		myLocationBalloonOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Result keys match those SelectFavouriteLocationActivity returns, so a caller can
				// handle both pickers alike; values are read at click time, so the latest
				// selection wins.
				Bundle bundle = new Bundle();
				bundle.putParcelable("location", location);
				bundle.putString("title", myLocationTitle);
				bundle.putString("desc", myLocationDesc);
				bundle.putBoolean("description_ready", isDesReady);
				bundle.putBoolean("selected", isLocationSelected);
				
				Intent intent = getIntent();
				intent.putExtras(bundle);
				
				// Result code 1 equals Activity.RESULT_FIRST_USER, not RESULT_OK, so callers must
				// test for 1.
				setResult(1, intent);
				
				// Close current map, this activity
				finish();

			}
		}; 
		
		
		//	Setting up the Location Search text 
		searchLocationText = (EditText)findViewById(R.id.SearchLocationText);
		searchLocationText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Start the search on the "done" action or the "enter" key
				if ( actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL ) {
					// Routes keyboard submission through the button so both share one search path;
					// returning false leaves the event unconsumed.
					searchLocationBtn.performClick();
				}
				
				// Unhandled event
				return false;
			}
		});

		searchLocationBtn = (Button)findViewById(R.id.SearchLocationBtn);
		searchLocationBtn.setOnClickListener(new View.OnClickListener() {
			LocationUtils locationUtils = new LocationUtils(getApplicationContext());
			public void onClick(View v) {			
            	
				RetrieveLocationFromNameTask retrieveLocationFromNameTask = new RetrieveLocationFromNameTask(
						SelectLocationMapActivity.this, 
						searchLocationText.getText().toString(),
						new GeocoderCallback() {

							@Override
							public void onCallback(List<Address> addresses) {
								
								// A null or empty result leaves the previous pin, texts and flags
								// unchanged.
								if( addresses != null && addresses.size() > 0 ) {
									
									isLocationSelected = true;
									
									location = new Location("");
									location.setLatitude( addresses.get(0).getLatitude() );
									location.setLongitude( addresses.get(0).getLongitude() );
									
									myLocationTitle = addresses.get(0).getAddressLine(1);
									myLocationDesc = addresses.get(0).getAddressLine(0);
									
									// Fall back to the first address line when there is no second one
									if( myLocationTitle == null || myLocationTitle.trim().length() == 0 ) {
										myLocationTitle =  myLocationDesc;
										myLocationDesc = "";
									}

									LocationUtils.fetchLocationAndDescriptionToView(
											myLocationTitle,
											myLocationDesc,
											balloonDialog.getMyTitleTextView(), 
											balloonDialog.getMyDescTextView(),
											getString(R.string.unknown_location_title),
											location.getLatitude()+", "+location.getLongitude()
									);		
									isDesReady = true;									

									// The pin moves only once the lookup returns, since this path
									// has no coordinates before then.
									drawMyLocation(ZOOM_IN);
								}
							}

							@Override
							public void onCallback() {
								
							}
						
						},
						locationUtils
				);
				retrieveLocationFromNameTask.execute();

			}
		});

		

		if( location != null )
			drawMyLocation(ZOOM_NORMAL);
		
	} // END ... private void initView() {
	

	private void drawMyLocation() {
		drawMyLocation(ZOOM_NORMAL);
	}
	
	/**
	 * Rebuilds the single-pin view. The overlay is cleared first so only one pin remains, and the
	 * balloon is moved and retitled before it is shown; then the map zooms and pans to the point.
	 */
	private void drawMyLocation(int zoomLevel) {

		myLocationGeoPoint = AndroidMapUtils.createGeoPointFromLocation(location);

		myLocationOverlay.clear();
		myLocationOverlay.addOverlay( new OverlayItem( myLocationGeoPoint, myLocationTitle, myLocationDesc ) );

		updateBalloonInfo(myLocationGeoPoint, myLocationTitle, myLocationDesc);

		balloonDialog.setOnClickListener(myLocationBalloonOnClickListener);

		balloonDialog.showInfoWindow();
		balloonDialog.getInfoView().requestFocus();

		mapview.getController().setZoom(zoomLevel);
		mapview.getController().animateTo( myLocationGeoPoint );
		mapview.invalidate();
	}
	
	/**
	 * Points the balloon at gp and sets its texts; invalidating makes the map redraw with them.
	 */
	private void updateBalloonInfo(GeoPoint gp, CharSequence title, CharSequence desc) {

		balloonDialog.setGeoPoint( gp );
		balloonDialog.setTitle( title );
		balloonDialog.setDesc( desc );
	
		mapview.invalidate();
	}

	
	/**
	 * MapActivity requires this override; false reports that no route is drawn on this map.
	 */
	@Override
	protected boolean isRouteDisplayed() {		
		return false;
	}

	/**
	 * Converts screen pixels to a map point and shows it at once with a placeholder title and the
	 * raw coordinates. The address lookup runs in the background and, if it returns anything while
	 * this tap's location is still the selected one, updates only the balloon text views, not the
	 * pin.
	 */
	public void touchEvent(int x, int y) {
		
		GeoPoint p = mapview.getProjection().fromPixels(x, y);
		
		location = AndroidMapUtils.createLocationFromGeoPoint( p );
		myLocationTitle = getString( R.string.location_found );
		myLocationDesc = location.getLatitude()+", "+location.getLongitude();
		
		isDesReady = false;
		isLocationSelected = true;
		// Captures this tap's Location object. The callback compares by reference, so a later tap
		// or search that assigns a new location causes this result to be ignored.
		final Location tappedLocation = location;
		RetrieveLocationDescriptionTask retrieveLocationDescriptionTask = new RetrieveLocationDescriptionTask(
				SelectLocationMapActivity.this, 
				p,
				new GeocoderCallback() {

					@Override
					public void onCallback() {

					}

					@Override
					public void onCallback(List<Address> addresses) {
						if( location == tappedLocation && addresses != null && addresses.size() > 0 ) {
							
							myLocationTitle = addresses.get(0).getAddressLine(1);
							myLocationDesc = addresses.get(0).getAddressLine(0);
							
							// Fall back to the first address line when there is no second one
							if( myLocationTitle == null || myLocationTitle.trim().length() == 0 ) {
								myLocationTitle =  myLocationDesc;
								myLocationDesc = "";
							}
							
							LocationUtils.fetchLocationAndDescriptionToView(
									myLocationTitle,
									myLocationDesc,
									balloonDialog.getMyTitleTextView(), 
									balloonDialog.getMyDescTextView(),
									getString(R.string.unknown_location_title),
									location.getLatitude()+", "+location.getLongitude()
							);		
							
							isDesReady = true;
							
						} // END if( addresses != null && addresses.size() > 0 )
					} // END ... public void onCallback(List<Address> addresses)
				}, // END ... GeocoderCallback
				new LocationUtils(getApplicationContext())
		);
		retrieveLocationDescriptionTask.execute();

		// The pin is drawn right after the lookup starts, so it shows the placeholder texts set
		// above until the address arrives.
		drawMyLocation(ZOOM_IN);
	} // END ... public void touchEvent(int x, int y) {
	

	/**
	 * Turns a single tap or a long press on the map into a selection at the touch point; every
	 * other gesture returns false, leaving it unconsumed.
	 */
	class MyMapGestureListener implements GestureDetector.OnGestureListener {
			
		@Override
		public boolean onDown(MotionEvent e) {

			return false;
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			return false;
		}
	
		@Override
		public void onLongPress(MotionEvent e) {
			SelectLocationMapActivity.this.touchEvent((int)e.getX(), (int)e.getY() );

			return ;
		}
	
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

			return false;
		}
		@Override
		public void onShowPress(MotionEvent e) {

			return ;
		}
	
		@Override
		public boolean onSingleTapUp(MotionEvent e) {

			SelectLocationMapActivity.this.touchEvent((int)e.getX(), (int)e.getY() );

			return false;
		}		
	}
	
	 
}
