/*
 * Stand-in for the Google Maps add-on for Android (com.google.android.maps), which is not served
 * by any package registry. It keeps only the members the app calls; no map tiles are drawn.
 */
package com.google.android.maps;

import android.app.Activity;

/** The activity that hosts a MapView. */
public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
