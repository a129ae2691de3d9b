/*
 * Robolectric tests of the alarm path: an alarm stored through DBAdapter is scheduled by
 * AlarmPlayManager as an RTC_WAKEUP alarm whose intent starts AlarmPlayService, and that service
 * plays the stored sound or vibrates. storedAlarm and scheduled each assert their own step, so a
 * failure points at the stage that broke.
 */
package com.sollelix.android.framework.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

	@Before
	public void forgetSingletonsOfEarlierTests() {
		// These singletons live across tests in one JVM; clearing them makes each test build fresh
		// ones on this test's application.
		ReflectionHelpers.setStaticField(AlarmPlayManager.class, "INSTANCE", null);
		ReflectionHelpers.setStaticField(DBHelper.class, "mInstance", null);
	}

	private Alarm storedAlarm(String path, int onVibrator) {
		DBAdapter db = new DBAdapter(app);
		// The table is emptied first so the read-back below holds exactly this one alarm.
		db.deleteAll();
		Alarm alarm = new Alarm();
		// One minute ahead, so the alarm lies in the future when it is scheduled.
		alarm.time = System.currentTimeMillis() + 60000;
		alarm.path = path;
		alarm.onVibrator = onVibrator;
		long id = db.insertAlarm(alarm);
		// The round trip checks that id, time, path and vibrate flag come back as stored, and the
		// read copy is returned so later steps use the database's values.
		List<Alarm> stored = db.selectAlarm();
		assertEquals(1, stored.size());
		Alarm read = stored.get(0);
		assertEquals(id, read.id);
		assertEquals(alarm.time, read.time);
		assertEquals(path, read.path);
		assertEquals(onVibrator, read.onVibrator);
		return read;
	}

	/** Schedules the alarm and returns the service intent the alarm manager fires. */
	private Intent scheduled(Alarm alarm) {
		AlarmPlayManager.getInstance().addAlram(alarm);
		// The shadow alarm manager gives the earliest pending alarm, which here is the one just
		// added.
		ScheduledAlarm next = shadowOf(alarmManager).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, next.type);
		assertEquals(alarm.time, next.triggerAtTime);
		Intent fired = shadowOf(next.operation).getSavedIntent();
		assertEquals(AlarmPlayService.class.getName(), fired.getComponent().getClassName());
		return fired;
	}

	@Test
	public void storedAlarmIsScheduledAndPlaysItsSoundWhenFired() {
		String path = "file:///sdcard/alarm.ogg";
		// ShadowMediaPlayer can only play a source that has media info; this one gets a 3000 ms
		// duration and no preparation delay, while none.ogg below gets nothing and so cannot be
		// played.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(path)),
				new ShadowMediaPlayer.MediaInfo(3000, 0));
		Intent fired = scheduled(storedAlarm(path, 0));

		AlarmPlayService service = Robolectric.buildService(AlarmPlayService.class, fired).create().startCommand(0, 1).get();

		ShadowMediaPlayer player = shadowOf((MediaPlayer) ReflectionHelpers.getField(service, "mMediaPlayer"));
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertEquals(DataSource.toDataSource(app, Uri.parse(path)), player.getDataSource());
		AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Playing the alarm raised the music stream to its maximum volume.
		assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("show_alarm_alert", false));

		// A sound alarm whose file cannot be played vibrates instead.
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertFalse(shadowOf(vibrator).isVibrating());
		// The same service gets a second start with start id 2, this time for an alarm whose sound
		// has no media info.
		service.onStartCommand(scheduled(storedAlarm("file:///sdcard/none.ogg", 0)), 0, 2);
		assertTrue(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void vibratingAlarmVibratesAndACancelledOneIsNotScheduled() {
		// onVibrator 1 marks a vibrating alarm, so the unplayable path plays no part here.
		Alarm alarm = storedAlarm("file:///sdcard/none.ogg", 1);
		Intent fired = scheduled(alarm);
		Robolectric.buildService(AlarmPlayService.class, fired).create().startCommand(0, 1);
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertTrue(shadowOf(vibrator).getMilliseconds() > 0);

		// After cancelling, no alarm is left pending, so the same alarm is not fired later.
		AlarmPlayManager.getInstance().cancelAlram(alarm);
		assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
	}
}
