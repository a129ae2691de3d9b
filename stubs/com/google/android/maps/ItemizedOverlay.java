// Stand-in for the Google Maps add-on (Maps API v1) ItemizedOverlay, which no package registry
// serves: it keeps the items a subclass hands over in populate(). Drawing
// on a map is not rebuilt (draw does nothing).
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> {
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Collects createItem(0..size()-1), the items the overlay shows. */
	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** Places the drawable so that the centre of its bottom edge is at 0,0, and returns it. */
	protected static Drawable boundCenterBottom(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		drawable.setBounds(-width / 2, -height, width - width / 2, 0);
		return drawable;
	}

	/** Called for a tap on the item at index; true when the overlay handled it. */
	protected boolean onTap(int index) {
		return false;
	}
}
