package com.sollelix.android.soundmassage;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import net.daum.mobilead.MobileAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sollelix.android.framework.LocalServer;
import com.sollelix.android.soundmassage.appcomponents.AppHost;
import com.sollelix.android.soundmassage.appcomponents.SoundMassageTabHostActivity;

/**
 * Starts the app as Android does (README, "Start the app"): the manifest's launcher activity, the
 * intro's hand-over, then the tab host. For each screen it prints the views shown (class, id, text)
 * and writes a screenshot, target/start-N-Screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppHost {

	private int screens = 0;

	@Test
	public void start() throws Exception {
		SoundMassageTabHostActivity host = startApp(screen -> {
			try {
				show(screen);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}).get();
		TabHost tabs = host.getTabHost();
		System.out.println("tabs: " + tabs.getTabWidget().getTabCount() + ", current: " + tabs.getCurrentTabTag());
	}

	private void show(Activity screen) throws InterruptedException {
		View decor = screen.getWindow().getDecorView();
		String name = ++screens + "-" + screen.getClass().getSimpleName();
		System.out.println("== " + name);
		final MobileAdView ad = find(decor, MobileAdView.class);
		if (ad != null) {
			LocalServer.waitFor(ad::hasAd);
		}
		print(decor, "");
		decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, decor.getWidth(), decor.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/start-" + name + ".png");
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		System.out.println("screenshot: " + file.getAbsolutePath());
	}

	private static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Prints the views on screen, one a line: class, id and text. */
	private static void print(View view, String indent) {
		// Robolectric's WebView loads nothing and keeps no size; its page is printed.
		if (!view.isShown() || !(view instanceof WebView || view.getGlobalVisibleRect(new Rect()))) {
			return;
		}
		StringBuilder line = new StringBuilder(indent + view.getClass().getSimpleName());
		if (view.getId() > 0) {
			try {
				line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
			} catch (Resources.NotFoundException e) {
				line.append(" #").append(view.getId());
			}
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line.append(" \"").append(((TextView) view).getText()).append('"');
		}
		if (view instanceof WebView) {
			line.append(" page ").append(shadowOf((WebView) view).getLastLoadedUrl());
		}
		System.out.println(line);
		if (view instanceof ViewGroup && !(view instanceof WebView)) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
