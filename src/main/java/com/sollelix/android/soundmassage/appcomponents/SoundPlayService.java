/*
 * Owns one SoundPlayServiceBinder and routes two kinds of client to it: bound clients get the
 * binder object itself, and startService calls carry a request_mode extra that onStartCommand
 * turns into play, resume, pause, stop or stopSelf on that same binder. The binder's own onCreate
 * and onDestroy are driven from the service's lifecycle.
 */
package com.sollelix.android.soundmassage.appcomponents;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.sollelix.android.soundmassage.constants.Constants;

public class SoundPlayService extends Service {

	/**
	 * One binder per service; every bound client and every start command act on the same players.
	 */
	private final SoundPlayServiceBinder binder = new SoundPlayServiceBinder();

	@Override
	public void onCreate() {
		super.onCreate();
		binder.onCreate(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Bundle extras = null;
		if (intent == null) {
			// A null intent arrives when the system restarts the service, and it is ignored.
			return super.onStartCommand(intent, flags, startId);
		}
		extras = intent.getExtras();

		// DEFAULT_REQUEST_MODE matches no case, so a missing mode does nothing; extras itself must be non-null.
		int requestMode = extras.getInt("request_mode", Constants.DEFAULT_REQUEST_MODE);

		switch (requestMode) {
		case Constants.REQUEST_MODE_PLAY: {
			// play_item_type picks SINGLE, LIST, MIXED, NEXT or OTHER inside the binder.
			int playType = extras.getInt("play_item_type");
			binder.play(extras, playType);
		}
			break;

		case Constants.REQUEST_MODE_RESUME: {
			binder.resume();
		}
			break;
		case Constants.REQUEST_MODE_PAUSE: {
			binder.pause();
		}
			break;
		case Constants.REQUEST_MODE_STOP: {
			binder.stop();		
		}
			break;
		case Constants.REQUEST_MODE_FINISH: {
			// Destruction, and with it the binder's release of players, happens only once no
			// client is still bound.
			stopSelf();
		}
			break;
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		binder.onDestroy();
	}
}
