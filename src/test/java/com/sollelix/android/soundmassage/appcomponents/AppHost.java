package com.sollelix.android.soundmassage.appcomponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.ForType;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TabHost;

import com.sollelix.android.framework.LocalServer;
import com.sollelix.android.framework.util.CheckInternet;
import com.sollelix.android.soundmassage.database.DBAdapterTest;
import com.sollelix.android.soundmassage.manager.ActivityStackManager;
import com.sollelix.android.soundmassage.manager.AdManager;
import com.sollelix.android.soundmassage.manager.AutoCloseTimerManager;

import standin.StandInServer;

/**
 * The parts of a device that the app's screens need under Robolectric (see build.md), for the
 * start and the screen tests that extend it: real tab hosts with child activities (the shadows
 * below), media info for every sound, the stand-in server, one SoundPlayService that the screens
 * bind and that gets the requests they start, and the activities the app starts, launched as the
 * system would. Each test begins as a fresh process: database and singletons forgotten.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = { AppHost.RealTabHost.class, AppHost.RealTabSpec.class,
		AppHost.RealTabActivity.class, AppHost.RealActivityGroup.class, AppHost.RealActivity.class, AppHost.NoSdkSandbox.class })
public abstract class AppHost {

	// These shadows have no implementations, so they replace Robolectric's own TabHost and TabSpec
	// shadows and Android's tab code runs; RealTabHost keeps the view group behaviour.
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	// TabActivity and ActivityGroup get the same real getParent and dialog handling as Activity,
	// because a class-specific shadow would otherwise replace RealActivity for them.
	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivity {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends RealActivity {
	}

	/**
	 * Robolectric's activity answers getParent() from a field that nothing sets, and keeps managed
	 * dialogs its own way (showDialog(id, args) calls onCreateDialog(id)); here Android's code runs.
	 */
	@Implements(Activity.class)
	public static class RealActivity extends ShadowActivity {
		@RealObject
		private Activity real;

		@ForType(Activity.class)
		interface Direct {
			@org.robolectric.util.reflector.Direct
			Activity getParent();

			@org.robolectric.util.reflector.Direct
			boolean showDialog(int id, Bundle args);

			@org.robolectric.util.reflector.Direct
			void dismissDialog(int id);

			@org.robolectric.util.reflector.Direct
			void removeDialog(int id);
		}

		@Implementation
		protected Activity getParent() {
			return reflector(Direct.class, real).getParent();
		}

		@Implementation
		protected void showDialog(int id) {
			// The one-argument form goes through the two-argument one, so both forms reach the
			// real managed-dialog code.
			showDialog(id, null);
		}

		@Implementation
		protected boolean showDialog(int id, Bundle args) {
			return reflector(Direct.class, real).showDialog(id, args);
		}

		@Implementation
		protected void dismissDialog(int id) {
			reflector(Direct.class, real).dismissDialog(id);
		}

		@Implementation
		protected void removeDialog(int id) {
			reflector(Direct.class, real).removeDialog(id);
		}
	}

	// The class is named by string because it is not in the public SDK; every intent is answered
	// as not being for a sandbox activity.
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		public static boolean isSdkSandboxActivityIntent(Context c, Intent i) {
			return false;
		}
	}

	protected Application app;
	protected ServiceController<SoundPlayService> service;
	protected SoundPlayServiceBinder binder;

	@BeforeClass
	public static void startServer() {
		StandInServer.start();
	}

	@Before
	public void startHost() throws Exception {
		// The database and singletons are forgotten before the service is created, so nothing
		// built by the previous test is picked up.
		DBAdapterTest.forgetDatabase();
		LocalServer.restart(CheckInternet.class, AdManager.class, AutoCloseTimerManager.class, ActivityStackManager.class);
		app = RuntimeEnvironment.getApplication();
		// Every sound reports 600000 ms (ten minutes) and no preparation delay, so it is ready at
		// once and outlasts every timed step in the tests.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		service = Robolectric.buildService(SoundPlayService.class).create();
		// There is only one service instance. Its binder answers every bindService for
		// SoundPlayService, so the screens and the tests see the same playback state.
		binder = (SoundPlayServiceBinder) service.get().onBind(new Intent(app, SoundPlayService.class));
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SoundPlayService.class), binder);
	}

	/** Lets the given time pass on the main looper, handing started service requests over. */
	protected void pass(Duration time) {
		// Time passes first so that posted work runs, then the requests started meanwhile are
		// delivered, then the looper is idled again for the work those requests posted. A request
		// started during that last idle waits for the next pass.
		shadowOf(Looper.getMainLooper()).idleFor(time);
		Intent request;
		while ((request = shadowOf(app).getNextStartedService()) != null) {
			// Robolectric lists the intents of bindService here too; they carry no request.
			if (request.getExtras() != null) {
				// The flags and start id are both 0.
				service.withIntent(request).startCommand(0, 0);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Creates, starts and resumes the activity of the intent. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> ActivityController<T> launch(Intent intent) throws Exception {
		// The class comes from the intent's explicit component, so an intent that carries only an
		// action fails here.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		// This hands to the service the requests the activity started while it was being set up,
		// before the caller looks at anything.
		pass(Duration.ZERO);
		return controller;
	}

	/** Launches the next activity the app started, which must be of the given type. */
	protected <T extends Activity> ActivityController<T> launchNext(Class<T> type) throws Exception {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		// The started intent carries only a ComponentName, so class names are compared.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return launch(intent);
	}

	/** Finishes a screen as the system does once the activity has called finish(). */
	protected static void close(ActivityController<?> controller) {
		// Pause, stop and destroy follow the order the system uses; pausing alone would leave the
		// screen's resources held.
		controller.pause().stop().destroy();
	}

	/**
	 * Starts the app from the manifest's launcher activity and follows the intro (free build,
	 * online): the recommended-apps screen, closed with its close button once that shows, and then
	 * the tab host. onScreen sees each screen as it shows.
	 */
	protected ActivityController<SoundMassageTabHostActivity> startApp(java.util.function.Consumer<Activity> onScreen)
			throws Exception {
		Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<IntroActivity> intro = launch(main);
		onScreen.accept(intro.get());
		// Within this time the intro starts the recommended-apps screen for a result.
		pass(Duration.ofMillis(1200));
		// The intro is paused and stopped as the system does when another activity covers it.
		intro.pause().stop();
		// The request is kept so that the result can be returned to the very intent that was
		// started.
		Intent request = shadowOf(intro.get()).getNextStartedActivityForResult().intent;
		ActivityController<RecommendedAppsActivity> apps = launchNext(RecommendedAppsActivity.class);
		// The close button only shows after 3 seconds.
		pass(Duration.ofSeconds(3));
		onScreen.accept(apps.get());
		apps.get().findViewById(com.sollelix.android.soundmassage.R.id.common_top_bar_btn_second).performClick();
		close(apps);
		// Restart, result, then resume is the order the system uses: onActivityResult comes before
		// onResume.
		intro.restart();
		shadowOf(intro.get()).receiveResult(request, shadowOf(apps.get()).getResultCode(), null);
		intro.resume();
		ActivityController<SoundMassageTabHostActivity> host = launchNext(SoundMassageTabHostActivity.class);
		// The intro is closed only after the tab host has been taken from the started list.
		close(intro);
		onScreen.accept(host.get());
		return host;
	}
}
