/*
 * Stand-in for the Flurry analytics SDK's agent, written from this project's callers. Nothing is
 * sent anywhere: each session and event is written to the log (tag "FlurryAgent").
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "session start: " + context.getClass().getName());
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "session end: " + context.getClass().getName());
	}

	public static void logEvent(String eventId) {
		Log.i(TAG, "event: " + eventId);
	}

	public static void logEvent(String eventId, boolean timed) {
		Log.i(TAG, "event: " + eventId + (timed ? " (timed)" : ""));
	}
}
