package com.sollelix.android.soundmassage.kakaotalk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * A KakaoTalk "send URL" link: the intent that hands a message and a link to the messenger,
 * which is available only when an installed app handles it.
 */
public class KakaoLink {

	private static final String LINK_BASE = "kakaolink://sendurl";

	private final Context mContext;
	private final Intent mIntent;

	public KakaoLink(Context context, String url, String appId, String appVer, String msg,
			String encoding) throws UnsupportedEncodingException {
		mContext = context;
		// Each value is encoded in the given charset. A null value makes URLEncoder throw.
		String link = LINK_BASE + "?msg=" + URLEncoder.encode(msg, encoding)
				+ "&url=" + URLEncoder.encode(url, encoding)
				+ "&appid=" + URLEncoder.encode(appId, encoding)
				+ "&appver=" + URLEncoder.encode(appVer, encoding);
		mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
	}

	public boolean isAvailable() {
		// MATCH_DEFAULT_ONLY counts only activities that take the default category, as
		// startActivity needs.
		return !mContext.getPackageManager()
				.queryIntentActivities(mIntent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	public Intent getIntent() {
		return mIntent;
	}
}
