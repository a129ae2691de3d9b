package com.sollelix.android.soundmassage.manager;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

/**
 * Every screen the app opens, plus the tab host as the main activity, so that auto-shutdown can
 * finish them all at once.
 */
public class ActivityStackManager {

	private static ActivityStackManager instance;

	/**
	 * Screens are only ever cleared here all at once, so a screen closed by hand stays listed.
	 */
	private final List<Activity> mActivities = new ArrayList<Activity>();
	/**
	 * Kept apart from the list and finished last.
	 */
	private Activity mMainActivity;

	private ActivityStackManager() {
	}

	public static synchronized ActivityStackManager getInstance() {
		if (instance == null) {
			instance = new ActivityStackManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		mActivities.add(activity);
	}

	public void setMainActivity(Activity activity) {
		mMainActivity = activity;
	}

	/**
	 * Finishes every pushed screen, then the main activity. Finishing one that is already gone does
	 * nothing.
	 */
	public void finishAllActivities() {
		for (Activity activity : mActivities) {
			activity.finish();
		}
		mActivities.clear();
		if (mMainActivity != null) {
			mMainActivity.finish();
			mMainActivity = null;
		}
	}
}
