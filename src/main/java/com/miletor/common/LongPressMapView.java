package com.miletor.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.android.maps.MapView;

/**
 * A MapView, declared in a layout, that also hands its touches to a gesture listener so that taps
 * and long presses can pick a point.
 */
public class LongPressMapView extends MapView {

	private GestureDetector gestureDetector;

	public LongPressMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnGestureListener(GestureDetector.OnGestureListener onGestureListener) {
		gestureDetector = new GestureDetector(getContext(), onGestureListener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}
}
