// Stand-in for the Google Maps add-on (Maps API v1) MapView, which no package registry serves.
// The map renderer is not rebuilt: this is a plain ViewGroup that overlays are drawn for.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
