/*
 * Callbacks a sharing dialog invokes on its host to save a view, post to an SNS type, fire an
 * intent, or reshow sharing.
 */
package com.sollelix.android.soundmassage.appcomponents;

import android.content.Intent;
import android.view.View;

public interface SharedAlertDialogInterface {
	public void saveImage(View view, String dispName);
	public void startSnsWriter(int snsType, View cacheDumpView, String soundName);
	public void startKakaoLink(Intent kakaoLinkIntent);
	public void showShareDialog(View cacheDumpView, String soundName);
}
