package net.daum.mobilead.protocol;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 서버에서 받은 광고나 EventClick 시 호출되는 팝업을 보여주기 위한 WebView.
 *
 */
public class AdWebView extends WebView {
	
	/**
	 * 기본 Constructor
	 * 
	 * @param context Context of Application or Activity.
	 */
	public AdWebView(Context context) {
		super(context);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		setFocusable(false);
		setClickable(false);
		setLongClickable(false);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDefaultTextEncodingName("utf-8");
	}
	
	/**
	 * AdWebView는 사용자에 대한 Event를 사용하지 않는것을 기본값으로 한다.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
