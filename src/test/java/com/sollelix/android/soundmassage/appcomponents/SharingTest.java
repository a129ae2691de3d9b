/*
 * Covers Twitter sign-in through the WebView auth screen, the player's share dialog, unlocking
 * sounds by posting, downloading a locked sound, and the More tab's Facebook and recommend rows.
 * signInToTwitter reads the start request the caller issued and launches the auth screen. It then
 * fetches the authorization page without following its redirect, hands the callback URL to the
 * WebView client, and returns the auth result to the caller's onActivityResult. Work done off the
 * main thread is awaited with LocalServer.waitFor, and queued main-looper work with
 * pass(Duration.ZERO). Each test starts signed out of Twitter, so a session saved by an earlier
 * test cannot skip the sign-in.
 */
package com.sollelix.android.soundmassage.appcomponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sollelix.android.framework.LocalServer;
import com.sollelix.android.framework.sns.TwitterSession;
import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.database.DBAdapter;
import com.sollelix.android.soundmassage.model.SoundItem;
import com.sollelix.android.soundmassage.widgets.GridViewPager;

/**
 * Sharing and unlocking through the SNS stand-ins: Twitter's API and TwitPic on the stand-in
 * server, the Facebook SDK stand-in, and the sound host for downloads.
 */
@RunWith(RobolectricTestRunner.class)
public class SharingTest extends AppHost {

	@Before
	public void signedOut() {
		TwitterSession.clearSavedSession(app);
	}

	/** Signs in on the screen the caller started: authorization page, then Twitter's callback. */
	private void signInToTwitter(Activity caller) throws Exception {
		// Peeking leaves the start request queued, so launchNext can still launch it, and the
		// request is kept so the result can be routed back to the caller.
		Intent request = shadowOf(app).peekNextStartedActivity();
		ActivityController<TwitterWebAuth> auth = launchNext(TwitterWebAuth.class);
		WebView web = auth.get().findViewById(R.id.webview);
		// The authorization URL is loaded asynchronously, so the check waits until one is
		// recorded.
		LocalServer.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://api.twitter.com/oauth/authorize?oauth_token="));
		// The page, where the user agrees, sends the browser to the callback with the verifier.
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		// With redirects off, the callback URL is read from the Location header instead of being
		// followed.
		page.setInstanceFollowRedirects(false);
		// True means the client handled the callback itself, which makes the auth screen exchange
		// the verifier and finish.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.getHeaderField("Location")));
		LocalServer.waitFor(() -> auth.get().isFinishing());
		close(auth);
		// Delivers the auth screen's result code and intent to the caller, as Android would when
		// the caller resumes.
		shadowOf(caller).receiveResult(request, shadowOf(auth.get()).getResultCode(), shadowOf(auth.get()).getResultIntent());
	}

	/** Taps OK on the post screen and waits until it closes; returns what the post answered. */
	private String post(ActivityController<RecommendActivity> recommend) throws Exception {
		recommend.get().findViewById(R.id.sns_write_btn_ok).performClick();
		// The post completes in the background, and the screen finishes only after the answer
		// arrives.
		LocalServer.waitFor(() -> recommend.get().isFinishing());
		assertEquals(app.getString(R.string.Done), ShadowToast.getTextOfLatestToast());
		List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("sns responce message");
		// The last entry under this tag is taken, because earlier posts in the same test log under
		// it too.
		return log.get(log.size() - 1).msg;
	}

	private static String message(Activity screen) {
		return ((TextView) screen.findViewById(R.id.sns_write_edit_message)).getText().toString();
	}

	private ActivityController<SoundItemActivity> openRain2() throws Exception {
		return launch(new Intent(app, SoundItemActivity.class).putExtra("sound_item_id", 2));
	}

	/** Opens the player's share dialog; picks the row unless it is negative. */
	private AlertDialog share(Activity player, int row) {
		player.findViewById(R.id.sound_item_btn_recommand).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A negative row leaves the dialog open, so the caller can count its items.
		if (row >= 0) {
			shadowOf(dialog).clickOnItem(row);
		}
		return dialog;
	}

	/** A WebView that, as Android's does, refuses to be used off the main thread. */
	@Implements(WebView.class)
	public static class MainThreadWebView extends ShadowWebView {
		@Override
		@Implementation
		protected void loadUrl(String url) {
			// Makes any loadUrl from a background thread fail the test, instead of passing
			// silently under Robolectric.
			if (Looper.myLooper() != Looper.getMainLooper()) {
				throw new IllegalStateException("WebView called on " + Thread.currentThread());
			}
			super.loadUrl(url);
		}
	}

	@Test
	@Config(shadows = MainThreadWebView.class)
	public void twitterSignInKeepsASessionAndTheRecommendScreenTweetsItsText() throws Exception {
		// A verifier that the authorization page did not give is refused: no session is kept, and
		// the sign-in screen answers that it was cancelled.
		ActivityController<TwitterWebAuth> refused = launch(new Intent(app, TwitterWebAuth.class));
		WebView page = refused.get().findViewById(R.id.webview);
		LocalServer.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
		// This verifier never came from the authorization page, so the exchange has to fail.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "myapp://oauth?oauth_verifier=8421");
		LocalServer.waitFor(() -> refused.get().isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(refused.get()).getResultCode());
		assertNull(TwitterSession.restore(app));

		// OK tapped before signing in opens the sign-in again, and posts once signed in.
		ActivityController<RecommendActivity> recommend = launch(new Intent(app, RecommendActivity.class).putExtra("sns_category", 0));
		recommend.get().findViewById(R.id.sns_write_btn_ok).performClick();
		// Drops the sign-in that opening the screen started, so signInToTwitter answers the one
		// the OK tap started.
		shadowOf(app).getNextStartedActivity();
		signInToTwitter(recommend.get());
		assertTrue(app.getSharedPreferences("twitter-session", 0).getString("token", "").startsWith("1000-"));
		// After sign-in, the screen stays open with its default message filled in and waits for
		// the user to post.
		assertFalse(recommend.get().isFinishing());
		assertEquals(app.getString(R.string.KEY_TWITTER_RECOMMEND, app.getString(R.string.url_free_google)), message(recommend.get()));

		// The nanoTime suffix makes the text unique, so the matched status can only be this
		// post's.
		String text = "Rain at night " + System.nanoTime();
		((TextView) recommend.get().findViewById(R.id.sns_write_edit_message)).setText(text);
		// The status comes back from the stand-in with the text it received.
		assertTrue(post(recommend).contains("text='" + text + "'"));
	}

	@Test
	public void shareDialogSavesThePictureAndPostsItToFacebookAndTwitter() throws Exception {
		Activity player = openRain2().get();
		// Row 0 saves the player's picture to the media store under the sound's title.
		share(player, 0);
		assertEquals("completed", ShadowToast.getTextOfLatestToast());
		Cursor saved = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, MediaStore.Images.Media.TITLE + "=?", new String[] { "Rain 2" }, null);
		assertTrue(saved.moveToFirst());
		byte[] jpeg = Files.readAllBytes(new File(saved.getString(0)).toPath());
		saved.close();
		// A JPEG file begins with the bytes FF D8, so this checks that the saved picture is really
		// JPEG data.
		assertEquals(0xFFD8, (jpeg[0] & 0xFF) << 8 | jpeg[1] & 0xFF);

		// Facebook: the stand-in signs in, and the picture's upload answers with the post's id.
		share(player, 1);
		ActivityController<RecommendActivity> facebook = launchNext(RecommendActivity.class);
		// Lets the Facebook sign-in queued on the main looper finish before the prefilled message
		// is read.
		pass(Duration.ZERO);
		assertEquals(" 'Rain 2' " + app.getString(R.string.url_free_google), message(facebook.get()));
		assertTrue(post(facebook).matches("\\{\"id\":\"photos.upload_\\d+\"\\}"));

		// Twitter: after sign-in, the picture goes to TwitPic and the tweet carries its link.
		share(player, 2);
		ActivityController<RecommendActivity> twitter = launchNext(RecommendActivity.class);
		signInToTwitter(twitter.get());
		assertTrue(post(twitter).matches("(?s).*text='\\[Sound Massage\\] Relax with the sound 'Rain 2' \\S+ http://twitpic.com/\\d+'.*"));
	}

	private void installKakaoTalk() {
		ComponentName messenger = new ComponentName("com.kakao.talk", "com.kakao.talk.Link");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(messenger);
		IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
		links.addCategory(Intent.CATEGORY_DEFAULT);
		// The kakaolink scheme with the DEFAULT category lets a VIEW intent for a kakaolink URL
		// resolve to this activity.
		links.addDataScheme("kakaolink");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(messenger, links);
	}

	@Test
	public void kakaoTalkRowOnlyWhenAnAppHandlesTheLink() throws Exception {
		installKakaoTalk();
		Activity player = openRain2().get();
		// With the messenger present, the dialog offers four rows: save, Facebook, Twitter and
		// KakaoTalk (index 3).
		assertEquals(4, share(player, -1).getListView().getAdapter().getCount());
		share(player, 3);
		Intent link = shadowOf(app).getNextStartedActivity();
		assertTrue(link.getDataString().startsWith("kakaolink://sendurl?msg=%5BSound+Massage%5D+Relax+with+the+sound+%27Rain+2%27+"));
	}

	/** The grid tile of the named sound. */
	private View tile(Activity sounds, String name) {
		ArrayList<View> found = new ArrayList<View>();
		sounds.findViewById(R.id.sound_massage_view_item_list).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
		// findViewsWithText finds the label, and the clickable tile image is found through the
		// label's parent.
		return ((View) found.get(0).getParent()).findViewById(R.id.grid_view_item_image);
	}

	/** Waits for the dialog of the message to show. */
	private static void awaitDialog(String message) throws InterruptedException {
		// The dialog is shown from background work, so this polls until it is both showing and
		// carrying the expected message.
		LocalServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
	}

	/** Taps OK on the dialog showing, which must show the message. */
	private void ok(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		pass(Duration.ZERO);
	}

	@Test
	public void sounds56And57UnlockByATweetAndAFacebookPost() throws Exception {
		ActivityController<SoundMassageTabHostActivity> host = launch(new Intent(app, SoundMassageTabHostActivity.class));
		Activity sounds = host.get().getCurrentActivity();
		GridViewPager grid = (GridViewPager) sounds.findViewById(R.id.sound_massage_view_item_list);
		// Jumps without animation to the last page, so its tiles are laid out and can be found by
		// text.
		grid.setCurrentItem(grid.getAdapter().getCount() - 1, false);
		pass(Duration.ZERO);
		tile(sounds, "Animal 2").performClick();
		// The first dialog asks to tweet; the second confirms the recommend message before sign-in
		// starts.
		ok(app.getString(R.string.KEY_TWITTER_RECOMMEND_ALERT));
		ok(app.getString(R.string.KEY_RECOMMEND_MSG));
		signInToTwitter(sounds);
		awaitDialog(app.getString(R.string.KEY_TK));

		tile(sounds, "Animal 7").performClick();
		ok(app.getString(R.string.KEY_FACEBOOK_RECOMMEND_ALERT));
		ok(app.getString(R.string.KEY_RECOMMEND_MSG));
		awaitDialog(app.getString(R.string.KEY_TK));

		// Both now open their player from the grid.
		tile(sounds, "Animal 2").performClick();
		// Once unlocked, the tiles open the player with sound ids 56 and 57 instead of asking to
		// post.
		assertEquals(56, shadowOf(app).getNextStartedActivity().getIntExtra("sound_item_id", 0));
		tile(sounds, "Animal 7").performClick();
		assertEquals(57, shadowOf(app).getNextStartedActivity().getIntExtra("sound_item_id", 0));
	}

	@Test
	public void lockedSoundDownloadsUnlocksAndPlaysFromItsFile() throws Exception {
		ActivityController<SoundMassageTabHostActivity> host = launch(new Intent(app, SoundMassageTabHostActivity.class));
		Activity sounds = host.get().getCurrentActivity();
		tile(sounds, "Rain 1").performClick();
		// Confirming this first download only brings up the no-space alert, since the free space
		// reported is still zero.
		ok("Download Rain 1?");
		// The device reports no free space until the test gives it some.
		ok(app.getString(R.string.dialog_message_alert_no_space));
		// Registers the data directory with 10000 blocks, 8000 of them free and available, so the
		// space check passes.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 10000, 8000, 8000);
		tile(sounds, "Rain 1").performClick();
		ok("Download Rain 1?");
		// The download runs off the main thread, and it is done once the database row for id 1 is
		// no longer locked.
		LocalServer.waitFor(() -> !new DBAdapter(app).selectSoundItem(1).isLocked());
		pass(Duration.ZERO);
		assertEquals(app.getString(R.string.download_complete), ShadowToast.getTextOfLatestToast());
		// The progress dialog has been dismissed, not merely left behind the toast.
		assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());

		SoundItem rain1 = new DBAdapter(app).selectSoundItem(1);
		File file = app.getFileStreamPath("rain1");
		assertEquals("file://" + file.getPath(), rain1.getResourcePath());
		// The stored file must match the served file byte for byte.
		assertTrue(Arrays.equals(Files.readAllBytes(new File("stubs/standin/files/media.example/sounds/ogg/rain1.ogg").toPath()),
				Files.readAllBytes(file.toPath())));
		tile(sounds, "Rain 1").performClick();
		// The tile started the player, so the host is paused and stopped as a covered activity
		// would be before the player launches.
		host.pause().stop();
		launchNext(SoundItemActivity.class);
		assertTrue(binder.isPlaying());
		assertEquals(1, binder.getCurrentPlayingSoundId());
	}

	/** Picks the row of the More tab's recommend dialog; the posts ask first. */
	private void recommend(Activity more, int row) {
		more.findViewById(R.id.more_viewgroup_recommand_to_friend).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
		pass(Duration.ZERO);
	}

	@Test
	public void moreTabSignsOutAndInToFacebookAndRecommendsTheApp() throws Exception {
		ActivityController<SoundMassageTabHostActivity> host = launch(new Intent(app, SoundMassageTabHostActivity.class));
		// Clicks the fourth tab indicator to switch to the More tab, the way a user would.
		host.get().getTabWidget().getChildAt(3).performClick();
		pass(Duration.ZERO);
		Activity more = host.get().getCurrentActivity();
		SharedPreferences session = app.getSharedPreferences("facebook-session", 0);
		more.findViewById(R.id.more_viewgroup_facebook).performClick();
		pass(Duration.ZERO);
		// The first tap signs in and saves an access token.
		assertNotNull(session.getString("access_token", null));
		// Tapped again, the row signs out, then in again once the logout is done.
		more.findViewById(R.id.more_viewgroup_facebook).performClick();
		// Signing out clears the token at once, while signing in again finishes asynchronously.
		assertNull(session.getString("access_token", null));
		LocalServer.waitFor(() -> session.getString("access_token", null) != null);

		// The thanks shown after an unlock is shown after a recommendation too: it tells of no unlock.
		String thanks = app.getString(R.string.KEY_TK);
		assertFalse(thanks.contains("unlock"));
		recommend(more, 0);
		// Row 0 starts an activity, and answering it with RESULT_OK makes the More screen show its
		// thanks.
		shadowOf(more).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, null);
		ok(thanks);

		recommend(more, 1);
		ok(app.getString(R.string.KEY_RECOMMEND_MSG));
		awaitDialog(thanks);
		List<ShadowLog.LogItem> replies = ShadowLog.getLogsForTag("facebook");
		// The latest Facebook reply must be the feed post's id.
		assertTrue(replies.get(replies.size() - 1).msg.matches("\\{\"id\":\"me_feed_\\d+\"\\}"));
		ok(thanks);

		recommend(more, 2);
		ok(app.getString(R.string.KEY_RECOMMEND_MSG));
		signInToTwitter(more);
		awaitDialog(thanks);

		installKakaoTalk();
		recommend(more, 3);
		String message = app.getString(R.string.KEY_KAKAOTALK_RECOMMEND, app.getString(R.string.url_free_google));
		// URLEncoder with UTF-8 encodes spaces as "+", and the trailing "&" shows that more
		// parameters follow the message.
		assertTrue(shadowOf(app).getNextStartedActivity().getDataString()
				.startsWith("kakaolink://sendurl?msg=" + URLEncoder.encode(message, "UTF-8") + "&"));
	}
}
