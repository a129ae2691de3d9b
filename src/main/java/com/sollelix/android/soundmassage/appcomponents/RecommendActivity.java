/*
 * Lets the user edit a share message and post it to Facebook or Twitter. onCreate reads the
 * network, sound name and photo URI from the intent, styles the screen and prefills the message
 * with a store link. It then restores a saved session for the chosen network or starts a login.
 * Tapping OK runs upload, which posts through a Facebook or Twitter task when a session exists;
 * otherwise it starts the login. The task reports back through uploadingComplete and handleEvent,
 * which show a toast and close the screen, and the loading flag blocks repeat posts while a task
 * runs.
 */
package com.sollelix.android.soundmassage.appcomponents;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.sollelix.android.framework.listener.UploaderListener;
import com.sollelix.android.framework.sns.TwitterSession;
import com.sollelix.android.framework.sns.task.FacebookPostTask;
import com.sollelix.android.framework.sns.task.TwitterPostTask;
import com.sollelix.android.framework.task.DataEvent;
import com.sollelix.android.purchase.module.BaseBillingActivity;
import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.constants.Constants;
import com.sollelix.android.soundmassage.manager.ActivityStackManager;
import com.sollelix.android.soundmassage.util.Log;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.SessionStore;

import java.util.Locale;

import twitter4j.Twitter;

/**
 * 사운드 공유시 메시지를 편집할 수 있는 Activity
 */
public class RecommendActivity extends com.sollelix.android.framework.base.BaseActivity implements View.OnClickListener,
		UploaderListener, Facebook.DialogListener {

	/**
	 * Messages are capped at 150 characters for zalvetia.
	 */
	public static final int ZALVETIA_MAX_LENGHT = 150;
	public static final int TWITTER_MAX_LENGHT = 116 - 2;

	/**
	 * True from the start of a post task until handleEvent runs. patchEvents ignores OK while it
	 * is set, and isLoading reports it.
	 */
	private boolean loading;

	private Facebook facebook;
	private Twitter twitter;

	private TextView edit_message;
	/**
	 * Holds Constants.FACEBOOK or Constants.TWITTER. Any other value leaves the screen unstyled,
	 * and autoLogin and upload then do nothing.
	 */
	private int mCategory;
	private String mItemName;
	/**
	 * Photo attached to the post, read from the intent's data URI. It is null when the intent
	 * carries no data.
	 */
	private Uri photoUri;

	public RecommendActivity() {
		super(R.layout.activity_recommend);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStackManager.getInstance().pushActivity(this);

		// init must run before setupViews and autoLogin, because both branch on mCategory.
		init();

		setupViews();
		addBtnListener();
		autoLogin();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 화면 디자인을 위한 리소스외의 데이터를 초기화 함
	 */
	private void init() {
		// 카테고리: 0 = 트위터, 1 = 페이스북
		mCategory = getIntent().getIntExtra(
				"sns_category",
				Constants.FACEBOOK);
		photoUri = getIntent().getData();
		mItemName = getIntent().getStringExtra(
				"sound_name");
	}

	private void setupViews() {
		View root = findViewById(R.id.sns_write_viewgroup_root);
		View cancel = findViewById(R.id.sns_write_btn_cancel);
		View ok = findViewById(R.id.sns_write_btn_ok);
		edit_message = (TextView) findViewById(R.id.sns_write_edit_message);

		switch (mCategory) {
		case Constants.FACEBOOK:
			root.setBackgroundResource(R.drawable.bg_fb);
			cancel.setBackgroundResource(R.drawable.btn_fb_cancel);
			ok.setBackgroundResource(R.drawable.btn_fb_ok);
			if (mItemName != null) {
				// With a sound name, the Facebook text is the quoted name followed by the store
				// link, for example " 'Rain' " plus the link. Without a name, a localized template
				// is filled in with the link.
				edit_message.setText(" '" + mItemName + "' " + getShareUrl(this));
			} else {
				edit_message.setText(getString(
						R.string.KEY_FACEBOOK_RECOMMEND, getShareUrl(this)));
			}
			break;
		case Constants.TWITTER:

			root.setBackgroundResource(R.drawable.bg_tw_bt);
			cancel.setBackgroundResource(R.drawable.btn_tw_cancel);
			ok.setBackgroundResource(R.drawable.btn_tw_ok);
			if (mItemName != null) {
				// When a sound name is given, Twitter uses the language-specific text built by
				// getShareMessage.
				edit_message.setText(getShareMessage());
			} else {
				edit_message.setText(getString(R.string.KEY_TWITTER_RECOMMEND,
						getShareUrl(this)));
			}
			break;
		}
	}

	/**
	 * 추천주소 얻기
	 * 
	 * @param context
	 * @return 추천주소
	 */
	public String getShareUrl(Context context) {
		String url = "";
		// An is_free value of 1 selects the free-edition links, and any other value the paid ones.
		// Within each group, TSTORE gets its own link, while GOOGLE and every other bill type get
		// the Google link.
		boolean bFree = (getResources().getInteger(R.integer.is_free) == 1) ? true
				: false;
		if (bFree) {
			switch (BaseBillingActivity.getBillType(this)) {
			case TSTORE:
				url = getString(R.string.url_free_tstore);
				break;
			case GOOGLE:
				url = getString(R.string.url_free_google);
				break;
			default:
				url = getString(R.string.url_free_google);
				break;
			}
		} else {
			switch (BaseBillingActivity.getBillType(this)) {
			case TSTORE:
				url = getString(R.string.url_pay_tstore);
				break;
			case GOOGLE:
				url = getString(R.string.url_pay_google);
				break;
			default:
				url = getString(R.string.url_pay_google);
				break;
			}
		}
		return url;
	}

	// 언어에 따라 공유 메시지를 생성

	private String getShareMessage() {
		StringBuilder sb = new StringBuilder();
		// Only the language code is compared, so every English or Chinese region takes the first
		// form. English gives "[app] message 'Rain' link" and Korean gives "[app] 'Rain' message
		// link", with the name ahead of the message text. Every other language uses the English
		// order.
		String locale = getResources().getConfiguration().locale.getLanguage();
		if (Locale.ENGLISH.toString().equalsIgnoreCase(locale)
				|| Locale.CHINESE.toString().equalsIgnoreCase(locale)) {
			sb.append("[");
			sb.append(getString(R.string.app_name));
			sb.append("] ");
			sb.append(getString(R.string.KEY_SEND_MSG1));
			sb.append(" ");
			sb.append("'");
			sb.append(mItemName);
			sb.append("' ");
			sb.append(getShareUrl(this));
		} else if (Locale.KOREAN.toString().equalsIgnoreCase(locale)
				|| Locale.CHINESE.toString().equalsIgnoreCase(locale)) {
			sb.append("[");
			sb.append(getString(R.string.app_name));
			sb.append("]");
			sb.append(" ");
			sb.append("'");
			sb.append(mItemName);
			sb.append("' ");
			sb.append(getString(R.string.KEY_SEND_MSG1));
			sb.append(" ");
			sb.append(getShareUrl(this));
		} else {
			sb.append("[");
			sb.append(getString(R.string.app_name));
			sb.append("] ");
			sb.append(getString(R.string.KEY_SEND_MSG1));
			sb.append(" ");
			sb.append("'");
			sb.append(mItemName);
			sb.append("' ");
			sb.append(getShareUrl(this));

		}
		return sb.toString();
	}

	private void autoLogin() {
		switch (mCategory) {
		case Constants.FACEBOOK:
			facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
			// A saved Facebook session is reused. Only when none can be restored does the
			// authorize dialog open, and its result comes back to onComplete, onFacebookError,
			// onError or onCancel.
			if (!SessionStore.restore(facebook, this)) {
				facebook.authorize(this, new String[] { "publish_stream",
						"read_stream", "offline_access" }, this);
			}
			break;
		case Constants.TWITTER:
			if (TwitterSession.restore(this) == null) {
				Intent i = new Intent(this, TwitterWebAuth.class);
				// REQUEST_LOGIN_TWITTER marks the Twitter web login. A result code of
				// RESULT_CANCELED closes this screen in onActivityResult.
				startActivityForResult(i, Constants.REQUEST_LOGIN_TWITTER);
				overridePendingTransition(R.anim.hold, R.anim.hold);
			}
			break;
		}
	}

	/**
	 * 웹 입력창을 띄운 상태에서 백갱키를 누를 경우를 처리함
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any canceled result closes this screen, whatever the request code, so backing out of the
		// login page also leaves the share screen.
		switch (resultCode) {
		case RESULT_CANCELED:
			onBackPressed();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void initHeader() {
		// The no-title feature must be requested before setContentView, which is why both calls
		// are made here together.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(contentView);

	}

	/**
	 * 버튼 이벤트를 처리하기 위한 Listener 등록함
	 * 
	 * @param id
	 */
	private void setBtnListener(int id) {
		findViewById(id).setOnClickListener(this);
	}

	private void addBtnListener() {
		setBtnListener(R.id.sns_write_btn_ok);
		setBtnListener(R.id.sns_write_btn_cancel);
	}

	/**
	 * 버튼 클릭 이벤트를 처리함
	 * 
	 * @param v
	 */
	private void patchEvents(View v) {
		switch (v.getId()) {
		case R.id.sns_write_btn_cancel:
			onBackPressed();
			break;
		case R.id.sns_write_btn_ok:
			if (!loading)
				upload();
			break;
		}
	}

	/**
	 * 이전 또는 뒤로가기 이벤트를 처리함
	 */
	@Override
	public void onBackPressed() {
		// The slide-out transition is set after finish so that it applies to this exit.
		finish();
		overridePendingTransition(R.anim.hold, R.anim.slide_bottom_out);
	}

	/**
	 * 앱이 백그라운드상태로 전이될때 메시지 작성 창을 닫기위해 PAUSE상태시 keypad를 닫음
	 */
	@Override
	protected void onPause() {
		super.onPause();
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(edit_message.getWindowToken(), 0);
	}

	/**
	 * 업로드 이벤트를 수신하는 핸들러로서 업로드 결과 메시지를 토스트로 표시하고 창을 닫음
	 */
	@Override
	public final void handleEvent(DataEvent event) {
		Log.d("sns responce message", String.valueOf(event.getData()));
		// Non-null event data counts as success. Either way the flag is cleared, the indicator is
		// hidden and the screen closes, so a failed post also ends the screen.
		if (event.getData() != null)
			showToastMessage(R.string.Done);
		else
			showToastMessage(R.string.Upload_Fail);
		// cancel loading
		loading = false;
		hideLoadingIndicator(true);
		super.handleEvent(event);
		onBackPressed();
	}

	@Override
	public final void invalidate() {
		super.invalidate();
	}

	@Override
	public void onClick(View v) {
		patchEvents(v);
	}

	/**
	 * 서버 업로드 작업을 시작함
	 */
	public void upload() {
		// The flag is set only when an upload starts; handleEvent clears it. A login that is needed
		// first starts none, so OK can be tapped again after it.
		try {
			if (mCategory == Constants.FACEBOOK) {
				// This reuses the Facebook object created in autoLogin, so autoLogin must have run
				// for this category first.
				if (!SessionStore.restore(facebook, this)) {
					facebook.authorize(this, new String[] { "publish_stream",
							"read_stream", "offline_access" }, this);
				} else {
					loading = true;
					showLoadingIndicator();
					FacebookPostTask task = new FacebookPostTask(photoUri,
							edit_message.getText().toString(), facebook);
					task.setListener(this);
					task.execute();
				}
			} else if (mCategory == Constants.TWITTER) {
				if (TwitterSession.restore(this) == null) {
					Intent i = new Intent(this, TwitterWebAuth.class);
					startActivityForResult(i,
							Constants.REQUEST_LOGIN_TWITTER);
					overridePendingTransition(R.anim.slide_in_vertical,
							R.anim.hold);
				} else {
					loading = true;
					showLoadingIndicator();
					// The Twitter client comes from a second restore call, made after the null
					// check above.
					twitter = TwitterSession.restore(this).getTw();
					TwitterPostTask task = new TwitterPostTask(photoUri,
							edit_message.getText().toString(), twitter);
					task.setListener(this);
					task.execute();
				}
			}
		} catch (Exception e) {
			// Any exception raised while starting a post is printed and swallowed, and the screen
			// stays open.
			e.printStackTrace();
		}

	}

	@Override
	public void progressUpdate(int position, int count) {
	}

	@Override
	public void uploadingComplete(Object result) {
		// The uploader's result must be a DataEvent; any other object makes the cast throw.
		handleEvent((DataEvent) result);
	}

	@Override
	public boolean isLoading() {
		// Combines the base class's loading state with this screen's own post flag, so either one
		// counts as loading.
		return super.isLoading() || loading;
	}

	@Override
	public void onComplete(Bundle values) {
		// After a successful authorize the session is saved, so later restore calls in autoLogin
		// and upload find it.
		SessionStore.save(facebook, this);

	}

	@Override
	public void onFacebookError(FacebookError e) {
		// Any Facebook login failure, dialog error or cancel closes the share screen.
		onBackPressed();

	}

	@Override
	public void onError(DialogError e) {
		onBackPressed();
	}

	@Override
	public void onCancel() {
		onBackPressed();
	}

}
