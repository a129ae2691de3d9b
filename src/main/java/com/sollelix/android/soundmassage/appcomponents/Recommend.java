package com.sollelix.android.soundmassage.appcomponents;

import android.app.Activity;

/**
 * 광고 관련 Activity 실행 Component
 */
public interface Recommend {

	/**
	 * This opens the app recommendation screen from the given activity.
	 */
	void actionRecommendActivity(Activity activity);
}
