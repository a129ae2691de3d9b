/*
 * Exercises the sound service end to end under Robolectric. setUp builds and creates the service,
 * takes its binder, and gives the shadow media player a duration for each bundled raw so that its
 * players can play. Tests then call the binder directly, hand the service start requests as
 * Intents with a request_mode extra, and advance the main looper so that the playlist and sleep
 * timers fire. Private binder fields are read by reflection to reach the real MediaPlayer objects.
 * The timer managers are shared singletons, so setUp cancels them and drops their listeners before
 * each test.
 */
package com.sollelix.android.soundmassage.appcomponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.sollelix.android.framework.util.PrefUtil;
import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.database.DBAdapter;
import com.sollelix.android.soundmassage.database.DBAdapterTest;
import com.sollelix.android.soundmassage.listener.OnPlaylistTimerListener;
import com.sollelix.android.soundmassage.listener.OnTimeTicListener;
import com.sollelix.android.soundmassage.manager.ActivityStackManager;
import com.sollelix.android.soundmassage.manager.AutoCloseTimerManager;
import com.sollelix.android.soundmassage.manager.PlaylistTimerManager;
import com.sollelix.android.soundmassage.model.Mixes;
import com.sollelix.android.soundmassage.model.MixesItem;
import com.sollelix.android.soundmassage.model.Playlist;
import com.sollelix.android.soundmassage.model.PlaylistItem;
import com.sollelix.android.soundmassage.model.SoundItem;

/**
 * Playback as the screens drive it: the binder's play types, the service's request modes (the
 * requests that timers and the call receiver send with startService are handed to the service
 * here, as Android would), and the two timers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundPlayServiceTest {

	/**
	 * Prefix of the URI a bundled raw is played from; the raw's resource name is appended, as in
	 * the rain2 check in the first test.
	 */
	private static final String RAW = "android.resource://com.sollelix.android.soundmassage/raw/";

	private Application app;
	private DBAdapter db;
	private ServiceController<SoundPlayService> service;
	private SoundPlayServiceBinder binder;

	@Before
	public void setUp() throws Exception {
		DBAdapterTest.forgetDatabase();
		app = RuntimeEnvironment.getApplication();
		db = new DBAdapter(app);
		// The player knows the raws bundled in the app, under their android.resource URIs.
		final Set<DataSource> raws = new HashSet<DataSource>();
		// Each public field of R.raw is named after its resource, so appending the field name
		// gives the URI the service is expected to set.
		for (Field raw : R.raw.class.getFields()) {
			raws.add(DataSource.toDataSource(RAW + raw.getName()));
		}
		// Known raws report a 600000 ms duration with no preparation delay, which is ten minutes
		// and longer than any wait here; any other source gets no media info.
		ShadowMediaPlayer.setMediaInfoProvider(source -> raws.contains(source) ? new ShadowMediaPlayer.MediaInfo(600000, 0) : null);
		// create() runs onCreate only; the service gets no start command until request passes one.
		service = Robolectric.buildService(SoundPlayService.class).create();
		// The test keeps this one binder, and every play, pause and timer call below acts through
		// it.
		binder = (SoundPlayServiceBinder) service.get().onBind(new Intent(app, SoundPlayService.class));
		// The managers are process-wide singletons that survive from one test to the next, so a
		// running timer or a stale listener from an earlier test is cleared here.
		AutoCloseTimerManager.getInstance().cancel();
		AutoCloseTimerManager.getInstance().setOnTimeTicListener(null);
		PlaylistTimerManager.getInstance().cancel();
		PlaylistTimerManager.getInstance().setOnPlaylistTimerListener(null);
	}

	/**
	 * Linear search of the catalogue by the sound's name; an unknown name fails the test with that
	 * name as the message.
	 */
	private SoundItem sound(String name) {
		for (SoundItem item : db.selectSoundItem()) {
			if (item.getName().equals(name)) {
				return item;
			}
		}
		throw new AssertionError(name);
	}

	/** As SoundItemActivity.playSound. */
	private void playSound(SoundItem item) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("play_item", item);
		binder.play(bundle, 8);
	}

	private void request(Intent intent) {
		// Hands the Intent to onStartCommand with flags 0 and start id 0, which is how the service
		// sees a startService request in these tests.
		service.withIntent(intent).startCommand(0, 0);
	}

	private void request(int mode) {
		request(new Intent(app, SoundPlayService.class).putExtra("request_mode", mode));
	}

	/**
	 * Drains, in order, the Intents the app passed to startService and hands each to the service;
	 * a request that starts another is delivered too, because the loop runs until the queue is
	 * empty.
	 */
	private void deliverStartedRequests() {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			request(intent);
		}
	}

	private static void passSeconds(long seconds) {
		// Moves the main looper's clock forward and runs every task that falls due, which is how
		// the timers' posted ticks fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * Reads a private binder field by name, so a renamed field fails with NoSuchFieldException;
	 * the maps returned are the binder's own, so later changes show in them.
	 */
	private Object field(String name) throws Exception {
		Field field = SoundPlayServiceBinder.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(binder);
	}

	private MediaPlayer player() throws Exception {
		return (MediaPlayer) field("mMediaPlayer");
	}

	@SuppressWarnings("unchecked")
	private Map<Integer, MediaPlayer> mixPlayers() throws Exception {
		return (Map<Integer, MediaPlayer>) field("mMixesPlayers");
	}

	@Test
	public void soundPlaysPausesResumesAndStopsOnTheServiceRequests() throws Exception {
		SoundItem rain2 = sound("rain2");
		playSound(rain2);
		MediaPlayer player = player();
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());
		assertEquals(DataSource.toDataSource(RAW + "rain2"), shadowOf(player).getDataSource());
		assertEquals(rain2.getId(), binder.getCurrentPlayingSoundId());

		request(21);
		assertFalse(player.isPlaying());
		assertFalse(binder.isPlaying());
		request(26);
		assertTrue(player.isPlaying());
		assertTrue(binder.isPlaying());
		request(25);
		assertFalse(player.isPlaying());
		assertEquals(-1, binder.getCurrentPlayingSoundId());

		SoundItem wave1 = sound("wave1");
		request(new Intent(app, SoundPlayService.class).putExtra("request_mode", 20)
				.putExtra("play_item_type", 8).putExtra("play_item", wave1));
		// The same MediaPlayer object plays the new sound, so the player kept after the stop is
		// reused.
		assertTrue(player.isPlaying());
		assertEquals(wave1.getId(), binder.getCurrentPlayingSoundId());

		request(29);
		// isStoppedBySelf turns true only once the service calls stopSelf.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void playlistMovesOnAtEachIntervalAndPausesAfterItsLastItem() throws Exception {
		Playlist playlist = new Playlist();
		playlist.setMedialistName("Playlist1");
		// The timer counts the interval in minutes: 1 moves playback on after 60 seconds, not
		// after 59.
		playlist.setInterval(1);
		for (String name : new String[] { "rain2", "wave1", "life13" }) {
			playlist.addItem(new PlaylistItem(sound(name)));
		}
		int id = db.insertPlaylist(playlist);
		// Items are read back from the database so that their ids match the ones the binder
		// reports.
		final List<PlaylistItem> items = db.getPlaylist(id).getItems();

		// As PlayingPlaylistActivity once bound; then its screen is hidden, so nobody listens.
		PlaylistTimerManager timer = PlaylistTimerManager.getInstance();
		// With the binder set and no listener, the timer itself advances playback through the
		// binder when an interval ends.
		timer.setBinder(binder);
		Bundle bundle = new Bundle();
		bundle.putInt("item_ID", id);
		// Play type 9 starts the playlist stored under item_ID at its first item.
		binder.play(bundle, 9);
		timer.setPlaylistCountAndInterval(items.size(), playlist.getInterval());
		timer.start();
		assertEquals(items.get(0).getId(), binder.getCurrentPlayingSoundId());
		passSeconds(59);
		assertEquals(items.get(0).getId(), binder.getCurrentPlayingSoundId());
		passSeconds(1);
		assertEquals(items.get(1).getId(), binder.getCurrentPlayingSoundId());
		assertTrue(player().isPlaying());

		// The screen is back: it shows the item's time left and moves playback on itself.
		final List<Long> tics = new ArrayList<Long>();
		final List<String> events = new ArrayList<String>();
		timer.setOnPlaylistTimerListener(new OnPlaylistTimerListener() {
			public void onTimeTic(long millisLeft) {
				tics.add(millisLeft);
			}

			public void onTimeFinish() {
				events.add("finish");
			}

			public void onNextSound() {
				events.add("next");
				Bundle other = new Bundle();
				other.putInt("sound_item_id", items.get(2).getId());
				// Play type 10 plays the sound whose id is in sound_item_id, here the third item.
				binder.play(other, 10);
			}
		});
		passSeconds(30);
		// Thirty seconds into a 60-second interval, the last tick reports 30000 ms left.
		assertEquals(Long.valueOf(30000), tics.get(tics.size() - 1));
		// A swipe restarts the item's interval.
		timer.reset();
		passSeconds(59);
		// Because the interval restarted, 59 seconds after the swipe is not yet enough for
		// onNextSound.
		assertTrue(events.isEmpty());
		passSeconds(1);
		assertEquals("[next]", events.toString());
		assertEquals(items.get(2).getId(), binder.getCurrentPlayingSoundId());

		// Hidden again, with the playlist's auto-close on (in auto_shutdown_on): the run ends.
		timer.setOnPlaylistTimerListener(null);
		new PrefUtil(app).setBoolean("auto_shutdown_on", true);
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityStackManager.getInstance().pushActivity(screen);
		// The third item is the last one, so this interval's end pauses playback instead of moving
		// on; with auto shutdown on, the pushed screen is finished and a stop request goes out.
		passSeconds(60);
		assertFalse(player().isPlaying());
		assertFalse(binder.isPlaying());
		assertFalse(timer.isStarted());
		assertTrue(screen.isFinishing());
		// getNextStartedService removes and returns the oldest queued Intent; mode 29 is the
		// request that stops the service in the first test.
		assertEquals(29, shadowOf(app).getNextStartedService().getIntExtra("request_mode", -1));

		// After a stop the next item's request finds an empty queue, and an empty playlist plays
		// nothing: neither fails.
		binder.stop();
		binder.play(new Bundle(), 12);
		Playlist empty = new Playlist();
		empty.setMedialistName("Empty");
		Bundle none = new Bundle();
		none.putInt("item_ID", db.insertPlaylist(empty));
		binder.play(none, 9);
		assertFalse(player().isPlaying());
	}

	@Test
	public void mixPlaysEveryItemAtItsOwnVolumeAndChangesOne() throws Exception {
		// Mix volumes are stored as steps of the music stream, so each player's expected volume is
		// its step divided by this maximum.
		int max = ((AudioManager) app.getSystemService(Application.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		Mixes mixes = new Mixes();
		mixes.setMedialistName("Mixlist1");
		String[] names = { "rain2", "wave1", "instrument1" };
		// For example, with a maximum of 15 the items get 15, 7 and 1, and the players 1.0, about
		// 0.467 and about 0.067.
		int[] volumes = { max, max / 2, 1 };
		for (int i = 0; i < names.length; i++) {
			MixesItem item = new MixesItem(sound(names[i]));
			item.setVolume(volumes[i]);
			mixes.addItem(item);
		}
		Bundle bundle = new Bundle();
		bundle.putInt("item_ID", db.insertMixes(mixes));
		binder.play(bundle, 11);

		// Players are keyed by sound id, one per mix item.
		Map<Integer, MediaPlayer> players = mixPlayers();
		assertEquals(3, players.size());
		for (int i = 0; i < names.length; i++) {
			MediaPlayer player = players.get(sound(names[i]).getId());
			assertTrue(player.isPlaying());
			// The shadow records setVolume; only the left channel is compared, within 1e-6 to
			// allow for float rounding.
			assertEquals((float) volumes[i] / max, shadowOf(player).getLeftVolume(), 1e-6);
		}
		// As MixesDetailAdapter when a volume bar is let go.
		binder.changeVolume(sound("wave1").getId(), 0.25f);
		assertEquals(0.25f, shadowOf(players.get(sound("wave1").getId())).getLeftVolume(), 1e-6);
		assertEquals(1f, shadowOf(players.get(sound("rain2").getId())).getLeftVolume(), 1e-6);

		// The same pause, resume and stop requests act on every mix player at once, and the stop
		// empties the map.
		request(21);
		for (MediaPlayer player : players.values()) {
			assertFalse(player.isPlaying());
		}
		request(26);
		for (MediaPlayer player : players.values()) {
			assertTrue(player.isPlaying());
		}
		request(25);
		assertTrue(players.isEmpty());

		// The mix started again, then a sound: each releases the players it replaces.
		binder.play(bundle, 11);
		// Copied because the map is the binder's own and the next play changes it.
		List<MediaPlayer> first = new ArrayList<MediaPlayer>(players.values());
		binder.play(bundle, 11);
		playSound(sound("wave1"));
		assertTrue(players.isEmpty());
		for (MediaPlayer old : first) {
			// END is the state after release(), so each replaced player was released, not just
			// stopped.
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
		}
		// Players made for the mix that never played go with a stop too.
		binder.allocMixPlayers(db.getMixes(bundle.getInt("item_ID")));
		for (MediaPlayer unprepared : players.values()) {
			// As on a device, where stop throws on a player that was never prepared.
			shadowOf(unprepared).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		}
		// With ASSERT set, any call that is invalid in a player's state fails the test, so this
		// passes only if stop releases the unprepared players without such a call.
		binder.stop();
		assertTrue(players.isEmpty());

		// A sound sampled twice keeps one player; pause and resume reach the samples.
		SoundItem rain2 = sound("rain2");
		binder.addMixSoundSample(rain2);
		@SuppressWarnings("unchecked")
		Map<Integer, MediaPlayer> samples = (Map<Integer, MediaPlayer>) field("mMixesSampleList");
		MediaPlayer sample = samples.get(rain2.getId());
		binder.addMixSoundSample(rain2);
		// Idling the main looper runs any posted work before the first sample's state is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(sample).getState());
		request(21);
		// The map is read again because the second sample put a new player under the same id.
		assertFalse(samples.get(rain2.getId()).isPlaying());
		request(26);
		assertTrue(samples.get(rain2.getId()).isPlaying());
	}

	/**
	 * Stands in for a timer screen: it keeps the time left from each tick and counts finishes.
	 */
	private static class TimerScreen implements OnTimeTicListener {
		final List<Long> tics = new ArrayList<Long>();
		int finished = 0;

		public void onTimeTic(long millisLeft) {
			tics.add(millisLeft);
		}

		public void onTimeFinish() {
			finished++;
		}
	}

	@Test
	public void sleepTimerTicksPausesAndStopsPlaybackAtItsEnd() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityStackManager.getInstance().pushActivity(screen);
		playSound(sound("rain2"));
		AutoCloseTimerManager timer = AutoCloseTimerManager.getInstance();
		TimerScreen listener = new TimerScreen();
		timer.setOnTimeTicListener(listener);
		// A 3000 ms timer that ticks each second with the time left.
		timer.start(3000);

		passSeconds(1);
		assertEquals("[2000]", listener.tics.toString());
		timer.pause();
		// While paused, ten seconds pass with no tick, and the 2000 ms left stay unchanged.
		passSeconds(10);
		assertTrue(timer.isPaused());
		assertTrue(timer.isStarted());
		assertEquals(2000, timer.getLeftTime());
		timer.resume();
		// Two seconds after resume the 2000 ms run out, so onTimeFinish runs once and the timer is
		// no longer started.
		passSeconds(2);
		assertEquals(1, listener.finished);
		assertFalse(timer.isStarted());

		// The timer does not pause the player itself; it sends a request by startService, and only
		// delivering that request pauses playback.
		assertTrue(player().isPlaying());
		deliverStartedRequests();
		assertFalse(player().isPlaying());
		assertFalse(binder.isPlaying());
		// Auto-shutdown is off: the screens stay and the service is not finished.
		assertFalse(screen.isFinishing());
		assertFalse(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void sleepTimerWithAutoShutdownClosesTheApp() throws Exception {
		new PrefUtil(app).setBoolean("auto_shutdown_on", true);
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		Activity main = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityStackManager.getInstance().pushActivity(screen);
		ActivityStackManager.getInstance().setMainActivity(main);
		playSound(sound("rain2"));
		// A one-second timer with no listener set.
		AutoCloseTimerManager.getInstance().start(1000);

		passSeconds(1);
		// Delivering the queued requests pauses playback, finishes both screens and has the
		// service stop itself.
		deliverStartedRequests();
		assertFalse(player().isPlaying());
		assertTrue(screen.isFinishing());
		assertTrue(main.isFinishing());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void ringingCallPausesPlayback() throws Exception {
		// A new process: no listener yet.
		ReflectionHelpers.setStaticField(PhoneCallReceiver.class, "phoneListener", null);
		playSound(sound("rain2"));
		assertTrue(player().isPlaying());
		// Each call state is broadcast; one listener pauses once for the ring.
		for (String state : new String[] { TelephonyManager.EXTRA_STATE_IDLE, TelephonyManager.EXTRA_STATE_RINGING }) {
			app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
					.putExtra(TelephonyManager.EXTRA_STATE, state));
			// Each broadcast is idled through so that the receiver has run before the next state
			// is sent.
			shadowOf(Looper.getMainLooper()).idle();
		}
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Application.TELEPHONY_SERVICE);
		// Setting the call state calls the phone state listener the receiver registered, which
		// asks the service to pause.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");

		assertEquals(21, shadowOf(app).getNextStartedService().getIntExtra("request_mode", -1));
		// peek leaves the queue as it is; null means the ring produced just one request.
		assertEquals(null, shadowOf(app).peekNextStartedService());
		request(21);
		assertFalse(player().isPlaying());
		assertFalse(binder.isPlaying());
	}
}
