/*
 * Holds a growing list of map markers for the maps library, which reads them back through size and
 * createItem.
 */
package com.miletor.common;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Markers that all share one drawable, anchored at their bottom centre.
 */
public class SimpleItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	private List<OverlayItem> overlayItems = new ArrayList<OverlayItem>();

	public SimpleItemizedOverlay(Drawable defaultMarker) {
		super(boundCenterBottom(defaultMarker));
	}

	public void addOverlay(OverlayItem overlayItem) {
		overlayItems.add(overlayItem);
		// populate makes the overlay re-read size and createItem; each change to the list calls it
		// so that the drawn markers follow the list.
		populate();
	}

	public void clear() {
		overlayItems.clear();
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return overlayItems.get(i);
	}

	@Override
	public int size() {
		return overlayItems.size();
	}
}
