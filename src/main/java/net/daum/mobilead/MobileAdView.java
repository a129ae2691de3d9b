package net.daum.mobilead;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.daum.mobilead.protocol.AdRefreshTask;
import net.daum.mobilead.protocol.AdUpdater;
import net.daum.mobilead.protocol.MobileAd;
import net.daum.mobilead.protocol.MobileAdSDKError;

/**
 * The Daum ad view: once started, an AdRefreshTask asks the ad server (AdCommon's address) for an
 * ad every getRequestInterval() seconds while the view is shown, and the banner image of the ad
 * received is shown in this view. destroy() ends the requests for good.
 */
public class MobileAdView extends RelativeLayout {

	private static final String TAG = "MobileAdView";

	/**
	 * Seconds between two ad requests; a cached ad younger than this is shown again.
	 */
	private static final int REQUEST_INTERVAL = 60;

	private final ImageView bannerView;
	private final String userAgent;
	private final AdRefreshTask refreshTask;
	private volatile boolean hasAd = false;

	public MobileAdView(Context context) {
		super(context);
		bannerView = new ImageView(context);
		addView(bannerView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		WebView webView = new WebView(context);
		// The user agent of a throwaway WebView is kept for ad requests. The WebView is destroyed
		// at once, since it is never shown.
		userAgent = webView.getSettings().getUserAgentString();
		webView.destroy();
		refreshTask = new AdRefreshTask(this, new AdUpdater() {
			@Override
			public void updateAd(MobileAd mobileAd) {
				showAd(mobileAd);
			}
		});
	}

	public void start() {
		refreshTask.start();
	}

	public void destroy() {
		refreshTask.destroy();
	}

	private void showAd(MobileAd ad) {
		Bitmap banner = null;
		if (ad.getImg() != null) {
			// decodeByteArray gives null for bytes it cannot decode, and that null falls through
			// to the failure below.
			banner = BitmapFactory.decodeByteArray(ad.getImg().buffer(), 0, ad.getImg().length());
		}
		// A failed ad leaves the earlier banner and hasAd as they were.
		if (banner == null) {
			failedDownloadAd(MobileAdSDKError.AD_DOWNLOAD_ERROR_FAILTODRAW, "no banner image in the ad of type " + ad.getType());
			return;
		}
		bannerView.setImageBitmap(banner);
		// This is set only once a banner is shown, and it never goes back to false.
		hasAd = true;
	}

	public boolean hasAd() {
		return hasAd;
	}

	public int getRequestInterval() {
		return REQUEST_INTERVAL;
	}

	/**
	 * The user agent of the device's web view, read when the view was made.
	 */
	public String getUserAgent() {
		return userAgent;
	}

	public void failedDownloadAd(MobileAdSDKError error, String message) {
		// This only logs. A null message adds nothing after the error.
		Log.w(TAG, "no ad shown: " + error + (message != null ? " " + message : ""));
	}
}
