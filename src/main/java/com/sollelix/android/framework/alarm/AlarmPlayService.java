/*
 * Signals an alarm when the service is started with an intent carrying an Alarm and, optionally,
 * an activity intent to launch. Each start sets a preference flag and opens that activity. It then
 * either vibrates for one second or plays the alarm's sound URI with the music stream at maximum
 * volume. It vibrates when the alarm asks for vibration, when the ringer is in vibrate or silent
 * mode, or when setting up playback throws. The service stops itself when the sound finishes, and
 * onDestroy releases the player and puts the saved music volume back.
 */
package com.sollelix.android.framework.alarm;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;

import com.sollelix.android.framework.util.PrefUtil;

import java.io.IOException;

/**
 * AlarmPlayService.java
 * [설명]
 * Service for Alarm-Play
 *
 * 알람이 발생하면 Sound/Vibrator로 알림
 *
 */
public class AlarmPlayService extends Service
{
	private MediaPlayer mMediaPlayer;
	private NotificationManager mNotificationManager;
	private Vibrator mVibrator;
	private AudioManager mAudioManager;
	/**
	 * Read once in onCreate; every sound alarm sets the music stream to this value.
	 */
	private int mAudioMaxVolume;
	/** The user's music volume before an alarm raised it, or -1. */
	private int mAudioVolume = -1;

	@Override
	public IBinder onBind(Intent intent)
	{
		// The service is only started, never bound, so it returns no binder.
		return null;
	}

	@Override
	public void onCreate()
	{
		mMediaPlayer = new MediaPlayer();
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mAudioMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// When the sound finishes, the player is stopped and the service ends itself, which runs
		// onDestroy and restores the volume.
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				public void onCompletion(MediaPlayer mp)
				{
					mp.stop();
					stopSelf();
				}
			});
	}

	/*
	 * / intent로 전달된 Sound 또는 Vibrator로 사용자에게 알림
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// A null intent carries no alarm, so nothing is signalled.
		if (intent == null)
		{
			return super.onStartCommand(intent, flags, startId);
		}

		PrefUtil pu = new PrefUtil(this);

		// Set on every start that has an intent, whether the alarm then plays a sound or vibrates.
		pu.setBoolean("show_alarm_alert", true);


		Bundle extras = intent.getExtras();
		Alarm alarm = extras.getParcelable(AlarmConstants.EXTRA_ALARM);

		Intent i = extras.getParcelable(AlarmConstants.EXTRA_START_ACTIVITY);
		if (i != null)
		{
			// The activity is started from a service context, which has no task of its own, so the
			// activity needs a new task.
			i.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
			getApplicationContext().startActivity(i);
		}

		int ringerMode = ((AudioManager)getBaseContext().getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
		// onVibrator is compared with exactly 1, so any other value leaves the choice to the
		// ringer mode. For example, onVibrator 0 with a normal ringer takes the sound branch.
		if(alarm.onVibrator == 1 || ringerMode == AudioManager.RINGER_MODE_VIBRATE || ringerMode == AudioManager.RINGER_MODE_SILENT){
			// Vibrates for one second.
			mVibrator.vibrate(1000);
		} else {
			// An alarm that arrives while another is playing stops it first; reset then reuses the
			// same player for the new sound.
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			// An alarm whose sound cannot be played vibrates instead.
			boolean played = false;
			try
			{

				Uri uri = Uri.parse(alarm.path);

				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(this, uri);

				// The music stream is raised to its maximum before playback so the alarm can be
				// heard; onDestroy puts the user's volume back.
				if (mAudioVolume < 0)
					mAudioVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioMaxVolume, AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_VIBRATE);

				// prepare blocks until the player is ready, so start can follow at once. If
				// setDataSource or prepare throws, played stays false.
				mMediaPlayer.prepare();
				mMediaPlayer.start();
				played = true;
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch (SecurityException e)
			{
				e.printStackTrace();
			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			if (!played)
				mVibrator.vibrate(1000);
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy()
	{
		mMediaPlayer.release();
		mMediaPlayer = null;
		// The volume is restored only if an alarm raised it. Flag 0 restores it without a sound or
		// a volume UI.
		if (mAudioVolume >= 0)
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioVolume, 0);
		super.onDestroy();
	}
}
