/*
 * Shows one or two map markers built from MyLocation values, each showing the location's name in a
 * short toast when tapped. Each constructor fills the item list and then calls populate, after
 * which the map framework reads items through size and createItem.
 */
package com.sollelix.android.framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public class LocationOverlay extends ItemizedOverlay<OverlayItem> {

	private List<OverlayItem> items = new ArrayList<OverlayItem>();
	private Drawable marker = null;
	private Context context = null;

	public LocationOverlay(Drawable defaultMarker, Context context, MyLocation myLoc) {
		super(defaultMarker);
		marker = defaultMarker;
		this.context = context;

		// The name is stored as the snippet with an empty title, and the snippet is what onTap
		// shows.
		items.add(new OverlayItem(myLoc.getLocation(), "", myLoc.getName()));
		populate();
	}

	public LocationOverlay(Drawable defaultMarker, Context context, MyLocation myLoc, MyLocation resLoc) {
		super(defaultMarker);
		marker = defaultMarker;
		this.context = context;

		items.add(new OverlayItem(myLoc.getLocation(), "", myLoc.getName()));
		items.add(new OverlayItem(resLoc.getLocation(), "", resLoc.getName()));
		populate();
	}
	
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Passes false whatever shadow is, so no shadow version of the markers is drawn, then
		// anchors the marker's bounds at its bottom centre.
		super.draw(canvas, mapView, false);
		boundCenterBottom(marker);
	} 

	@Override
	protected boolean onTap(int i) {
		Toast.makeText(context, items.get(i).getSnippet(), Toast.LENGTH_SHORT).show();
		return true;
	}


	@Override
	protected OverlayItem createItem(int i) {
	    return items.get(i);
	}
	
	@Override
	public int size() {
		return items.size();
	}
}
