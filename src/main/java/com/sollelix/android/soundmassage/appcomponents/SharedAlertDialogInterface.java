package com.sollelix.android.soundmassage.appcomponents;

import android.content.Intent;
import android.view.View;

public interface SharedAlertDialogInterface {
	public void saveImage(View view, String url);
	public void startSnsWriter(int what, View view, String url);
	public void startKakaoLink(Intent it);
	public void showShareDialog(View view, String url);
}
