/*
 * Robolectric tests of the base screens. Screen checks that BaseActivity registers itself in
 * ContextHolder while resumed and drives its loading dialog. WebScreen checks that
 * SollelixWebModulActivity fetches a version and a zipped page set from a local server, unpacks
 * them into the files directory and loads them in its WebView, and that it warns when offline with
 * nothing stored yet.
 */
package com.sollelix.android.framework.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollelix.android.framework.R;
import com.sollelix.android.framework.util.CheckInternet;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

	/**
	 * The smallest BaseActivity: a platform list-item layout, plus a way to call the protected
	 * loading indicator.
	 */
	public static class Screen extends BaseActivity {
		public Screen() {
			super(android.R.layout.simple_list_item_1);
		}

		void showLoading() {
			showLoadingIndicator();
		}
	}

	/** A promotion page served from the base URL that the test sets. */
	public static class WebScreen extends SollelixWebModulActivity {
		/**
		 * Static so the test can point it at the local server before the activity is built.
		 */
		static String baseUrl;
		WebView web;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// Type, base URL and locale are set before super.onCreate; the server below serves
			// only the download path for type 0 and theme1.
			setType(0);
			setBaseUrl(baseUrl);
			setLocale(Locale.getDefault().toString(), "theme1");
			super.onCreate(savedInstanceState);
			web = new WebView(this);
			setContentView(web);
			// The web view is handed over only after it is the content view, and it is the view
			// that the assertions read loaded URLs from.
			setWebview(web);
		}
	}

	@Test
	public void baseActivityTracksItselfAndShowsLoadingUntilDataArrives() {
		ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
		Screen screen = controller.get();
		// After setup the screen is resumed and is the current activity.
		assertSame(screen, ContextHolder.getInstance().getCurrentActivity());

		screen.showLoading();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// An event, even a null one, ends loading and dismisses the dialog.
		screen.handleEvent(null);
		assertFalse(screen.isLoading());
		assertFalse(loading.isShowing());

		screen.load();
		screen.showLoading();
		// Pausing clears the current activity and hides a dialog that is still loading.
		controller.pause();
		assertNull(ContextHolder.getInstance().getCurrentActivity());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		LinearLayout loadingLayout = new LinearLayout(screen);
		TextView text = new TextView(screen);
		text.setId(R.id.item_text);
		loadingLayout.addView(text);
		// The style is applied to the R.id.item_text view inside the given layout: black text with
		// a white shadow.
		screen.setLoadingViewResourceId(loadingLayout, R.style.BlackBaseSecondaryText);
		assertEquals(screen.getResources().getColor(R.color.black), text.getCurrentTextColor());
		assertEquals(screen.getResources().getColor(R.color.white), text.getShadowColor());
	}

	@Test
	public void webModuleDownloadsItsPagesAndShowsThemOrWarnsOffline() throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(zip);
		out.putNextEntry(new ZipEntry("_promotion/index.html"));
		out.write("<p>new sounds</p>".getBytes("UTF-8"));
		out.close();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// The version file answers 3, the zip holds one page under _promotion, and any other
			// path gets a 404.
			byte[] body = path.equals("/latest_version") ? "3\n".getBytes()
					: path.equals("/download/0/theme1.zip") ? zip.toByteArray() : null;
			// A length of -1 tells the server that the 404 has no body.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				OutputStream os = exchange.getResponseBody();
				os.write(body);
				os.close();
			}
			exchange.close();
		});
		server.start();
		WebScreen.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
		Context app = org.robolectric.RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		ShadowConnectivityManager network = shadowOf(connectivity);
		// Kept so the online state can be restored after each offline step.
		NetworkInfo online = connectivity.getActiveNetworkInfo();

		// Offline with nothing downloaded yet: the warning.
		ReflectionHelpers.setStaticField(CheckInternet.class, "instance", null);
		// CheckInternet is cleared above so that it reads the network state set here rather than a
		// value cached by an earlier test.
		network.setActiveNetworkInfo(null);
		WebScreen offline = Robolectric.buildActivity(WebScreen.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(offline.getString(R.string.networkProblem), shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		network.setActiveNetworkInfo(online);
		try {
			// A screen closed while its check runs keeps no dialog, and the check loads nothing.
			PausedExecutorService background = new PausedExecutorService();
			// Background tasks now wait in this executor, so the screen can be closed before its
			// check runs.
			ShadowPausedAsyncTask.overrideExecutor(background);
			ActivityController<WebScreen> closed = Robolectric.buildActivity(WebScreen.class).setup();
			Dialog loading = ShadowDialog.getLatestDialog();
			assertTrue(loading.isShowing());
			// Destroying the screen dismisses its loading dialog at once.
			closed.pause().stop().destroy();
			assertFalse(loading.isShowing());
			background.runAll();
			// The default executor comes back before later screens are built, so their tasks run
			// on their own.
			ShadowPausedAsyncTask.overrideExecutor(null);
			shadowOf(Looper.getMainLooper()).idle();
			// The check finished after the screen was gone, and it loaded no page.
			assertNull(shadowOf(closed.get().web).getLastLoadedUrl());

			WebScreen screen = Robolectric.buildActivity(WebScreen.class).setup().get();
			File page = new File(screen.getFilesDir(), "_promotion/index.html");
			// The download runs on a real thread against the real server, so this polls for up to
			// 500 times 10 ms, idling the looper each time so the result can be delivered.
			for (int i = 0; i < 500 && shadowOf(screen.web).getLastLoadedUrl() == null; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// The page is loaded from the files directory where the zip was unpacked, not from the
			// server.
			assertEquals("file://" + page.getParent() + "/index.html", shadowOf(screen.web).getLastLoadedUrl());
			assertTrue(page.isFile());
			// The first download (the locale is new) keeps the server's version.
			assertEquals(3, screen.getUpdateLastSuccessfull());
		} finally {
			// Stopped in finally so the port is freed even when an assertion fails.
			server.stop(0);
		}

		// Offline once the pages are here: they show, with no warning.
		ReflectionHelpers.setStaticField(CheckInternet.class, "instance", null);
		// Offline once more, with the pages already stored from the download above.
		network.setActiveNetworkInfo(null);
		WebScreen later = Robolectric.buildActivity(WebScreen.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The stored page loads, and no check of the network stops it.
		assertEquals("file://" + later.getFilesDir() + "/_promotion/index.html", shadowOf(later.web).getLastLoadedUrl());
	}
}
