/*
 * Singleton holder for the user profile and the latest coordinates, which GpsLocationListener
 * writes through updateLocation. init replaces the saved profile with an empty one and calls
 * fetch, which only marks the manager as loaded, and events from ConsumerManager are ignored.
 * Coordinates stay null until the first update.
 */
package com.sollelix.android.framework.manager;

import android.content.Context;

import com.sollelix.android.framework.base.ContextHolder;
import com.sollelix.android.framework.model.Profile;
import com.sollelix.android.framework.task.DataEvent;
import com.sollelix.android.framework.util.PrefUtil;

import org.json.JSONException;

/**
 * The profile manager keeps a cached version of the user's
 * profile and last known location so that they can be used
 * across the application.
 */
public class ProfileManager extends ConsumerManager {

    public static final String TAG = "ProfileManager";

    private static ProfileManager instance;

    private PrefUtil mPrefs;

    private Profile savedProfile;

    private boolean loaded;
    private Double latitude;
    private Double longitude;

    public static synchronized ProfileManager getInstance() {
        if (instance == null) {
            instance = new ProfileManager();
        }

        return instance;
    }

    /**
     * Requires ContextHolder to hold a context before the first getInstance call.
     */
    private ProfileManager() {

        Context ctx = ContextHolder.getInstance().getContext();

        mPrefs = new PrefUtil(ctx);
        this.loaded = false;
    }

    public void init() {

        try {
            // If the empty JSON fails to parse, the trace is printed and savedProfile keeps its
            // previous value.
            savedProfile = new Profile("{}");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        fetch();
    }

    public void updateLocation(Double lat, Double lon) {

        latitude = lat;
        longitude = lon;

    }

    @Override
    public void handleEvent(DataEvent event) {

    }

    public void fetch() {

        this.loaded = true;

    }

    /**
     * Stays false until fetch or setLoaded(true) runs.
     */
    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

}
