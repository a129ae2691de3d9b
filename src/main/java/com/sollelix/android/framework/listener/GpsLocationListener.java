/*
 * Singleton LocationListener that feeds device coordinates into ProfileManager. listen picks the
 * best enabled provider, sends its last known fix to ProfileManager at once, then registers
 * through listenLocationManager with limits read from string resources. remove unregisters it, and
 * only onLocationChanged does any work.
 */
package com.sollelix.android.framework.listener;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.sollelix.android.framework.R;
import com.sollelix.android.framework.base.ContextHolder;
import com.sollelix.android.framework.manager.ProfileManager;

/**
 * Location listener that passes device location updates to the ProfileManager.
 */

public final class GpsLocationListener implements LocationListener {
	
	public static final String TAG = "GpsLocationListener";
	
	/**
	 * Minimum interval between updates, in milliseconds as requestLocationUpdates expects.
	 */
	private long minimalTimeUpdate;
	/**
	 * Minimum movement between updates, in meters for requestLocationUpdates.
	 */
	private float minimalDistance;
	private static GpsLocationListener listener;
	
	

	private GpsLocationListener() {
		// Both limits are parsed from string resources, so ContextHolder must already hold a
		// context, and a non-numeric value makes valueOf throw NumberFormatException.
		minimalDistance = Float.valueOf(ContextHolder.getInstance().getContext().getString(R.string.locationMinimalDistance));
		minimalTimeUpdate = Long.valueOf(ContextHolder.getInstance().getContext().getString(R.string.locationTimeUpdate));
		
	}

	public static GpsLocationListener getListener(){
		// Created on first call and shared afterwards, so listen and remove act on the same
		// object.
		if(listener == null){
			listener = new GpsLocationListener();
		}
		return listener;
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
		
	}
	

	@Override
	public void onLocationChanged(Location location) {
		
    	ProfileManager pm = ProfileManager.getInstance();
    	// A null location is only logged and leaves the stored coordinates as they were.
    	if(location != null){
    		Log.d(TAG, "onLocationChanged() : " + location.getLatitude() + "; " + location.getLongitude());
    		pm.updateLocation(location.getLatitude(), location.getLongitude());
    	}else{
			Log.d(TAG, "onLocationChanged() location is null");
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}


	/**
	 * Using Locationmanager to listen to best provider
	 */
	public void listenLocationManager(String best, LocationManager lm){		
		// A null provider name falls back to GPS_PROVIDER.
		if(best != null){
			lm.requestLocationUpdates(best, minimalTimeUpdate,minimalDistance, this);
		}else{
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, minimalTimeUpdate,minimalDistance, this);
		}
	}

	/**
	 * Lets listen to device location!
	 * 
	 * @param activity
	 */
	public void listen(final Activity activity) {
		
		

		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		// With empty Criteria and enabledOnly true, getBestProvider returns null when no provider
		// is enabled.
		String bestProvider = lm.getBestProvider(criteria, true);
		Log.d(TAG, "best provider : " + bestProvider);
		
		if(bestProvider != null) {
			// Gives ProfileManager a position before the first live update, though the provider
			// may have no cached fix.
			Location location = lm.getLastKnownLocation(bestProvider);
			if (location != null) {
				ProfileManager pm = ProfileManager.getInstance();
				pm.updateLocation(location.getLatitude(), location.getLongitude());
			}
			listenLocationManager(bestProvider, lm);
		}else{
			listenLocationManager(null, lm);
		}
		
	}
	

	/**
	 * Lets remove listener of the gps location
	 * 
	 * @param activity
	 */
	public void remove(Activity activity) {
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// Since listen registered this same singleton, this call stops its updates.
		lm.removeUpdates(this);
	}


}
