/*
 * Singleton that opens a recommended-apps screen from the given activity, choosing the screen by
 * the country of the device locale.
 */
package com.sollelix.android.soundmassage.appcomponents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.util.Log;

import java.util.Locale;

import jp.ralravex.MoreApps.MoreAppsActivity;

/**
 * 광고 관련 Activity 실행 Component
 * 
 */
public final class RecommendManager implements Recommend {

	private static RecommendManager instance; // 인스턴스

	public static Recommend getInstance() {
		// The instance is created on the first call and reused on every later call.
		if (instance == null) {
			instance = new RecommendManager();
		}

		return instance;
	}

	private RecommendManager() {
	}

	@Override
	public void actionRecommendActivity(Activity activity) {
        Intent intent = new Intent();

        // A device whose locale country is JP opens MoreAppsActivity with the ad zone id from
        // resources. Every other country opens RecommendedAppsActivity with a slide-in transition.
        // Both screens are started with request code 0.
        if (Locale.JAPAN.getCountry().equals(getLocale(activity).getCountry())) {
            intent.putExtra("MoreAppsZoneId",
                    activity.getResources().getString(R.string.ad_gmo_id));
            intent.setClass(activity, MoreAppsActivity.class);
            activity.startActivityForResult(intent, 0);
        } else {
            intent.setClass(activity, RecommendedAppsActivity.class);
            activity.startActivityForResult(intent, 0);
            // The transition is set after startActivityForResult, as it must be.
            activity.overridePendingTransition(R.anim.slide_in_vertical,
                    R.anim.hold);
        }
	}
	
	private Locale getLocale(Context context) {
	    Locale locale = context.getResources().getConfiguration().locale;
	    Log.d("NR", "Locale: " + locale.toString() + ", Contry: " + locale.getCountry());
	    return locale;
	}

}
