package com.sollelix.android.soundmassage.manager;

import android.app.Activity;
import android.view.ViewGroup;

import com.sollelix.android.framework.base.ContextHolder;
import com.sollelix.android.framework.manager.ConsumerManager;
import com.sollelix.android.framework.manager.DataManager;
import com.sollelix.android.framework.task.DataEvent;
import com.sollelix.android.framework.task.DataOperation;
import com.sollelix.android.framework.util.HTTPDownloader;
import com.sollelix.android.framework.util.PrefUtil;
import com.sollelix.android.soundmassage.constants.Constants;
import com.sollelix.android.soundmassage.constants.PreferenceKeys;
import com.sollelix.android.soundmassage.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import net.daum.mobilead.MobileAdView;

/**
 * Asks the ad server which ad type to use, and keeps one Daum ad view in each screen's ad
 * container while that type is daum.
 */
public class AdManager extends ConsumerManager {

	private static final String TAG = "AdManager";

	private static AdManager instance;

	/**
	 * An entry keeps its activity referenced until destroyAdView is called for it.
	 */
	private final HashMap<Activity, MobileAdView> adViews = new HashMap<Activity, MobileAdView>();

	private AdManager() {
	}

	public static synchronized AdManager getInstance() {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	/**
	 * GETs the ad type for the locale's country in the background; the answer is kept in the
	 * ad_type preference.
	 */
	public void requestAdType() {
		// The locale's country code, e.g. "KR", is appended as is.
		final String url = Constants.REQUEST_AD_TYPE_URL + Locale.getDefault().getCountry();
		DataManager.getInstance().addTask(this, new DataOperation() {
			@Override
			public Object launch() {
				try {
					// Trimmed so that a trailing newline in the body still compares equal to
					// "daum".
					return new HTTPDownloader(url).getBodyAsString().trim();
				} catch (IOException e) {
					// Only logged: a failed ad type lookup is no reason for an error dialog.
					Log.w(TAG, "ad type not received: " + e);
					// A null result leaves the stored ad type as it was.
					return null;
				}
			}

			@Override
			public int getEventType() {
				return Constants.EVENT_TYPE_AD_TYPE;
			}
		});
	}

	@Override
	public void handleEvent(DataEvent event) {
		// Other event types are ignored here.
		if (event.getType() == Constants.EVENT_TYPE_AD_TYPE && event.getData() != null) {
			new PrefUtil(ContextHolder.getInstance().getContext()).setString(PreferenceKeys.AD_TYPE,
					(String) event.getData());
		}
	}

	/**
	 * Puts a started ad view into the container, in place of the one made before for the activity,
	 * when the stored ad type is daum or not yet known; for any other type (no other network's code
	 * is here) the container stays empty.
	 */
	public void createAdView(Activity activity, ViewGroup container) {
		// Destroying first means repeated calls for one activity never stack two ad views.
		destroyAdView(activity);
		String type = new PrefUtil(ContextHolder.getInstance().getContext()).getString(PreferenceKeys.AD_TYPE, null);
		// The comparison is exact and case-sensitive.
		if (type != null && !type.equals("daum")) {
			return;
		}
		MobileAdView adView = new MobileAdView(activity);
		container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		adViews.put(activity, adView);
		adView.start();
	}

	/**
	 * Stops the activity's ad view and takes it out of its container.
	 */
	public void destroyAdView(Activity activity) {
		MobileAdView adView = adViews.remove(activity);
		if (adView != null) {
			adView.destroy();
			ViewGroup container = (ViewGroup) adView.getParent();
			if (container != null) {
				container.removeView(adView);
			}
		}
	}

	public void setVisibleAdView(Activity activity, int visibility) {
		// Does nothing for an activity without an ad view.
		MobileAdView adView = adViews.get(activity);
		if (adView != null) {
			adView.setVisibility(visibility);
		}
	}
}
