package com.sollelix.android.soundmassage.appcomponents;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class SoundPlayService extends Service {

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

		// A null intent (such as a sticky restart) is ignored before any extras are read.
		Bundle extras = null;
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		extras = intent.getExtras();

		// -1 matches no case, so a missing mode does nothing; extras itself must be non-null.
		int requestMode = extras.getInt("request_mode", -1);

		switch (requestMode) {
		case 20: {
			int playType = extras.getInt("play_item_type");
			binder.play(extras, playType);
		}
			break;

		case 26: {
			binder.resume();
		}
			break;
		case 21: {
			binder.pause();
		}
			break;
		case 25: {
			binder.stop();		
		}
			break;
		// Stops the started service; it still lives while clients remain bound.
		case 29: {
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
