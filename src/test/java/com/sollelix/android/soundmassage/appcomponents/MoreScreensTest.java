/*
 * Drives the More tab and the screens it opens through AppHost, using launch, pass and launchNext
 * with a fresh database for each test. Every test clicks real views and then reads what the app
 * did from Robolectric's record of started activities, dialogs, wake locks and web view loads. The
 * helpers cut the repetition: chosen unwraps a chooser, open launches a screen, resId names the
 * resource a drawable came from, and text reads a label.
 */
package com.sollelix.android.soundmassage.appcomponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.PowerManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.android.Facebook;
import com.facebook.android.SessionStore;
import com.sollelix.android.framework.LocalServer;
import com.sollelix.android.framework.util.CheckInternet;
import com.sollelix.android.framework.util.PrefUtil;
import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.database.DBAdapter;
import com.sollelix.android.soundmassage.manager.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The More tab and the screens it opens, joined as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest extends AppHost {

	/** The intent a chooser offers, after checking that the app started that chooser. */
	private Intent chosen() {
		// This consumes the started intent, so a caller that still needs the chooser intent must
		// peek at it first.
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the offered intent as its EXTRA_INTENT.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private <T extends Activity> T open(Class<T> type) throws Exception {
		// Only the activity is returned, so screens opened this way cannot be paused or closed by
		// the test.
		return this.<T>launch(new Intent(app, type)).get();
	}

	private static int resId(Drawable drawable) {
		// This lets the tests compare backgrounds with R.drawable ids instead of with bitmaps.
		return shadowOf(drawable).getCreatedFromResId();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void eachMoreRowOpensWhatItShouldAndBuyingHidesThePurchaseRow() throws Exception {
		ActivityController<SoundMassageTabHostActivity> host = launch(new Intent(app, SoundMassageTabHostActivity.class));
		// The child at index 3 is the More tab, as the cast below expects.
		host.get().getTabWidget().getChildAt(3).performClick();
		// Passing no time still runs the looper, so the tab's child activity is created.
		pass(Duration.ZERO);
		MoreActivity more = (MoreActivity) host.get().getCurrentActivity();
		assertEquals(more.getString(R.string.More_Title), text(more, R.id.common_top_bar_text_title));
		int[] rows = { R.id.more_purchase, R.id.more_viewgroup_recommanded_apps, R.id.more_viewgroup_faq,
				R.id.more_viewgroup_bg_select, R.id.more_viewgroup_twitter, R.id.more_viewgroup_about };
		Class<?>[] screens = { PurchaseActivity.class, RecommendedAppsActivity.class, FAQActivity.class,
				BackgroundSelectorActivity.class, TwitterWebAuth.class, AboutActivity.class };
		// The rows and screens arrays run in parallel, and each click must start exactly its own
		// screen; consuming the intent keeps each iteration apart.
		for (int i = 0; i < rows.length; i++) {
			more.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}

		more.findViewById(R.id.more_viewgroup_feedback).performClick();
		Intent mail = chosen();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("[Sound Massage]", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body carries the app name and the manifest's version on a line of their own.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Sound Massage 1.0\n"));

		more.findViewById(R.id.more_viewgroup_review).performClick();
		Intent review = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, review.getAction());
		assertEquals("market://details?id=com.sollelix.android.soundmassage", review.getDataString());

		// Facebook signs in through its SDK (the stand-in completes at once); nothing is started.
		more.findViewById(R.id.more_viewgroup_facebook).performClick();
		pass(Duration.ZERO);
		// A stored session is proof that the sign-in completed.
		assertTrue(SessionStore.restore(new Facebook("YOUR_FACEBOOK_APP_ID"), more));
		assertNull(shadowOf(app).getNextStartedActivity());

		// Recommend to a friend: mail, Facebook and Twitter (KakaoTalk is not installed); mail opens the chooser.
		more.findViewById(R.id.more_viewgroup_recommand_to_friend).performClick();
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = share.getListView();
		assertEquals(3, list.getAdapter().getCount());
		String[] labels = { more.getString(R.string.KEY_EMAIL), more.getString(R.string.KEY_FACE_BOOK),
				more.getString(R.string.KEY_TWITTER) };
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], list.getAdapter().getItem(i));
		}
		// Item 0 is mail, the first label checked above.
		shadowOf(share).clickOnItem(0);
		Intent recommend = chosen();
		assertEquals(more.getString(R.string.KEY_MAIL_RECOMMEND_TITLE), recommend.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body is the template filled with the free Google Play link.
		assertEquals(more.getString(R.string.KEY_MAIL_RECOMMEND_BODY, more.getString(R.string.url_free_google)),
				recommend.getStringExtra(Intent.EXTRA_TEXT));

		// After the upgrade the test checks a newly opened screen, not the one already shown.
		new DBAdapter(more).updatePremium();
		more = open(MoreActivity.class);
		assertEquals(View.GONE, more.findViewById(R.id.more_purchase).getVisibility());
	}

	@Test
	public void autoLockKeepsTheScreenOnAndIsKeptInThePreferences() throws Exception {
		ActivityController<MoreActivity> first = launch(new Intent(app, MoreActivity.class));
		MoreActivity more = first.get();
		ToggleButton lock = (ToggleButton) more.findViewById(R.id.more_btn_auto_lock);
		// A fresh test starts with the toggle off.
		assertFalse(lock.isChecked());
		lock.performClick();
		assertTrue(new PrefUtil(app).getBoolean("is_auto_lock_on", false));
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		lock.performClick();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// The toggle goes on, off and then on again, so the preference stays true for the later
		// screen.
		lock.performClick();

		// Keeps the first screen's lock, because the later screen replaces the latest lock.
		PowerManager.WakeLock gone = ShadowPowerManager.getLatestWakeLock();

		// A later More screen (after a restart of the app) shows the toggle on and holds the lock again;
		// the screen that is gone holds none, so turning the toggle off lets the screen go dark.
		close(first);
		assertFalse(gone.isHeld());
		MoreActivity later = open(MoreActivity.class);
		ToggleButton laterLock = (ToggleButton) later.findViewById(R.id.more_btn_auto_lock);
		assertTrue(laterLock.isChecked());
		// The latest lock now belongs to the later screen.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		laterLock.performClick();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void aPresetAndAPickedImageBecomeTheBackground() throws Exception {
		BackgroundSelectorActivity screen = open(BackgroundSelectorActivity.class);
		View root = screen.findViewById(R.id.common_viewgroup_root);
		ToggleButton first = (ToggleButton) screen.findViewById(R.id.background_toggle_btn_01);
		assertTrue(first.isChecked());
		// Preset 01 is the default background.
		assertEquals(R.drawable.background_image_01, resId(root.getBackground()));
		screen.findViewById(R.id.background_toggle_btn_03).performClick();
		assertFalse(first.isChecked());
		// Here button 03 gives background id 2.
		assertEquals(2, ThemeManager.getInstance().getCurrentBackgroundId());
		assertEquals(R.drawable.background_image_03, resId(root.getBackground()));

		screen.findViewById(R.id.background_btn_from_gallery).performClick();
		// Peeked before chosen() consumes it, because the result must be delivered against this
		// same chooser intent.
		Intent chooser = shadowOf(app).peekNextStartedActivity();
		Intent pick = chosen();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		Uri image = Uri.parse("content://media/external/images/media/7");
		// The resolver serves a generated 16 by 24 PNG for the picked image's URI.
		shadowOf(app.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(LocalServer.png(16, 24)));
		shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
		assertEquals(16, ((BitmapDrawable) root.getBackground()).getBitmap().getWidth());
		// -1 marks a picked image in place of a preset.
		assertEquals(-1, ThemeManager.getInstance().getCurrentBackgroundId());

		// Later screens show the picked image too, with no preset checked.
		BackgroundSelectorActivity later = open(BackgroundSelectorActivity.class);
		assertTrue(later.findViewById(R.id.common_viewgroup_root).getBackground() instanceof BitmapDrawable);
		assertFalse(((ToggleButton) later.findViewById(R.id.background_toggle_btn_03)).isChecked());
	}

	@Test
	public void aboutShowsTheManifestVersionAndTheLocalizedInfoImage() throws Exception {
		AboutActivity about = open(AboutActivity.class);
		// The title shows the manifest's version name.
		assertEquals("Ver. 1.0", text(about, R.id.common_top_bar_text_title));
		assertEquals(R.drawable.bg_info_eng, resId(about.findViewById(R.id.about_image_title_image).getBackground()));
		about.findViewById(R.id.common_top_bar_btn_back).performClick();
		assertTrue(about.isFinishing());

		// Adding the Korean locale on top of the config makes new screens load the Korean info
		// image.
		RuntimeEnvironment.setQualifiers("+ko-rKR");
		AboutActivity korean = open(AboutActivity.class);
		assertEquals(R.drawable.bg_info_kor, resId(korean.findViewById(R.id.about_image_title_image).getBackground()));
	}

	@Test
	public void faqShowsTheNoticePageOrWarnsOfflineAndItsRequestButtonOpensMail() throws Exception {
		// Left for a moment while the update check runs, the screen shows the page once back.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		ActivityController<FAQActivity> shown = launch(new Intent(app, FAQActivity.class));
		// A pause and a resume in the middle of the check.
		shown.pause().resume();
		// One closed while its check runs keeps no dialog.
		ActivityController<FAQActivity> closed = launch(new Intent(app, FAQActivity.class));
		// The second screen's dialog is still showing because its check has not run.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		close(closed);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Both screens' checks now run.
		background.runAll();
		// Restores the default executor for the rest of the test.
		ShadowPausedAsyncTask.overrideExecutor(null);
		FAQActivity faq = shown.get();
		WebView web = (WebView) faq.findViewById(R.id.webview);
		// Waits until the web view has been handed a page.
		LocalServer.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		File page = new File(faq.getFilesDir(), "_notice/index.html");
		// The notice page is stored under the app's files directory and loaded from there.
		assertEquals("file://" + page, shadowOf(web).getLastLoadedUrl());
		assertTrue(new String(Files.readAllBytes(page.toPath()), "UTF-8").contains("notice-SoundMassage-And.en"));

		faq.findViewById(R.id.faq_btn_request).performClick();
		Intent mail = chosen();
		assertEquals("help@support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Sound Massage 1.0\n"));

		// Resets the CheckInternet singleton, so the next check sees the network removed below.
		LocalServer.restart(CheckInternet.class);
		// A null active network makes the device look offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		FAQActivity offline = open(FAQActivity.class);
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		assertEquals(offline.getString(R.string.networkProblem), shadowOf(alert).getMessage());
	}

	@Test
	public void recommendedAppsLoadsThePageOfTheBuildAndLocaleOpensLinksOutsideAndCloses() throws Exception {
		MoreActivity more = open(MoreActivity.class);
		more.findViewById(R.id.more_viewgroup_recommanded_apps).performClick();
		RecommendedAppsActivity screen = launchNext(RecommendedAppsActivity.class).get();
		WebView web = (WebView) screen.findViewById(R.id.webview);
		// A free Google Play build in en_US.
		assertEquals("http://appdata.example/page/preview/latest/And-G-Soundmassage.en/?t=1352706212",
				shadowOf(web).getLastLoadedUrl());

		// True means the client handled the link itself, and it started a VIEW intent for it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://appdata.example/app/3"));
		Intent link = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://appdata.example/app/3", link.getDataString());

		View close = screen.findViewById(R.id.common_top_bar_btn_second);
		// The close button stays hidden until three seconds have passed.
		assertEquals(View.INVISIBLE, close.getVisibility());
		pass(Duration.ofSeconds(3));
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		// Closing finishes the screen.
		assertTrue(screen.isFinishing());
	}
}
