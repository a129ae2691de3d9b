package com.sollelix.android.soundmassage.util;

import android.app.Activity;
import android.content.Context;

/**
 * Debug hook for the view hierarchy viewer. Release builds serve no windows, so every call is a
 * no-op on one shared instance.
 */
public class ViewServer {

	private static ViewServer sServer;

	/**
	 * The context is ignored. Every caller gets the one instance, created on the first call under
	 * the class lock.
	 */
	public static synchronized ViewServer get(Context context) {
		if (sServer == null) {
			sServer = new ViewServer();
		}
		return sServer;
	}

	public void addWindow(Activity activity) {
	}

	public void removeWindow(Activity activity) {
	}

	public void setFocusedWindow(Activity activity) {
	}
}
