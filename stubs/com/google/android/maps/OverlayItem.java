// Stand-in for the Google Maps add-on (Maps API v1) OverlayItem, which no package registry serves:
// a marker's point, title and snippet, with only the members the framework's LocationOverlay calls.
package com.google.android.maps;

public class OverlayItem {
	private final GeoPoint point;
	private final String title;
	private final String snippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public String getSnippet() {
		return snippet;
	}
}
