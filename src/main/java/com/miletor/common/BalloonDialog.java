/*
 * Manages a balloon view that is added once as a child of a MapView and pinned to a GeoPoint. The
 * title, description and position setters re-apply layout params built from the current point, but
 * only while the balloon is visible. Showing and hiding change only visibility, so the view stays
 * attached, and the close image hides it.
 */
package com.miletor.common;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.miletor.android.transportmap.R;

public class BalloonDialog {

	private View infoView;

	/**
	 * Anchor read on every layout update; it is latitude and longitude zero until setGeoPoint is
	 * called.
	 */
	private GeoPoint myGeoPoint = new GeoPoint(0, 0);
	private MapView myMapView;
	private MapView.LayoutParams myLayoutParm;
	private View infoLayout;

	private TextView myTitleTextView;
	private TextView myDescTextView;

	private ImageView closeButton;

	private ImageView shopImg;

	private boolean visible;

	public BalloonDialog(View balloonLayout, View infoLayout, TextView titleTextView,
			TextView descTextView, MapView mapView) {
		
		this.infoView = balloonLayout;
		this.myMapView = mapView;
		this.myTitleTextView = titleTextView;
		this.myDescTextView = descTextView;
		this.infoLayout = infoLayout;

		infoView.setFocusable(true);
		infoView.setFocusableInTouchMode(true);
		infoView.setClickable(true);
		infoView.setVisibility(View.VISIBLE);

		closeButton = (ImageView) infoView.findViewById(R.id.closeballoon);
		
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideInfoWindow();
			}
		});
		
		// The balloon is attached already visible at the current anchor, so it appears at the zero
		// point until a point is set.
		this.myMapView.addView(balloonLayout, getLayoutParams());
		
		this.myMapView.invalidate();
	}

	public void showInfoWindow() {
		infoView.setVisibility(View.VISIBLE);
		myMapView.updateViewLayout(infoView, getLayoutParams());
		myMapView.invalidate();
	}

	public void hideInfoWindow() {
		// INVISIBLE keeps the view attached and laid out, so showInfoWindow only has to flip
		// visibility and re-apply the params.
		infoView.setVisibility(View.INVISIBLE);
		myMapView.updateViewLayout(infoView, getLayoutParams());
	}

	public void setTitle(CharSequence title) {
		myTitleTextView.setText(title);
		if ( infoView.getVisibility() == View.VISIBLE ) {
			myMapView.updateViewLayout(infoView, getLayoutParams());
		}
	}

	public void setImg(Drawable imgDrawable) {
		shopImg.setImageDrawable(imgDrawable);
		if ( infoView.getVisibility() == View.VISIBLE ) {
			myMapView.updateViewLayout(infoView, getLayoutParams());
		}
	}

	public void setDesc(CharSequence description) {
		myDescTextView.setText(description);
		if ( infoView.getVisibility() == View.VISIBLE ) {
			myMapView.updateViewLayout(infoView, getLayoutParams());
		}
	}

	/**
	 * While the balloon is hidden the map is not updated, and the new point takes effect on the
	 * next showInfoWindow.
	 */
	public void setGeoPoint(GeoPoint geoPoint) {
		this.myGeoPoint = geoPoint;
		if ( infoView.getVisibility() == View.VISIBLE ) {
			myMapView.updateViewLayout(infoView, getLayoutParams());
		}
	}

	/**
	 * Builds fresh params on each call: wrap-content size, with the balloon's bottom centre placed
	 * on myGeoPoint so the balloon sits above that point.
	 */
	private MapView.LayoutParams getLayoutParams() {
		MapView.LayoutParams layoutParm = 
			new MapView.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT, 
					myGeoPoint, MapView.LayoutParams.BOTTOM_CENTER);
		return layoutParm;
	}

	public View getInfoView() {
		return infoView;
	}

	public void setInfoView(View infoView) {
		this.infoView = infoView;
	}
	
	/**
	 * Sets the same listener on both the outer balloon view and its inner layout, so a tap on
	 * either one triggers it.
	 */
	public void setOnClickListener(View.OnClickListener viewOnClickListener) {
		this.infoView.setOnClickListener(viewOnClickListener);
		this.infoLayout.setOnClickListener(viewOnClickListener);
	}

	public TextView getMyTitleTextView() {
		return myTitleTextView;
	}

	public TextView getMyDescTextView() {
		return myDescTextView;
	}
}
