/*
 * Shows a recommended-apps web page inside a WebView and logs usage to Flurry. Before calling
 * super.onCreate it configures the web module base class with a type, a base address, a default
 * locale and a page key per locale. The keys depend on whether the build is free, and then on the
 * billing type or the market type. After that it registers with ActivityStackManager, inflates the
 * layout, applies the theme background and hands the WebView to the base class. It hides the
 * top-bar buttons and routes clicks through patchEvents. A Flurry session is opened in onStart and
 * closed in onStop.
 */
package com.sollelix.android.soundmassage.appcomponents;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sollelix.android.purchase.module.BaseBillingActivity;
import com.sollelix.android.purchase.module.BillType;
import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.manager.ActivityStackManager;
import com.sollelix.android.soundmassage.manager.ThemeManager;
import com.sollelix.android.soundmassage.util.Log;
import com.flurry.android.FlurryAgent;

import java.util.Locale;

public class RecommendedAppsActivity extends SollelixWebModulActivity implements View.OnClickListener {

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.d("NR","[onStart]");
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These setters run before super.onCreate below, so the values are already in place when
		// the base class's onCreate executes.
		setType(0);
		setBaseUrl("http://appdata.example/page/preview/latest/");
		setDefaultLocale(Locale.US.toString());
		
		Resources res = getResources();
		// Only a resource value of exactly 1 counts as free; any other value takes the paid
		// branch.
		boolean isFree = res.getInteger(R.integer.is_free) == 1;
		int marketType = res.getInteger(R.integer.market_type);
		int samsungApps = res.getInteger(R.integer.samsungapps);
		res.getInteger(R.integer.google);
		int tstore = res.getInteger(R.integer.tstore);
		
		// Free builds choose by billing type. GOOGLE billing gets five keys, with CHINA and TAIWAN
		// sharing the same key, plus a promotion value. Any other billing type gets four keys with
		// no TAIWAN entry and no promotion value.
		if(isFree){
			if(BaseBillingActivity.getBillType(this) == BillType.GOOGLE){
				setLocale(Locale.KOREA.toString(), "And-G-Soundmassage.ko");
				setLocale(Locale.JAPAN.toString(), "And-G-Soundmassage.ja");
				setLocale(Locale.CHINA.toString(), "And-G-Soundmassage.tw");
				setLocale(Locale.US.toString(), "And-G-Soundmassage.en");
				setLocale(Locale.TAIWAN.toString(), "And-G-Soundmassage.tw");
				setPromotionValue("/?t=1352706212");
			}else{
				setLocale(Locale.KOREA.toString(), "SoundMassage-And.ko");
				setLocale(Locale.JAPAN.toString(), "SoundMassage-And.jp");
				setLocale(Locale.CHINA.toString(), "SoundMassage-And.cn");
				setLocale(Locale.US.toString(), "SoundMassage-And.en");
			}
		}else{
			// Paid builds compare market_type with the samsungapps and tstore resource integers in
			// that order. For example, market_type 3 with samsungapps 3 takes the first branch
			// even if tstore is also 3. Anything unmatched gets the same keys as free GOOGLE
			// billing.
			if(marketType == samsungApps){
				setLocale(Locale.KOREA.toString(), "And-Samsung-Sound-paid-ko");
				setLocale(Locale.JAPAN.toString(), "And-Samsung-Sound-paid-ja");
				setLocale(Locale.CHINA.toString(), "And-Samsung-Sound-paid-tw");
				setLocale(Locale.TAIWAN.toString(), "And-Samsung-Sound-paid-tw");
				setLocale(Locale.US.toString(), "And-Samsung-Sound-paid-en");
			}else if(marketType == tstore){
				setLocale(Locale.KOREA.toString(), "SoundMassage-And.ko");
				setLocale(Locale.JAPAN.toString(), "SoundMassage-And.jp");
				setLocale(Locale.CHINA.toString(), "SoundMassage-And.cn");
				setLocale(Locale.US.toString(), "SoundMassage-And.en");
			}else{
				setLocale(Locale.KOREA.toString(), "And-G-Soundmassage.ko");
				setLocale(Locale.JAPAN.toString(), "And-G-Soundmassage.ja");
				setLocale(Locale.CHINA.toString(), "And-G-Soundmassage.tw");
				setLocale(Locale.US.toString(), "And-G-Soundmassage.en");
				setLocale(Locale.TAIWAN.toString(), "And-G-Soundmassage.tw");
				setPromotionValue("/?t=1352706212");
			}
		}
		
		super.onCreate(savedInstanceState);
		
		ActivityStackManager.getInstance().pushActivity(this);
		setContentView(R.layout.activity_recommend_apps);
		setupViews();
		addClickListener();
	}

	private void setupViews() {
		setupTopbar();
		
		View root =  findViewById(R.id.recommanded_apps_panel_root);
		Drawable d = ThemeManager.getInstance().getBackground();
		root.setBackgroundDrawable(d);
		
		WebView v = (WebView) findViewById(R.id.webview);
		setWebview(v);
	}

	/**
	 * The second button gets a close drawable but stays invisible and is passed to setHiddenView.
	 * Its click listener is still attached, so a click on it still reaches onBackPressed.
	 */
	private void setupTopbar() {
		TextView title = (TextView) findViewById(R.id.common_top_bar_text_title);
		title.setText(R.string.Recommend);
		
		View button = findViewById(R.id.common_top_bar_btn_second);
		button.setBackgroundResource(R.drawable.common_btn_close_selector);
		button.setVisibility(View.INVISIBLE);
		setHiddenView(button);
		
		View back = findViewById(R.id.common_top_bar_btn_back);
		back.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		patchEvents(v);
	}
	
	private void setClickListener(int id){
		findViewById(id).setOnClickListener(this);
	}
	
	private void addClickListener() {
		setClickListener(R.id.common_top_bar_btn_second);
		setClickListener(R.id.webview);
	}
	
	/**
	 * Routes by view id: the second top-bar button closes the screen, a WebView click logs a
	 * Flurry event, and every other id is ignored.
	 */
	private void patchEvents(View v){
		int id = v.getId();
		switch(id){
			case R.id.common_top_bar_btn_second:
				onBackPressed();
			break;
			case R.id.webview:
				trackEvent();
			default:
			break;
		}
	}
	
	private void trackEvent() {
		FlurryAgent.logEvent("추천앱 클릭", false);
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
