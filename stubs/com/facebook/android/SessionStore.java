/*
 * Stand-in for the helper that keeps a Facebook session between runs, written from this project's
 * callers: the session's token lives in the preferences file "facebook-session".
 */
package com.facebook.android;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionStore {

	private static final String PREFS = "facebook-session";
	private static final String TOKEN = "access_token";

	public static boolean save(Facebook session, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		editor.putString(TOKEN, session.getAccessToken());
		return editor.commit();
	}

	/**
	 * Hands the saved token to the session; true when that gives it a valid session.
	 */
	public static boolean restore(Facebook session, Context context) {
		session.setAccessToken(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(TOKEN, null));
		return session.isSessionValid();
	}

	public static void clear(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
