package net.daum.mobilead.protocol;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

/**
 * 
 * AdWebView용 WebViewClient.<br>
 * WebView에서 발생되는 화면 이벤트를 핸들링한다.
 *
 */
public class AdWebViewClient extends WebViewClient {

	private AdChangedHandler handler = null;
	private boolean stateError;

	/**
	 * 현재의 AdWebView를 담고있는 Layout<br>
	 * AdWebView 간에 화면전환시 AdWebView를 핸들링해야하는데 이 Layout을 사용한다.
	 */
	private RelativeLayout parentLayout;
	
	private WebView oldWebView;
	
	/**
	 * 기본 Constructor<br>
	 * 파라미터로 전달받은 Layout을 할당한다.
	 * 
	 * @param rl AdWebView를 담고있는 Layout
	 */
	public AdWebViewClient(RelativeLayout rl) {
		super();
		this.parentLayout = rl;
	}
	
	/**
	 * AdWebView에서 처리된 Event를 MobileAdView에 전달하기 위해 MobileAdView에 설정된 AdChangedHandler를
	 * 받아온다.
	 * 
	 * @param handler MobileAdView에 설정된 AdChangedHandler
	 */
	public void setAdChangedHandler(AdChangedHandler handler) {
		this.handler = handler;
		stateError = false;
	}
	
	/**
	 * AdWebView의 Loading이 시작될 때 호출되는 Event
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		
	}
	
	/**
	 * AdWebView의 Loading이 종료될 때 호출되는 Event.
	 * 
	 * <p>
	 *	- 오류 없이 Loading이 된 경우,<br> 
	 *	Layout의 View를 현재 WebView로 교체하고 이전 WebView를 Destroy 한다.
	 *	
	 * @param view 현재 Loading 된 WebView.
	 * @param url 
	 * 
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
		if(!stateError){
			parentLayout.removeAllViews();
			parentLayout.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
			
			RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) parentLayout.getLayoutParams();
			p.addRule(RelativeLayout.BELOW);
			
			if (oldWebView!=null) {
				oldWebView.destroy();
			}
			
			oldWebView = view;

			if(handler != null){
				handler.onAdChanged();
			}
		}
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		this.stateError = true;
		if(handler != null){
			handler.onError(errorCode, description);
		}
	}

}
