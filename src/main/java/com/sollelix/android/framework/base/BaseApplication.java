package com.sollelix.android.framework.base;

import android.app.Application;

/**
 * The application: it hands its context to ContextHolder before any component reads it.
 */
public class BaseApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ContextHolder.getInstance().setContext(this);
	}
}
