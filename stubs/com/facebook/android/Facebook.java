/*
 * Stand-in for the Facebook Android SDK's session object, written from this project's callers.
 * No sign-in service is reached: authorize opens a session for the app at once, and request answers
 * with a post id made from the request.
 */
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.concurrent.atomic.AtomicLong;

public class Facebook {

	private static final AtomicLong sNextPostId = new AtomicLong();

	private final String mAppId;

	private volatile String mAccessToken;

	public Facebook(String appId) {
		mAppId = appId;
	}

	/**
	 * Signs in: a new session is opened and, as after the real sign-in dialog, the listener hears
	 * of it later on the main thread with the session's token in the values.
	 */
	public void authorize(Activity activity, String[] permissions, final DialogListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// No dialog opens and the permissions are ignored, unlike the SDK, which shows its
				// sign-in dialog.
				mAccessToken = mAppId + "-" + System.currentTimeMillis();
				Bundle values = new Bundle();
				values.putString("access_token", mAccessToken);
				listener.onComplete(values);
			}
		});
	}

	/**
	 * Sends a Graph call (graphPath) or, with a null path, the REST call named by the "method"
	 * parameter. The answer is the JSON of the post it made: an id that names the call.
	 */
	public String request(String graphPath, Bundle parameters, String httpMethod)
			throws FileNotFoundException, MalformedURLException, IOException {
		// The answer is made here, whereas the SDK sends the request over HTTP.
		String target = graphPath != null ? graphPath : parameters.getString("method");
		try {
			JSONObject answer = new JSONObject();
			answer.put("id", target.replace('/', '_') + "_" + sNextPostId.incrementAndGet());
			return answer.toString();
		} catch (JSONException e) {
			throw new IOException(e.toString());
		}
	}

	String getAccessToken() {
		return mAccessToken;
	}

	void setAccessToken(String accessToken) {
		mAccessToken = accessToken;
	}

	boolean isSessionValid() {
		return mAccessToken != null;
	}

	/**
	 * Hears how a sign-in ended.
	 */
	public static interface DialogListener {

		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}
}
