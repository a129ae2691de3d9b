package com.sollelix.android.soundmassage.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sollelix.android.framework.LocalServer;
import com.sollelix.android.framework.base.ContextHolder;
import com.sollelix.android.framework.util.PrefUtil;
import com.sollelix.android.soundmassage.constants.PreferenceKeys;

import net.daum.mobilead.MobileAdView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

	@BeforeClass
	public static void startServer() {
		// Started once for the class, because both tests need the server to answer.
		StandInServer.start();
	}

	@Test
	public void adTypeIsKeptFromTheServersAnswer() throws Exception {
		final PrefUtil prefs = new PrefUtil(ContextHolder.getInstance().getContext());
		AdManager.getInstance().requestAdType();
		// The ad type arrives asynchronously, so the test waits until the preference is written.
		LocalServer.waitFor(() -> prefs.getString(PreferenceKeys.AD_TYPE, null) != null);
		assertEquals("daum", prefs.getString(PreferenceKeys.AD_TYPE, null));
	}

	@Test
	public void containerShowsTheBannerOfTheServersAd() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RelativeLayout container = new RelativeLayout(activity);
		activity.setContentView(container);
		AdManager manager = AdManager.getInstance();
		manager.createAdView(activity, container);
		// Before the server's ad type is known, and with its answer daum, the Daum view is put in.
		// It is replaced once it shows its ad: a view destroyed mid-request interrupts its lookup,
		// which the JVM's hosts-file resolver fails for every thread that waits on the same host.
		MobileAdView first = (MobileAdView) container.getChildAt(0);
		LocalServer.waitFor(first::hasAd);
		PrefUtil prefs = new PrefUtil(activity);
		prefs.setString(PreferenceKeys.AD_TYPE, "daum");
		// A screen that sets itself up again gets a new ad view in place of the old one.
		manager.createAdView(activity, container);
		assertEquals(1, container.getChildCount());
		final MobileAdView adView = (MobileAdView) container.getChildAt(0);
		assertNotSame(first, adView);

		LocalServer.waitFor(adView::hasAd);
		Bitmap banner = ((BitmapDrawable) ((ImageView) adView.getChildAt(0)).getDrawable()).getBitmap();
		// 320 by 48 is the size of the banner the server returns.
		assertEquals(320, banner.getWidth());
		assertEquals(48, banner.getHeight());

		manager.setVisibleAdView(activity, View.GONE);
		assertEquals(View.GONE, adView.getVisibility());
		// Destroying the view also removes it from its container.
		manager.destroyAdView(activity);
		assertEquals(0, container.getChildCount());
		// A screen without an ad view of its own is left alone.
		manager.setVisibleAdView(activity, View.VISIBLE);
		manager.destroyAdView(activity);

		// Another network's type leaves the container empty: no other network's code is here.
		prefs.setString(PreferenceKeys.AD_TYPE, "other");
		manager.createAdView(activity, container);
		assertEquals(0, container.getChildCount());
	}
}
