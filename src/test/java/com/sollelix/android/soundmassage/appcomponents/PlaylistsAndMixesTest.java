package com.sollelix.android.soundmassage.appcomponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sollelix.android.framework.util.PrefUtil;
import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.database.DBAdapter;
import com.sollelix.android.soundmassage.manager.AutoCloseTimerManager;
import com.sollelix.android.soundmassage.manager.PlaylistTimerManager;
import com.sollelix.android.soundmassage.manager.ResourceManager;
import com.sollelix.android.soundmassage.model.Medialist;
import com.sollelix.android.soundmassage.model.Mixes;
import com.sollelix.android.soundmassage.model.MixesItem;
import com.sollelix.android.soundmassage.model.Playlist;
import com.sollelix.android.soundmassage.model.PlaylistItem;
import com.sollelix.android.soundmassage.model.SoundItem;

/**
 * The Playlists and Mixes tabs as a user drives them: the lists, the sound editor, the playlist
 * detail and player, and the mix detail, each bound to the real playback service.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistsAndMixesTest extends AppHost {

	/**
	 * This is about one frame at 60 Hz, enough for the work a tap posts.
	 */
	private static final Duration FRAME = Duration.ofMillis(16);

	private DBAdapter db;

	/** The gallery tells its listener of a new selection once, on its next layout, as on a device. */
	@BeforeClass
	public static void realSpinnerSelection() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@AfterClass
	public static void shadowSpinnerSelection() {
		// The property is cleared after this class so that other test classes keep Robolectric's
		// own spinner selection.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	@Before
	public void setUp() {
		db = new DBAdapter(app);
		// The playlist timer is not among the singletons AppHost restarts, so it is cancelled
		// here; otherwise an earlier test's countdown could move playback on.
		PlaylistTimerManager.getInstance().cancel();
	}

	private SoundItem sound(String name) {
		// The name of a sound that does not exist ends up as the message of the AssertionError.
		for (SoundItem item : db.selectSoundItem()) {
			if (item.getName().equals(name)) {
				return item;
			}
		}
		throw new AssertionError(name);
	}

	private static List<String> names(Medialist<?> list) {
		String[] names = new String[list.getItems().size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = list.getItems().get(i).getName();
		}
		return Arrays.asList(names);
	}

	/** A tap, and the frame that follows it. */
	private void tap(View view) {
		view.performClick();
		pass(FRAME);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private AlertDialog latestDialog() {
		pass(FRAME);
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	/** The editor's row of the sound, bound into the recycled view if one is given. */
	private static View row(Activity editor, String name, View recycled) {
		ListView list = (ListView) editor.findViewById(R.id.list_adder_list_form);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof SoundItem && ((SoundItem) adapter.getItem(i)).getName().equals(name)) {
				// Given a recycled view, the adapter rebinds that view, so the test can check that
				// binding sets the check to the row's own state.
				return adapter.getView(i, recycled, list);
			}
		}
		throw new AssertionError(name);
	}

	private static ToggleButton check(View row) {
		return (ToggleButton) row.findViewById(R.id.editable_media_list_child_toggle_btn_check);
	}

	/** Taps the editor's row of the sound and returns its check toggle. */
	private ToggleButton tapSound(Activity editor, String name) {
		View row = row(editor, name, null);
		row.performClick();
		return check(row);
	}

	/** Opens the editor the list started, checks the sounds, names it and presses Done. */
	private void edit(Activity list, String title, String... sounds) throws Exception {
		// The request is only peeked here, so it is still on the list when the result is returned
		// below.
		Intent intent = shadowOf(list).peekNextStartedActivityForResult().intent;
		Activity editor = launch(intent).get();
		for (String name : sounds) {
			tapSound(editor, name);
		}
		((EditText) editor.findViewById(R.id.editable_media_list_header_text_name)).setText(title);
		tap(editor.findViewById(R.id.common_top_bar_btn_done));
		assertTrue(editor.isFinishing());
		// The editor's result is not passed on. RESULT_CANCELED is enough for the list to reload,
		// as the checks after each edit show.
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		pass(FRAME);
	}

	private void createEditListAndDelete(Class<? extends MediaListActivity> screen, int mediaType, Class<?> detail)
			throws Exception {
		Activity list = launch(new Intent(app, screen)).get();
		ListView rows = (ListView) list.findViewById(R.id.media_list_items);
		View toggle = list.findViewById(R.id.common_top_bar_btn_toggle);
		assertEquals(View.GONE, toggle.getVisibility());

		// The footer adds one: Done with no sound asks for one, an empty name gets the next default.
		tap(list.findViewById(R.id.media_footer_root));
		Intent add = shadowOf(list).peekNextStartedActivityForResult().intent;
		// activity_type 2 adds a list and 3 edits one, as the edit button below shows; media_type
		// 0 is a playlist and 1 is a mix.
		assertEquals(2, add.getIntExtra("activity_type", 0));
		assertEquals(mediaType, add.getIntExtra("media_type", -1));
		Activity empty = launch(add).get();
		tap(empty.findViewById(R.id.common_top_bar_btn_done));
		assertEquals(app.getString(R.string.One_More), message(latestDialog()));
		assertFalse(empty.isFinishing());
		// An empty name gets the kind's default word and the next number, so the first list is
		// Playlist1 or Mixlist1.
		edit(list, "", "rain2", "wave1");
		Medialist<?> saved = mediaType == 0 ? db.selectPlaylist().get(0) : db.selectMixes().get(0);
		assertEquals(mediaType == 0 ? "Playlist1" : "Mixlist1", saved.getMedialistName());
		assertEquals(Arrays.asList("rain2", "wave1"), names(saved));
		// The adapter counts the footer row too, so it is subtracted.
		assertEquals(1, rows.getAdapter().getCount() - rows.getFooterViewsCount());
		assertEquals(saved.getMedialistName(), text(list, R.id.media_list_item_text_name));
		assertEquals(View.VISIBLE, toggle.getVisibility());

		// Edit mode: each row shows its edit and delete buttons; edit opens the saved list checked.
		tap(toggle);
		View row = rows.getChildAt(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.media_list_item_btn_delete).getVisibility());
		tap(row.findViewById(R.id.media_list_item_btn_edit));
		Intent change = shadowOf(list).peekNextStartedActivityForResult().intent;
		assertEquals(3, change.getIntExtra("activity_type", 0));
		assertEquals(saved.getMediaId(), change.getIntExtra("item_ID", 0));
		// The editor opens with rain2 and wave1 checked. Tapping wave1 unchecks it and life13 is
		// added, which leaves rain2 and life13.
		edit(list, "Evening", "wave1", "life13");
		saved = mediaType == 0 ? db.getPlaylist(saved.getMediaId()) : db.getMixes(saved.getMediaId());
		assertEquals("Evening", saved.getMedialistName());
		assertEquals(Arrays.asList("rain2", "life13"), names(saved));
		assertEquals("Evening", text(list, R.id.media_list_item_text_name));

		// Out of edit mode a row opens its detail screen; in it, delete removes the row.
		tap(toggle);
		tap(rows.getChildAt(0).findViewById(R.id.media_list_viewgroup_container));
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(detail.getName(), opened.getComponent().getClassName());
		assertEquals(saved.getMediaId(), opened.getIntExtra("item_ID", 0));
		// Edit mode is turned on again so that the delete button shows.
		tap(toggle);
		tap(rows.getChildAt(0).findViewById(R.id.media_list_item_btn_delete));
		assertEquals(0, rows.getAdapter().getCount() - rows.getFooterViewsCount());
		assertNull(mediaType == 0 ? db.getPlaylist(saved.getMediaId()) : db.getMixes(saved.getMediaId()));
	}

	@Test
	public void playlistIsCreatedEditedListedAndDeleted() throws Exception {
		createEditListAndDelete(PlaylistsActivity.class, 0, PlaylistDetailActivity.class);
	}

	@Test
	public void mixIsCreatedEditedListedAndDeleted() throws Exception {
		createEditListAndDelete(MixesActivity.class, 1, MixesDetailActivity.class);
	}

	private int insertPlaylist(String... sounds) {
		Playlist playlist = new Playlist();
		playlist.setMedialistName("Night");
		for (String name : sounds) {
			playlist.addItem(new PlaylistItem(sound(name)));
		}
		return db.insertPlaylist(playlist);
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void playlistDetailSavesItsIntervalAndOrderAndStartsThePlayer() throws Exception {
		int id = insertPlaylist("rain2", "wave1", "life13");
		// As on a touch screen.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		Activity detail = launch(new Intent(app, PlaylistDetailActivity.class).putExtra("item_ID", id)).get();
		assertEquals("Night", text(detail, R.id.playlist_detail_titleBar));
		// The interval shown is progress + 1 minutes: progress 0 shows 01 min and 4 shows 05 min.
		assertEquals("01 min", text(detail, R.id.playlist_detail_txt_interval));
		((SeekBar) detail.findViewById(R.id.playlist_detail_seekbar_interval)).setProgress(4);
		assertEquals("05 min", text(detail, R.id.playlist_detail_txt_interval));
		tap(detail.findViewById(R.id.playlist_detail_btn_auto_shutdown));

		// Edit mode: a row dragged by its handle moves down; delete keeps the last item.
		ListView rows = (ListView) detail.findViewById(R.id.playlist_detail_list_items);
		tap(detail.findViewById(R.id.common_top_bar_btn_toggle));
		View first = rows.getChildAt(0);
		View handle = first.findViewById(R.id.grabber_icon);
		assertEquals(View.VISIBLE, handle.getVisibility());
		// The x lies just inside the handle's right edge, so the drag starts on the handle.
		float x = handle.getRight() - 2;
		// The touch goes down at the middle of the first row, moves to the middle of the third and
		// is released there. rain2 ends up last, giving wave1, life13, rain2.
		touch(rows, MotionEvent.ACTION_DOWN, x, first.getTop() + first.getHeight() / 2f);
		touch(rows, MotionEvent.ACTION_MOVE, x, rows.getChildAt(2).getTop() + first.getHeight() / 2f);
		touch(rows, MotionEvent.ACTION_UP, x, rows.getChildAt(2).getTop() + first.getHeight() / 2f);
		pass(FRAME);
		assertEquals(ResourceManager.getLocalizedSoundName(sound("rain2").getId()),
				((TextView) rows.getChildAt(2).findViewById(R.id.playlist_editor_child_item_txt_child_name)).getText().toString());
		Runnable deleteFirst = () -> tap(rows.getChildAt(0).findViewById(R.id.playlist_editor_child_item_btn_delete));
		// Deleting the first row removes wave1, which leaves life13 and rain2.
		deleteFirst.run();
		// Leaving edit mode is what saves the order, the interval and auto-close to the database.
		tap(detail.findViewById(R.id.common_top_bar_btn_toggle));
		Playlist saved = db.getPlaylist(id);
		assertEquals(5, saved.getInterval());
		assertTrue(saved.isAutoClose());
		assertEquals(Arrays.asList("life13", "rain2"), names(saved));
		tap(detail.findViewById(R.id.common_top_bar_btn_toggle));
		// There are two deletes on a two-item list: the first leaves one item, and the second is
		// refused with the One_More message.
		deleteFirst.run();
		deleteFirst.run();
		assertEquals(app.getString(R.string.One_More), message(latestDialog()));
		assertEquals(1, rows.getCount());

		// Start hands the playlist, with its auto-close, to the player (the sleep timer's screen
		// may have turned the auto-shutdown off meanwhile).
		new PrefUtil(app).setBoolean("auto_shutdown_on", false);
		tap(detail.findViewById(R.id.playlist_detail_btn_start_list));
		Intent player = shadowOf(detail).getNextStartedActivity();
		assertEquals(PlayingPlaylistActivity.class.getName(), player.getComponent().getClassName());
		assertEquals(id, player.getIntExtra("item_ID", 0));
		assertTrue(new PrefUtil(app).getBoolean("auto_shutdown_on", false));

		// Back, the top bar's or the device's, keeps a change made since.
		SeekBar interval = (SeekBar) detail.findViewById(R.id.playlist_detail_seekbar_interval);
		interval.setProgress(2);
		tap(detail.findViewById(R.id.common_top_bar_btn_back));
		// Progress 2 is saved as an interval of 3; below, progress 1 gives 2.
		assertEquals(3, db.getPlaylist(id).getInterval());
		Activity again = launch(new Intent(app, PlaylistDetailActivity.class).putExtra("item_ID", id)).get();
		((SeekBar) again.findViewById(R.id.playlist_detail_seekbar_interval)).setProgress(1);
		again.onBackPressed();
		assertEquals(2, db.getPlaylist(id).getInterval());
	}

	@Test
	public void playerPlaysEachItemForTheIntervalAndTheGalleryFollows() throws Exception {
		int id = insertPlaylist("rain2", "wave1", "life13");
		ActivityController<PlayingPlaylistActivity> controller = launch(
				new Intent(app, PlayingPlaylistActivity.class).putExtra("item_ID", id));
		PlayingPlaylistActivity player = controller.get();
		Gallery gallery = (Gallery) player.findViewById(R.id.sound_item_view_background_gallery);
		ToggleButton play = (ToggleButton) player.findViewById(R.id.sound_item_btn_paly);
		assertEquals(sound("rain2").getId(), binder.getCurrentPlayingSoundId());
		assertTrue(play.isChecked());
		assertEquals(View.VISIBLE, player.findViewById(R.id.sound_item_viewgroup_timer).getVisibility());

		// At the interval's end the gallery moves on and the next item plays.
		pass(Duration.ofSeconds(58));
		assertEquals(sound("rain2").getId(), binder.getCurrentPlayingSoundId());
		pass(Duration.ofSeconds(4));
		assertEquals(sound("wave1").getId(), binder.getCurrentPlayingSoundId());
		assertEquals(sound("wave1"), gallery.getSelectedItem());
		assertEquals(ResourceManager.getLocalizedSoundName(sound("wave1").getId()), text(player, R.id.common_top_bar_text_title));
		// A swipe switches the sound and restarts its interval.
		pass(Duration.ofSeconds(30));
		gallery.setSelection(gallery.getSelectedItemPosition() + 1);
		// The gallery reports a new selection only on its next layout, so time passes before the
		// check. The fresh 60 s interval then shows 59.
		pass(Duration.ofMillis(1500));
		assertEquals(sound("life13").getId(), binder.getCurrentPlayingSoundId());
		assertEquals(" 00:00:59", text(player, R.id.sound_item_txt_timer));

		// Pause and play: the sound and its countdown stop and go on.
		tap(play);
		assertFalse(binder.isPlaying());
		// The 30 s spent paused is not counted, so the countdown goes on from about where it
		// stopped.
		pass(Duration.ofSeconds(30));
		tap(play);
		assertTrue(binder.isPlaying());
		pass(Duration.ofMillis(1500));
		assertEquals(" 00:00:58", text(player, R.id.sound_item_txt_timer));

		// Hidden, the timer moves playback on; back, the gallery shows it and its countdown goes on.
		controller.pause();
		// 70 s is longer than what is left of life13's interval, so the playlist wraps round to
		// its first item, rain2.
		pass(Duration.ofSeconds(70));
		assertEquals(sound("rain2").getId(), binder.getCurrentPlayingSoundId());
		controller.resume();
		pass(Duration.ofMillis(1500));
		assertEquals(sound("rain2"), gallery.getSelectedItem());
		// Strings of the same fixed width compare in the same order as the times they show. Less
		// than 50 s means at least 10 s of rain2's interval has run.
		assertTrue(text(player, R.id.sound_item_txt_timer).compareTo(" 00:00:50") < 0);

		// A volume key moves the volume one step, and is used up: the window does not move it again.
		AudioManager audio = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		// true means the activity used the key; exactly one step up shows that the window did not
		// also handle it.
		assertTrue(player.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// Share offers the playing sound; back asks before it stops the playlist.
		tap(player.findViewById(R.id.sound_item_btn_recommand));
		assertEquals(app.getString(R.string.share), shadowOf(latestDialog()).getTitle().toString());
		player.onBackPressed();
		AlertDialog stop = latestDialog();
		assertEquals(app.getString(R.string.Stop_Playlist), message(stop));
		tap(stop.getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(player.isFinishing());
		assertFalse(binder.isPlaying());
		assertFalse(PlaylistTimerManager.getInstance().isStarted());
	}

	@SuppressWarnings("unchecked")
	private Map<Integer, MediaPlayer> players(String map) throws Exception {
		// The binder's private map is read by reflection, so renaming the field breaks this
		// helper.
		Field field = SoundPlayServiceBinder.class.getDeclaredField(map);
		field.setAccessible(true);
		return (Map<Integer, MediaPlayer>) field.get(binder);
	}

	@Test
	public void mixPlaysItsItemsAtTheirVolumesPausesAndResumesWithoutRestarting() throws Exception {
		int max = ((AudioManager) app.getSystemService(Application.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		Mixes mixes = new Mixes();
		mixes.setMedialistName("Rainy");
		MixesItem rain = new MixesItem(sound("rain2"));
		MixesItem wave = new MixesItem(sound("wave1"));
		// max / 3 is integer division; the player volume is progress / max, so with a max of 15
		// that is 5 / 15.
		wave.setVolume(max / 3);
		mixes.addItem(rain);
		mixes.addItem(wave);
		int id = db.insertMixes(mixes);
		ActivityController<MixesDetailActivity> controller = launch(
				new Intent(app, MixesDetailActivity.class).putExtra("item_ID", id));
		MixesDetailActivity mix = controller.get();
		assertEquals("Rainy", text(mix, R.id.mixes_detail_txt_mixes_name));
		ListView rows = (ListView) mix.findViewById(R.id.mixes_detail_list_items);
		SeekBar waveBar = (SeekBar) rows.getChildAt(2).findViewById(R.id.mixes_detail_child_seekbar_volume);
		assertEquals(max, waveBar.getMax());
		assertEquals(max / 3, waveBar.getProgress());

		// The sleep timer set on its screen plays the mix; at its end the mix stops.
		tap(mix.findViewById(R.id.common_top_bar_btn_second));
		Intent timer = shadowOf(mix).getNextStartedActivityForResult().intent;
		assertEquals(TimerSettingActivity.class.getName(), timer.getComponent().getClassName());
		// The screen is paused while the timer screen is on top and resumed after the result, in
		// the order the system uses.
		controller.pause();
		AutoCloseTimerManager.getInstance().start(2000);
		shadowOf(mix).receiveResult(timer, 199, null);
		controller.resume();
		Map<Integer, MediaPlayer> players = players("mMixesPlayers");
		assertEquals(2, players.size());
		assertEquals(View.VISIBLE, mix.findViewById(R.id.sound_item_viewgroup_timer).getVisibility());
		// 2500 ms runs past the 2000 ms timer, and the timer's end releases every player.
		pass(Duration.ofMillis(2500));
		assertTrue(players.isEmpty());
		ToggleButton play = (ToggleButton) mix.findViewById(R.id.mixes_detail_btn_start_list);
		assertFalse(play.isChecked());

		// Play: every item at its own volume; a volume bar let go changes its item.
		tap(play);
		MediaPlayer rainPlayer = players.get(rain.getId());
		MediaPlayer wavePlayer = players.get(wave.getId());
		assertTrue(rainPlayer.isPlaying() && wavePlayer.isPlaying());
		assertEquals(1f, shadowOf(rainPlayer).getLeftVolume(), 1e-6);
		// Rain is at its full default volume, 1.0, and wave at (max / 3) / max.
		assertEquals((float) (max / 3) / max, shadowOf(wavePlayer).getLeftVolume(), 1e-6);
		waveBar.setProgress(1);
		// The bar changes its player only when it is let go: progress 1 gives 1 / max.
		shadowOf(waveBar).getOnSeekBarChangeListener().onStopTrackingTouch(waveBar);
		assertEquals(1f / max, shadowOf(wavePlayer).getLeftVolume(), 1e-6);

		// Pause, then play: the same players go on.
		tap(play);
		assertFalse(rainPlayer.isPlaying() || binder.isPlaying());
		tap(play);
		assertEquals(2, players.size());
		// Resuming reuses the paused players instead of creating new ones.
		assertSame(rainPlayer, players.get(rain.getId()));
		assertTrue(rainPlayer.isPlaying() && wavePlayer.isPlaying());

		// Paused, a timer set resumes the same players.
		tap(play);
		tap(mix.findViewById(R.id.common_top_bar_btn_second));
		timer = shadowOf(mix).getNextStartedActivityForResult().intent;
		controller.pause();
		AutoCloseTimerManager.getInstance().start(2000);
		shadowOf(mix).receiveResult(timer, 199, null);
		controller.resume();
		assertEquals(2, players.size());
		assertSame(rainPlayer, players.get(rain.getId()));
		assertTrue(rainPlayer.isPlaying() && wavePlayer.isPlaying());
		assertTrue(play.isChecked());

		// The timer ends while the screen is hidden; Play then plays the mix again.
		controller.pause();
		pass(Duration.ofMillis(2500));
		controller.resume();
		assertFalse(play.isChecked());
		tap(play);
		// The timer's end released the players, so Play creates new ones and they are looked up
		// again.
		assertEquals(2, players.size());
		rainPlayer = players.get(rain.getId());
		wavePlayer = players.get(wave.getId());
		assertTrue(rainPlayer.isPlaying() && wavePlayer.isPlaying());

		// Leaving the screen keeps the volumes; back asks before it stops the mix.
		controller.pause();
		// Pausing saves each item's volume: wave, item 1, is stored with its bar at 1.
		assertEquals(1, db.getMixes(id).getItems().get(1).getVolume());
		controller.resume();
		mix.onBackPressed();
		AlertDialog stop = latestDialog();
		assertEquals(app.getString(R.string.Stop_Audio), message(stop));
		tap(stop.getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(mix.isFinishing());
		assertTrue(players.isEmpty());
	}

	private Activity openEditor(int mediaType) throws Exception {
		return launch(new Intent(app, EditableMediaListActivity.class)
				.putExtra("activity_type", 2).putExtra("media_type", mediaType)).get();
	}

	@Test
	public void editorPreviewsSoundsRefusesAnEleventhInAMixAndOffersLockedOnes() throws Exception {
		// A playlist previews the checked sound alone; a row shows its own check when recycled.
		Activity editor = openEditor(0);
		assertTrue(tapSound(editor, "rain2").isChecked());
		assertEquals(sound("rain2").getId(), binder.getCurrentPlayingSoundId());
		tapSound(editor, "wave1");
		assertEquals(sound("wave1").getId(), binder.getCurrentPlayingSoundId());
		View row = row(editor, "rain2", null);
		assertTrue(check(row).isChecked());
		assertFalse(check(row(editor, "rain3", row)).isChecked());

		// A new mix layers each checked sound, ten at most (three more sounds are downloaded).
		for (int id : new int[] { 1, 4, 5 }) {
			db.unlockSoundItem(id);
		}
		Activity mixEditor = openEditor(1);
		List<String> unlocked = new ArrayList<String>();
		for (SoundItem item : db.selectSoundItem()) {
			if (!item.isLocked()) {
				unlocked.add(item.getName());
			}
		}
		// The first ten unlocked sounds fill the mix and the eleventh is refused, so at least
		// eleven must be unlocked.
		for (String name : unlocked.subList(0, 10)) {
			assertTrue(tapSound(mixEditor, name).isChecked());
		}
		// There is one sample player for each checked sound.
		Map<Integer, MediaPlayer> samples = players("mMixesSampleList");
		assertEquals(10, samples.size());
		assertFalse(tapSound(mixEditor, unlocked.get(10)).isChecked());
		assertEquals(app.getString(R.string.Max_Mixlist), message(latestDialog()));
		assertEquals(10, samples.size());
		tap(mixEditor.findViewById(R.id.common_top_bar_btn_back));
		// Back releases every sample player.
		assertTrue(samples.isEmpty());

		// A locked sound is not checked: its download is offered.
		assertFalse(tapSound(editor, "forest8").isChecked());
		assertEquals(app.getString(R.string.ask_to_download, app.getString(R.string.forest8)), message(latestDialog()));
	}
}
