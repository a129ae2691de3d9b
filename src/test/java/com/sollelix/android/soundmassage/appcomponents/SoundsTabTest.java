/*
 * Drives the app's own screens under Robolectric, with launching, looper passing and the service
 * binder inherited from AppHost. Tests open the tab host, find sound tiles in the Sounds tab's
 * paged grid by their labels, and tap into SoundItemActivity. They then check both the screens and
 * the binder's playback, reading its private MediaPlayer by reflection. Dialogs are checked
 * through the latest AlertDialog the shadow recorded, and the host field is replaced each time a
 * host is opened.
 */
package com.sollelix.android.soundmassage.appcomponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.database.DBAdapter;
import com.sollelix.android.soundmassage.widgets.GridViewPager;

/**
 * The start, the tab host, the Sounds tab and the sound player, joined as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundsTabTest extends AppHost {

	private ActivityController<SoundMassageTabHostActivity> host;

	/**
	 * The tab host's current activity is the Sounds screen only while the Sounds tab is selected.
	 */
	private SoundMassageActivity sounds() {
		return (SoundMassageActivity) host.get().getCurrentActivity();
	}

	/** The tile of the named sound among the pages the grid has built. */
	private View tile(String name) {
		// findViewsWithText matches any text that contains the name, ignoring case, so a longer
		// label can match too; the equals check below keeps only the exact label.
		ArrayList<View> found = new ArrayList<View>();
		sounds().findViewById(R.id.sound_massage_view_item_list).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
		for (View text : found) {
			if (((TextView) text).getText().toString().equals(name)) {
				// The label and the image are siblings in one tile, so the image is looked up from
				// the label's parent.
				return ((View) text.getParent()).findViewById(R.id.grid_view_item_image);
			}
		}
		throw new AssertionError(name + " not shown");
	}

	private ActivityController<SoundMassageTabHostActivity> openHost() throws Exception {
		return host = launch(new Intent(app, SoundMassageTabHostActivity.class));
	}

	/** Taps the sound in the grid and opens the player it starts; the tab host goes behind it. */
	private ActivityController<SoundItemActivity> openPlayer(String name) throws Exception {
		tile(name).performClick();
		// The host is paused and stopped, as when a new activity covers it, before the started
		// player is launched.
		host.pause().stop();
		return launchNext(SoundItemActivity.class);
	}

	private void playRain2() {
		Bundle bundle = new Bundle();
		// Sound id 2 is Rain 2, as the player test asserts; play type 8 plays one sound item, as
		// the player screen does.
		bundle.putParcelable("play_item", new DBAdapter(app).selectSoundItem(2));
		binder.play(bundle, 8);
	}

	private MediaPlayer player() throws Exception {
		Field field = SoundPlayServiceBinder.class.getDeclaredField("mMediaPlayer");
		field.setAccessible(true);
		return (MediaPlayer) field.get(binder);
	}

	/** The dialog on screen, which must show the given message. */
	private static AlertDialog shown(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The message must match exactly; containing the text is not enough.
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	private static String title(android.app.Activity screen) {
		return ((TextView) screen.findViewById(R.id.common_top_bar_text_title)).getText().toString();
	}

	@Test
	public void launchReachesTheTabHostWithFourTabsAndTheCataloguesSounds() throws Exception {
		host = startApp(screen -> {
		});
		// The intro, finished, starts nothing more when its delayed hand-over comes round again.
		pass(Duration.ofSeconds(2));
		assertNull(shadowOf(app).getNextStartedActivity());
		TabHost tabs = host.get().getTabHost();
		assertEquals(4, tabs.getTabWidget().getTabCount());
		assertEquals(SoundMassageTabHostActivity.SOUND_MASSAGE, tabs.getCurrentTabTag());
		assertNotNull(tabs.getBackground());
		assertEquals("Sounds", title(sounds()));

		// 47 free sounds and the upgrade tile; locked sounds carry the download overlay.
		GridViewPager grid = (GridViewPager) sounds().findViewById(R.id.sound_massage_view_item_list);
		// Integer ceiling division adds one page for any remainder; with 9 tiles per page, for
		// example, (48 + 8) / 9 gives 6 pages.
		int pages = (48 + GridViewPager.NUM_CHILD_VIEWS - 1) / GridViewPager.NUM_CHILD_VIEWS;
		assertEquals(pages, grid.getAdapter().getCount());
		assertNotNull(((android.widget.ImageView) tile("Rain 1")).getDrawable());
		assertNull(((android.widget.ImageView) tile("Rain 2")).getDrawable());
		// Jumps to the last page without animation; passing zero time lets the pager build that
		// page so its tiles can be found.
		grid.setCurrentItem(pages - 1, false);
		pass(Duration.ZERO);
		tile("Upgrade").performClick();
		assertEquals(PurchaseActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		tile("Animal 8").performClick();
		shown("Download Animal 8?");
		tile("Animal 2").performClick();
		shown(app.getString(R.string.KEY_TWITTER_RECOMMEND_ALERT));
		// Neither locked-sound dialog starts an activity; the purchase start was already taken
		// from the queue.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void gridIsRebuiltWithThePremiumSoundsAfterAPurchase() throws Exception {
		openHost();
		// Makes sure the first page was built before the reload.
		tile("Forest 1");
		new DBAdapter(app).updatePremium();
		app.sendBroadcast(new Intent("action.reload.update"));
		// The reload broadcast has the Sounds screen rebuild its grid from the updated catalogue,
		// and passing zero time runs what it posts.
		pass(Duration.ZERO);
		// The page built next to the first one now holds rain7 and rain8; 57 sounds, no upgrade tile.
		tile("Rain 7");
		GridViewPager grid = (GridViewPager) sounds().findViewById(R.id.sound_massage_view_item_list);
		// With 9 tiles per page, for example, (57 + 8) / 9 gives 7 pages.
		assertEquals((57 + GridViewPager.NUM_CHILD_VIEWS - 1) / GridViewPager.NUM_CHILD_VIEWS, grid.getAdapter().getCount());
	}

	@Test
	public void soundOpensPlaysPausesAndSwitchesWithTheGallery() throws Exception {
		openHost();
		SoundItemActivity screen = openPlayer("Rain 2").get();
		assertEquals("Rain 2", title(screen));
		// Opening the player starts the sound at once, looping, and the binder reports its id.
		assertTrue(binder.isPlaying());
		assertEquals(2, binder.getCurrentPlayingSoundId());
		assertTrue(player().isLooping());

		View play = screen.findViewById(R.id.sound_item_btn_paly);
		// The play button toggles: the first tap pauses both the binder and the player, and the
		// second resumes them.
		play.performClick();
		assertFalse(binder.isPlaying());
		assertFalse(player().isPlaying());
		play.performClick();
		assertTrue(player().isPlaying());

		// The next background is the next unlocked sound, rain3, and it plays at once.
		Gallery gallery = (Gallery) screen.findViewById(R.id.sound_item_view_background_gallery);
		gallery.setSelection(gallery.getSelectedItemPosition() + 1);
		// The selection change reaches the screen through posted work, so zero time is passed
		// before the title and the sound are checked.
		pass(Duration.ZERO);
		assertEquals("Rain 3", title(screen));
		assertEquals(3, binder.getCurrentPlayingSoundId());
		assertTrue(player().isPlaying());
	}

	@Test
	public void playerControlsVolumeBarsTimerAndShare() throws Exception {
		openHost();
		SoundItemActivity screen = openPlayer("Rain 2").get();
		AudioManager audio = (AudioManager) app.getSystemService(AudioManager.class);
		SeekBar volume = (SeekBar) screen.findViewById(R.id.sound_item_view_volume_controller);
		int before = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		// The key moves the bar one step and is consumed, so the system does not move it again.
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// The stream and the bar both rise by exactly one step from the level read before.
		assertEquals(before + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(before + 1, volume.getProgress());

		Gallery gallery = (Gallery) screen.findViewById(R.id.sound_item_view_background_gallery);
		View bar = screen.findViewById(R.id.sound_item_viewgroup_menu);
		// A tap on the gallery hides the menu and the top bar; a second tap shows them again.
		gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(), 0);
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.sound_item_viewgroup_topbar).getVisibility());
		gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(), 0);
		assertEquals(View.VISIBLE, bar.getVisibility());

		// The second top-bar button opens the timer screen for a result.
		screen.findViewById(R.id.common_top_bar_btn_second).performClick();
		assertEquals(TimerSettingActivity.class.getName(),
				shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());

		screen.findViewById(R.id.sound_item_btn_recommand).performClick();
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(share.isShowing());
		ListAdapter rows = share.getListView().getAdapter();
		// No messenger app is installed, so its row is left out.
		assertEquals(3, rows.getCount());
		// Rows 0 and 2 are checked by their labels; row 1 is not checked.
		assertEquals("Save to Gallery", rows.getItem(0));
		assertEquals("Twitter", rows.getItem(2));
	}

	@Test
	public void nowPlayingButtonReturnsToTheSound() throws Exception {
		openHost();
		View nowPlaying = sounds().findViewById(R.id.common_top_bar_btn_second);
		// Nothing plays yet, so the now-playing button is hidden.
		assertEquals(View.INVISIBLE, nowPlaying.getVisibility());
		ActivityController<SoundItemActivity> player = openPlayer("Rain 2");
		MediaPlayer playing = player();
		player.get().onBackPressed();
		// The player is closed with Back and the host is brought to the front again, as on
		// returning to it.
		close(player);
		host.restart().resume();
		// A sound still plays after the player is left, so the button now shows.
		assertEquals(View.VISIBLE, nowPlaying.getVisibility());

		nowPlaying.performClick();
		SoundItemActivity again = launchNext(SoundItemActivity.class).get();
		assertEquals("Rain 2", title(again));
		assertTrue(((android.widget.ToggleButton) again.findViewById(R.id.sound_item_btn_paly)).isChecked());
		// The reopened player keeps the binder's MediaPlayer: the same object, still playing.
		assertSame(playing, player());
		assertTrue(playing.isPlaying());
	}

	@Test
	public void switchingToPlaylistsWhilePlayingAsksAndStopsOnOk() throws Exception {
		openHost();
		playRain2();
		// Child 1 of the tab widget is the Playlists tab.
		View playlists = host.get().getTabWidget().getChildAt(1);
		playlists.performClick();
		// The negative button keeps both the Sounds tab and the sound.
		shown(app.getString(R.string.Stop_Audio)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		pass(Duration.ZERO);
		assertEquals(0, host.get().getTabHost().getCurrentTab());
		assertTrue(binder.isPlaying());

		playlists.performClick();
		// OK stops playback and lets the switch to Playlists go through.
		shown(app.getString(R.string.Stop_Audio)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		pass(Duration.ZERO);
		assertEquals(1, host.get().getTabHost().getCurrentTab());
		assertTrue(host.get().getCurrentActivity() instanceof PlaylistsActivity);
		assertFalse(binder.isPlaying());
	}

	@Test
	public void backWhilePlayingAsksAndStopsOnOk() throws Exception {
		openHost();
		playRain2();
		// A configuration change makes the host again and keeps the sound playing.
		host.recreate();
		pass(Duration.ZERO);
		assertTrue(binder.isPlaying());
		// The key reaches the host also while the More tab shows.
		host.get().getTabHost().setCurrentTab(3);
		pressBack();
		shown(app.getString(R.string.Stop_Audio)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		pass(Duration.ZERO);
		// Cancel keeps the host open and the sound playing.
		assertFalse(host.get().isFinishing());
		assertTrue(binder.isPlaying());

		pressBack();
		shown(app.getString(R.string.Stop_Audio)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		pass(Duration.ZERO);
		assertTrue(host.get().isFinishing());
		assertFalse(binder.isPlaying());

		// With nothing playing, Back finishes at once.
		openHost();
		pressBack();
		assertTrue(host.get().isFinishing());
	}

	/** A Back key pressed on the device: down and up through the host's window. */
	private void pressBack() {
		// Sent through the decor view so that the key goes where a device key would, down first
		// and then up; the zero pass runs whatever the handling posts.
		View window = host.get().getWindow().getDecorView();
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		pass(Duration.ZERO);
	}
}
