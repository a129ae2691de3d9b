/*
 * Shows Twitter's OAuth sign-in page in a WebView and, when the page redirects to the callback
 * URL, exchanges the returned verifier for an access token that TwitterSession saves, then
 * finishes with a result code. onCreate builds the views, wires the close button and clears
 * cookies; each onResume fetches a request token and authorization URL off the UI thread and loads
 * that URL. The nested WebViewClient shows or hides the spinner per page load and intercepts the
 * callback redirect. The twitter and requestToken fields written by the onResume task are read by
 * the callback task, so the exchange only works after that task has obtained a token.
 */
package com.sollelix.android.soundmassage.appcomponents;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sollelix.android.framework.sns.TwitterConfig;
import com.sollelix.android.framework.sns.TwitterSession;
import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.constants.Constants;
import com.sollelix.android.soundmassage.util.Log;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * 	Activity for Twitter Login using WebView
 */
public class TwitterWebAuth extends BaseActivity implements View.OnClickListener {

	public final static int REQUEST_CODE = 0x1000;
	public final static String KEY_ACCESS_TOKEN = "twitter.access.token";
	public final static String KEY_ACCESS_TOKEN_SECRET = "twitter.access.token.secret";
	/**
	 * Name of the query parameter read from the callback URL in shouldOverrideUrlLoading.
	 */
	public final static String KEY_OAUTH_VERIFIER = "oauth_verifier";

	Intent mIntent;

	private static final String TAG = "TwitterWebAuth";
	/**
	 * Created in the onResume task and reused by the callback task, because getOAuthAccessToken
	 * must run on the instance that issued the request token.
	 */
	private Twitter twitter = null;
	private RequestToken requestToken;
	private WebView mWebView;

	/**
	 * Passed with the token request; any redirect whose URL starts with this prefix is intercepted
	 * instead of loaded.
	 */
	final String CALLBACK_URL = "myapp://oauth";

	private String authorizationUrl = null;

	private View mLoadingSpinner;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sns_webauth);

		setupViews();	
		addBtnListener();
		// Runs before any page loads, so the sign-in page cannot reuse cookies from an earlier
		// session.
		clearCookies();
		
	}
	
	private void setupTopbar() {

		((TextView) findViewById(R.id.common_top_bar_text_title)).setText(R.string.Connect_to_Twitter);
		findViewById(R.id.common_top_bar_btn_back).setVisibility(View.GONE);
		findViewById(R.id.common_top_bar_btn_second).setBackgroundResource(R.drawable.common_btn_close_selector);
	}
	
	
	/**
	 * Setup view methods
	 */
	private void setupViews() {

		setupTopbar();
		
		mWebView = (WebView)findViewById(R.id.webview);
		mWebView.setWebViewClient(new TwitterWebViewClient());
		mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);

		mLoadingSpinner = findViewById(R.id.loading_spinner);

	}

	@Override
	void onServiceConnected(ComponentName className, SoundPlayServiceBinder service) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only RESULT_CLOSE_ALL is acted on: it is passed on to this activity's own caller and
		// this screen closes as well.
		switch (resultCode) {
		case Constants.RESULT_CLOSE_ALL:
			setResult(Constants.RESULT_CLOSE_ALL);
			finish();
	        break;
	    default:
	        break;
	    }
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {

		super.onResume();

		// The token request is network I/O, so it runs off the UI thread; because it runs on every
		// resume, returning to this screen fetches a new token and reloads the page.
		AsyncTask<Object, Object, Object> twitterTask = new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {

				TwitterFactory factory = new TwitterFactory(TwitterConfig.getTwitterConfiguration());
				twitter = factory.getInstance();
				try {

					requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
					authorizationUrl = requestToken.getAuthorizationURL();
										
				} catch (TwitterException e) {
					// On failure authorizationUrl keeps its previous value, which is null until a
					// token is first obtained, and onPostExecute loads nothing only in that null
					// case.
					e.printStackTrace();
				}

				return authorizationUrl;

			}

			// The WebView is used on the UI thread only.
			@Override
			protected void onPostExecute(Object authorizationUrl) {

				// No authorization URL could be obtained, nothing to load
				if (authorizationUrl == null) {
					return;
				}

				Log.d(TAG, "AuthURL: " + authorizationUrl.toString());
				mWebView.loadUrl(authorizationUrl.toString());

				WebSettings settings = mWebView.getSettings();
				settings.setJavaScriptEnabled(true);
				// Saving passwords and form data is turned off, so credentials typed on the page
				// are not kept by the WebView.
				settings.setSavePassword(false);
				settings.setSaveFormData(false);

			}

		};

		// The empty-string argument is ignored by doInBackground.
		twitterTask.execute("");

	}

	/**
	 * Clear all the cookies
	 */
	public void clearCookies()
	{

	    CookieManager cookieManager = CookieManager.getInstance();
	    // Removes the cookies of every site in the app's WebView cookie store, not only Twitter's.
	    cookieManager.removeAllCookie();
	
	}

	/**
	 * 	Set the button's listener.
	 * @param id 	Button's resource id
	 */
	private void setBtnListener(int id)
	{

		View btn = findViewById(id);
		btn.setOnClickListener(this);

	}	
	
	/**
	 * 	Set all the buttons' listener.
	 */
	private void addBtnListener()
	{

		setBtnListener(R.id.common_top_bar_btn_second);
		
	}
	
	@Override
	public void onClick(View v) {

		switch(v.getId())
		{
		
			case R.id.common_top_bar_btn_second:
				// The close button follows the same path as the back key.
				onBackPressed();
				break;
				
			default:
				break;
		}

	}
	
	/**
	 * While the spinner is visible, a press only hides it and the page keeps loading; the spinner
	 * reappears at the next onPageStarted, and a press with no spinner finishes with the slide-out
	 * animation.
	 */
	@Override
	public void onBackPressed() {

		// Check WebView loading status
		if(mLoadingSpinner.isShown())
		{
			mLoadingSpinner.setVisibility(View.GONE);
		}
		else
		{
			finish();
			overridePendingTransition(R.anim.hold, R.anim.slide_bottom_out);
		}
		
	}

	
	/**
	 * 	Sub-Class: WebViewClient
	 */
	private class TwitterWebViewClient extends WebViewClient {	
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			
			super.onPageStarted(view, url, favicon);
			mLoadingSpinner.setVisibility(View.VISIBLE);	
		
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			boolean result = false;		
			Log.d(TAG, "Redirect URL: " + url);
			
			if (url.startsWith(CALLBACK_URL)) {
							
				// The token exchange is a network call, so it runs in the background, and the
				// activity is finished from there once the result is set.
				new AsyncTask< Void, Void, Void >(){
				
					@Override
					protected Void doInBackground(Void... params) {

						String verifier = Uri.parse(url).getQueryParameter(KEY_OAUTH_VERIFIER);

						// With no verifier in the callback nothing is saved, but the screen still
						// finishes with RESULT_OK; a failed exchange finishes with RESULT_CANCELED.
						int resultCode = RESULT_OK;
						if (verifier != null) {

							try {

								AccessToken at = twitter.getOAuthAccessToken(verifier);
								TwitterSession sess = new TwitterSession(twitter);
								sess.save(getApplicationContext(), at);

							} catch (TwitterException e) {

								e.printStackTrace();
								resultCode = RESULT_CANCELED;
							
							}

						}

						// The launching intent is returned as result data; the tokens are stored
						// by TwitterSession.save, not added to this intent.
						Intent intent = getIntent();
						setResult(resultCode, intent);
						finish();
						return null;
					}
				}.execute();

				// Returning true stops the WebView from trying to load the custom-scheme callback
				// URL.
				result = true;
				
			}

			return result;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);

			mLoadingSpinner.setVisibility(View.GONE);

		}	

		
	} // End of the Sub-Class	
	
	
}
