/*
 * Stand-in for the Google Maps add-on for Android (com.google.android.maps), which is not served
 * by any package registry. It keeps only the members the app calls; no map tiles are drawn.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** A map: a centre, a zoom level, overlays, and child views pinned to points. */
public class MapView extends ViewGroup {

	GeoPoint center = new GeoPoint(0, 0);
	int zoomLevel = 1;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** A child view pinned to a point; it is laid out bottom-centred on it (BOTTOM_CENTER). */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int BOTTOM_CENTER = 81;

		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public void displayZoomControls(boolean takeFocus) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point p = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params instanceof LayoutParams) {
				projection.toPixels(((LayoutParams) params).point, p);
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			child.layout(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
		}
	}
}
