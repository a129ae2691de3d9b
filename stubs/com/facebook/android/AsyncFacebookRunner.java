/*
 * Stand-in for the Facebook Android SDK's background runner, written from this project's callers:
 * only logout is called. No service is reached.
 */
package com.facebook.android;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {

	private final Facebook mFacebook;

	public AsyncFacebookRunner(Facebook facebook) {
		mFacebook = facebook;
	}

	/**
	 * Ends the session on a background thread, then tells the listener from that thread.
	 */
	public void logout(Context context, final RequestListener listener) {
		new Thread("facebook-logout") {
			@Override
			public void run() {
				// This only clears the token, unlike the SDK's logout, which also calls the
				// service.
				mFacebook.setAccessToken(null);
				listener.onComplete("", null);
			}
		}.start();
	}

	/**
	 * Hears how a background call ended; state is what the caller handed in.
	 */
	public static interface RequestListener {

		public void onComplete(String response, Object state);

		public void onIOException(IOException e, Object state);

		public void onFileNotFoundException(FileNotFoundException e, Object state);

		public void onMalformedURLException(MalformedURLException e, Object state);

		public void onFacebookError(FacebookError e, Object state);
	}
}
