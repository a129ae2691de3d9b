/*
 * Holds a named point whose coordinates are kept as integer microdegrees, the form GeoPoint takes.
 */
package com.sollelix.android.framework.view;

import com.google.android.maps.GeoPoint;

public class MyLocation {
	private GeoPoint location = null;
	private String name = null;

	public MyLocation(double lat, double longitude, String name) {
		// Casting truncates toward zero: 37.1234567 becomes 37123456, so the getters give back
		// 37.123456.
		this.location = new GeoPoint((int) (lat * 1E6), (int) (longitude * 1E6));
		this.name = name;
	}
	
	public MyLocation(GeoPoint point, String name) {
		this.location = point;
		this.name = name;
	}
	
	public GeoPoint getLocation() {
		return this.location;
	}
	
	public double getLatitued() {
		return location.getLatitudeE6() / 1E6;
	}
	
	public double getLongitude() {
		return location.getLongitudeE6() / 1E6;
	}
	
	public String getName() {
		return name;
	}
	
}
