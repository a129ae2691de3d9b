package com.sollelix.android.framework.base;

import android.app.Activity;
import android.content.Context;

/**
 * Process-wide holder of the application context (set by BaseApplication when the process
 * starts) and of the activity currently in front, when a screen registers one.
 */
public class ContextHolder {

	private static final ContextHolder instance = new ContextHolder();

	private Context context;
	private Activity currentActivity;

	private ContextHolder() {
	}

	public static ContextHolder getInstance() {
		return instance;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(Activity activity) {
		this.currentActivity = activity;
	}
}
