package jp.ralravex.MoreApps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.view.KeyEvent;

import com.sollelix.android.framework.LocalServer;
import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.appcomponents.MoreActivity;
import com.sollelix.android.soundmassage.appcomponents.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * More Apps, which the More tab opens in Japan.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+ja-rJP")
public class MoreAppsTest extends AppHost {

	/**
	 * Registers the package with Robolectric's package manager, so the activity and the service
	 * see the app as installed.
	 */
	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/**
	 * Exactly one click row must exist at each check, so later links that only open must add no
	 * row.
	 */
	private static Cursor click(MoreAppsActivity apps) {
		Cursor c = apps.db.rawQuery("SELECT id, adid, status, type, timelog, token FROM clickstatus", null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		return c;
	}

	@Test
	public void moreAppsListsTheStandInsAppsAndLogsAClickThatTheServiceThenMarksInstalled() throws Exception {
		// In Japan the More tab's recommended-apps row opens More Apps for the app's zone.
		MoreActivity more = this.<MoreActivity>launch(new Intent(app, MoreActivity.class)).get();
		more.findViewById(R.id.more_viewgroup_recommanded_apps).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		String zone = more.getString(R.string.ad_gmo_id);
		assertEquals(zone, intent.getStringExtra("MoreAppsZoneId"));

		// The stand-in lists 101 (free, opened as a site) and 102 (paid); 101 is installed.
		install("com.example.moreapps.sleepclock");
		MoreAppsActivity apps = this.<MoreAppsActivity>launch(intent).get();
		// The list is fetched in the background, so web is set only after launch returns.
		LocalServer.waitFor(() -> apps.web != null);
		// 101 is installed before launch, so its id is passed in the loaded URL.
		assertEquals("http://ads.example/moreApps/2/" + zone + "/android/?h=101", shadowOf(apps.web).getLastLoadedUrl());

		// A tap on the paid app is logged as clicked and opened outside with its token.
		String ad = "http://ads.example/click.php?adid=102";
		shadowOf(apps.web).getWebViewClient().onPageStarted(apps.web, ad, null);
		Cursor c = click(apps);
		assertEquals("com.example.moreapps.raindiary", c.getString(0));
		assertEquals(102, c.getInt(1));
		// The columns read here are package, ad id, status 1 and type, and the type is read back
		// as text.
		assertEquals(1, c.getInt(2));
		assertEquals("2", c.getString(3));
		assertTrue(c.getString(5).startsWith("moreApps-" + zone + "-"));
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The row's token is appended as u, so the opened link and the logged click carry the same
		// token.
		assertEquals(ad + "&u=" + c.getString(5), open.getDataString());

		// Once it is installed, the service stamps the paid app's row; it counts 15 minutes later.
		c.close();
		install("com.example.moreapps.raindiary");
		MoreAppsIntentService service = Robolectric.buildService(MoreAppsIntentService.class).create().get();
		// Called directly, so the work runs on this thread and the row can be read right after.
		service.onHandleIntent(new Intent().putExtra("MoreAppsZoneId", zone));
		c = click(apps);
		// The status stays 1, and only the install time is stamped.
		assertEquals(1, c.getInt(2));
		assertTrue(c.getString(4) != null);
		c.close();

		// A link to an ad that is not in the list, or with no ad id, is only opened.
		for (String link : new String[] { "http://ads.example/click.php?adid=999", "http://ads.example/top.php" }) {
			shadowOf(apps.web).getWebViewClient().onPageStarted(apps.web, link, null);
			assertEquals(link, shadowOf(app).getNextStartedActivity().getDataString());
		}
		// Still one row: the two links above were opened without being logged.
		click(apps).close();

		// Back before the list has come closes the screen; a list that comes empty opens links.
		ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
		MoreAppsActivity early = this.<MoreAppsActivity>launch(intent).get();
		early.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(early.isFinishing());
		MoreAppsActivity empty = this.<MoreAppsActivity>launch(intent).get();
		// Later launches run their tasks again. The list of empty is then handed in by hand as an
		// empty page.
		ShadowPausedAsyncTask.overrideExecutor(null);
		empty.onSuccessFetchPage("");
		shadowOf(empty.web).getWebViewClient().onPageStarted(empty.web, ad, null);
		assertEquals(ad, shadowOf(app).getNextStartedActivity().getDataString());
	}
}
