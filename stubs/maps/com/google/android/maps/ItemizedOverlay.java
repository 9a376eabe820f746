/*
 * Stand-in for the Google Maps add-on for Android (com.google.android.maps), which is not served
 * by any package registry. It keeps only the members the app calls; no map tiles are drawn.
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/** A list of markers that share one drawable; subclasses supply the items. */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	public interface OnFocusChangeListener {
		void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus);
	}

	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
	}

	/** Anchors the drawable's bottom centre on the point. */
	protected static Drawable boundCenterBottom(Drawable drawable) {
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		drawable.setBounds(-w / 2, -h, w - w / 2, 0);
		return drawable;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Reads the items from createItem, once each, after the list changes. */
	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	public final Item getItem(int position) {
		return items.get(position);
	}

	/** This stand-in draws no markers, so no marker ever takes the focus. */
	public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
	}
}
