/*
 * Builds the More menu screen, where each row's click goes through onClick to patchEvents and
 * opens another screen, the purchase flow, a store review, a feedback mail or sharing. Sharing
 * starts from a list dialog with mail, Facebook, Twitter and KakaoLink entries. For Facebook and
 * Twitter, a confirmation dialog leads to a background post task, and its result returns to
 * uploadingComplete, which shows a thanks or failure dialog. When no saved session exists, the
 * user is sent to authorize first, and a successful login retries the same share: Twitter through
 * onActivityResult, Facebook through onComplete. An auto lock toggle saves its state in
 * preferences and holds a screen-bright wake lock while on.
 */
package com.sollelix.android.soundmassage.appcomponents;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sollelix.android.framework.dialog.DialogBuilder;
import com.sollelix.android.framework.listener.UploaderListener;
import com.sollelix.android.framework.sns.TwitterSession;
import com.sollelix.android.framework.sns.task.FacebookPostTask;
import com.sollelix.android.framework.sns.task.TwitterPostTask;
import com.sollelix.android.framework.task.DataEvent;
import com.sollelix.android.framework.util.PrefUtil;
import com.sollelix.android.purchase.module.BaseBillingActivity;
import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.constants.Constants;
import com.sollelix.android.soundmassage.kakaotalk.KakaoLink;
import com.sollelix.android.soundmassage.util.Log;
import com.sollelix.android.soundmassage.util.SMUtils;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.SessionStore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import twitter4j.Status;
import twitter4j.Twitter;

/**
 * The activity is itself the listener for several callbacks: row clicks, results of the post
 * tasks, the Facebook authorize dialog started by shareOnFacebook, and the auto lock toggle.
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener, UploaderListener,
		Facebook.DialogListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Dialog ids passed to showDialog and built in onCreateDialog.
	 */
	private static final int FEEDBACK_DIALOG = 1;
	private static final int RECOMMEND_DIALOG = 2;
	private static final int THANKS_TO_DIALOG = 3;
	private static final int LOADING_DIALOG = 4;
	private static final int CANNOT_ACCESS_DIALOG = 5;

	/**
	 * Request codes passed to startActivityForResult. REQUEST_LOGIN_TWITTER, REQUEST_LOGIN_FACEBOOK
	 * and 200 are also handled in onActivityResult, so new codes must not reuse them.
	 */
	private static final int REQUEST_SEND_MAIL = 6;
	/**
	 * Used only by startFeedbackActivity. onActivityResult has no case for it, so the feedback
	 * result is ignored.
	 */
	private static final int REQUEST_FEEDBACK = 7;

	/**
	 * Null until shareOnFacebook or startFacebookAuth creates it, and reused by later shares and
	 * logins.
	 */
	private Facebook mFacebook;

	/**
	 * Holds the is_auto_lock_on flag that setupViews reads and onCheckedChanged writes.
	 */
	private PrefUtil mPrefUtil;

	/**
	 * Constants.FACEBOOK or Constants.TWITTER, as read by the recommend dialog. It stays -1 until a
	 * share row is picked, and then the OK button does nothing.
	 */
	private int mCurrentShareType = -1;
	/**
	 * Rebuilt by setupKakaotalk each time the share list opens, and read both to filter the list
	 * and to start the Kakao intent.
	 */
	private KakaoLink mKakaoLink;
	/**
	 * Created once in init and acquired or released only by the toggle logic and onDestroy.
	 */
	private PowerManager.WakeLock mWakeLock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);

		// init must run first, because setupViews reads mPrefUtil and may acquire mWakeLock.
		init();

		addClickListener();
		setupViews();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// This runs on every start, not only in onCreate, so the purchase row hides as soon as
		// billing reports it as billed, for example on returning from the purchase screen.
		checkBillMenu();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A screen that is gone can no longer release its lock from the toggle.
		if (mWakeLock.isHeld()) mWakeLock.release();
	}

	private void init() {
		PowerManager manager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		// The flags keep the screen on at full brightness while the lock is held and turn the
		// screen on when it is acquired.
		mWakeLock = manager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
				getClass().getName());
		mPrefUtil = new PrefUtil(this);
	}

	private void setupViews() {
		setupTopbar();
		ToggleButton autoLock = (ToggleButton) findViewById(R.id.more_btn_auto_lock);
		boolean isAutoLockOn = mPrefUtil.getBoolean("is_auto_lock_on", false);
		// The saved state is applied before the listener is attached, so restoring it does not
		// write the preference again; the wake lock is taken here instead.
		autoLock.setChecked(isAutoLockOn);
		if (isAutoLockOn) mWakeLock.acquire();
		autoLock.setOnCheckedChangeListener(MoreActivity.this);

		setUpReviewLayout();
	}

	private void setupTopbar() {
		((TextView) findViewById(R.id.common_top_bar_text_title)).setText(R.string.More_Title);
		findViewById(R.id.common_top_bar_btn_second).setVisibility(View.GONE);
		findViewById(R.id.common_top_bar_btn_back).setVisibility(View.GONE);
	}

	/**
	 * If the is_free resource is 1, the review row is shown; any other value hides it. The
	 * recommend row is hidden only when market_type equals the samsungapps resource, and otherwise
	 * keeps its layout visibility.
	 */
	private void setUpReviewLayout() {
		boolean is_free = true;
		Resources res = getResources();
		if (res.getInteger(R.integer.is_free) == 1)
			is_free = true;
		else
			is_free = false;

		int market_type = res.getInteger(R.integer.market_type);
		int samsungapps = res.getInteger(R.integer.samsungapps);

		if (is_free)
			findViewById(R.id.more_viewgroup_review).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.more_viewgroup_review).setVisibility(View.GONE);

		if (market_type == samsungapps)
			findViewById(R.id.more_viewgroup_recommand_to_friend).setVisibility(View.GONE);
	}

	/**
	 * The Activity calls this once per id and reuses the dialog on later showDialog calls, so
	 * anything that changes between showings must be read when the user clicks, not when the
	 * dialog is built.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		String msg;
		switch (id) {
			// A bare dialog holding only a spinner. It is shown while a post runs and dismissed in
			// uploadingComplete.
			case LOADING_DIALOG:
	            Dialog pd = new Dialog(this, R.style.CustomDialog);
	            pd.addContentView(new ProgressBar(this), new ViewGroup.LayoutParams(
	                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				dialog = pd;
				break;

			case FEEDBACK_DIALOG:
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						startFeedbackActivity();
					}
				};
				msg = getString(R.string.Alert_Feedback);
				dialog = buildAlertDialog(msg, listener);
				break;

			case RECOMMEND_DIALOG:
				listener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Read at click time because this dialog is built once and reused for both
						// Facebook and Twitter.
						if (mCurrentShareType == Constants.FACEBOOK) {
							shareOnFacebook();
						} else if (mCurrentShareType == Constants.TWITTER) {
							shareOnTwitter();
						}
					}
				};
				msg = getString(R.string.KEY_RECOMMEND_MSG);
				dialog = buildAlertDialog(msg, listener);
				break;
			case THANKS_TO_DIALOG:
				msg = getString(R.string.KEY_TK);
				dialog = DialogBuilder.createAlertDialog(this, msg, R.string.OK);
				break;
			case CANNOT_ACCESS_DIALOG:
				msg = getString(R.string.Upload_Fail);
				dialog = DialogBuilder.createAlertDialog(this, msg, R.string.OK);
				break;
		}
		return dialog;
	}

	/**
	 * OK runs the given listener; Cancel and the back key both just close the dialog.
	 */
	private Dialog buildAlertDialog(String msg, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg).setCancelable(true).setPositiveButton(R.string.OK, listener)
				.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		return builder.create();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are dropped, so a cancelled login or mail chooser does
		// nothing. Request code 0, used by several screens here, matches no case.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_SEND_MAIL:
				showDialog(THANKS_TO_DIALOG);
				break;		
				
			// After a successful auth, the share that needed it is tried again. shareOnTwitter
			// launches with REQUEST_LOGIN_TWITTER, but no Facebook launch here uses
			// REQUEST_LOGIN_FACEBOOK.
			case Constants.REQUEST_LOGIN_TWITTER:
				shareOnTwitter();
				break;
			case Constants.REQUEST_LOGIN_FACEBOOK:
				shareOnFacebook();
				break;
			case 200: // purchase
				setResult(200);
				finish();
				break;
			}
		}
	}

	/**
	 * Called when a post task started by shareOnTwitter or shareOnFacebook finishes. It first
	 * dismisses the loading dialog those methods showed, then picks a dialog from the event type
	 * and its data.
	 */
	public void uploadingComplete(Object result) {
		dismissDialog(LOADING_DIALOG);
		DataEvent event = (DataEvent) result;
		if (event.getType() == DataEvent.FACEBOOK_POST) {
			String response = (String) event.getData();
			Log.e("facebook", response);
			// A Facebook response of "" shows the failure dialog. Any non-empty text, such as a
			// returned post id, shows the thanks dialog.
			if (!"".equalsIgnoreCase(response)) {
				showDialog(THANKS_TO_DIALOG);
			} else {
				showDialog(CANNOT_ACCESS_DIALOG);
			}
		} else if (event.getType() == DataEvent.TWITTER_POST) {
			// A Twitter post counts as successful when the task returns a Status, and fails when
			// it returns null.
			Status s = (Status) event.getData();
			if (s != null) {
				showDialog(THANKS_TO_DIALOG);
			} else {
				showDialog(CANNOT_ACCESS_DIALOG);
			}
		}
	}

	/**
	 * Progress is not shown; only the loading spinner indicates work in progress.
	 */
	public void progressUpdate(int progress, int offset) {

	}
	
	/**
	 * Reached after the authorize call in shareOnFacebook succeeds. It saves the session so that
	 * the retried shareOnFacebook restores it and posts instead of asking to log in again.
	 */
	@Override
	public void onComplete(Bundle values) {
		SessionStore.save(mFacebook, this);
		shareOnFacebook();
	}

	/**
	 * Authorization errors and cancellation from shareOnFacebook end here with no retry and no
	 * dialog.
	 */
	@Override
	public void onFacebookError(FacebookError e) {

	}

	@Override
	public void onError(DialogError e) {

	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onClick(View view) {
		patchEvents(view);
	}

	private void setClickListener(int id) {
		findViewById(id).setOnClickListener(this);
	}

	/**
	 * The purchase row is left out here because checkBillMenu attaches or hides it depending on
	 * billing state.
	 */
	private void addClickListener() {
		setClickListener(R.id.more_viewgroup_recommanded_apps);
		setClickListener(R.id.more_viewgroup_recommand_to_friend);
		setClickListener(R.id.more_viewgroup_faq);
		setClickListener(R.id.more_viewgroup_bg_select);
		setClickListener(R.id.more_viewgroup_twitter);
		setClickListener(R.id.more_viewgroup_facebook);
		setClickListener(R.id.more_viewgroup_feedback);
		setClickListener(R.id.more_viewgroup_review);
		setClickListener(R.id.more_viewgroup_about);
	}
	
	private void checkBillMenu() {
		// If the app is not billed, the purchase row gets this activity as its click listener;
		// once billed, the row is hidden instead.
		if(BaseBillingActivity.getBillType(this).isBilled() == false) {
			setClickListener(R.id.more_purchase);
		}
		else {
			findViewById(R.id.more_purchase).setVisibility(View.GONE);
		}
	}
	/**
	 * Maps a clicked row id to its action. An id that is not listed does nothing.
	 */
	private void patchEvents(View v) {
		switch (v.getId()) {
		case R.id.more_purchase:
			PurchaseActivity.actionPurchase(this);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case R.id.more_viewgroup_recommanded_apps:
			startRecommendedAppsActivity();
			break;
		case R.id.more_viewgroup_recommand_to_friend:
			recommendAlertDialog();
			break;
		case R.id.more_viewgroup_faq:
			startFAQActivity();
			break;
		case R.id.more_viewgroup_bg_select:
			startBackgroundSelectorActivity();
			break;
		case R.id.more_viewgroup_twitter:
			startTwitterAuth();
			break;
		case R.id.more_viewgroup_facebook:
			startFacebookAuth();
			break;
		case R.id.more_viewgroup_feedback:
			startFeedbackActivity();
			break;
		case R.id.more_viewgroup_review:
			startReview();
			break;
		case R.id.more_viewgroup_about:
			startAboutActivity();
			break;
		}
	}

	private void startBackgroundSelectorActivity() {
		Intent i = new Intent(this, BackgroundSelectorActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_vertical, R.anim.hold);
	}

	private void startReview() {
		Uri marketUri = null;
		switch (BaseBillingActivity.getBillType(this)) {
		case TSTORE:
			marketUri = Uri.parse("tstore://PRODUCT_VIEW/0000261566/0");
			break;
		case GOOGLE:
			marketUri = Uri.parse("market://details?id=" + getPackageName());
			break;
		}

		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(marketUri);
		// Request code 0 has no case in onActivityResult, so returning from the store does
		// nothing.
		startActivityForResult(i, 0);
		overridePendingTransition(R.anim.slide_in_vertical, R.anim.hold);
	}

	private void startAboutActivity() {
		Intent i = new Intent(this, AboutActivity.class);
		startActivityForResult(i, 0);
		overridePendingTransition(R.anim.slide_in_vertical, R.anim.hold);
	}

	/**
	 * Clears the saved Facebook session, then logs out any existing Facebook object before logging
	 * in again. A new object skips the logout and logs in at once.
	 */
	private void startFacebookAuth() {
		SessionStore.clear(this);

		if (mFacebook != null) {
			new AsyncFacebookRunner(mFacebook).logout(this, new AsyncFacebookRunner.RequestListener() {

				@Override
				public void onMalformedURLException(MalformedURLException e, Object state) {

				}

				@Override
				public void onIOException(IOException e, Object state) {

				}

				@Override
				public void onFileNotFoundException(FileNotFoundException e, Object state) {

				}

				@Override
				public void onFacebookError(FacebookError e, Object state) {

				}

				@Override
				public void onComplete(String response, Object state) {
					Log.d("NR", "=======> Facebook logout complete");
					// The logout callback hands off to loginHandler, so loginFacebook runs through
					// the handler rather than inside the callback. Only a completed logout leads
					// to a login; the error callbacks above do nothing.
					loginHandler.sendEmptyMessage(0);

				}
			});
		} else {
			if (mFacebook == null) {
				mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID");
			}
			loginFacebook();
		}

	}

	/**
	 * Created when the activity is constructed, so it is bound to that thread's Looper, and
	 * messages run loginFacebook there.
	 */
	Handler loginHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			loginFacebook();
		}

	};

	/**
	 * Asks for publish, read and offline permissions. On success it only saves the session and
	 * does not post; a later share restores that session.
	 */
	private void loginFacebook() {
		Log.d("NR", "[Login Facebook]");
		mFacebook.authorize(this, new String[] { "publish_stream", "read_stream", "offline_access" },
				new Facebook.DialogListener() {

					@Override
					public void onFacebookError(FacebookError e) {
						Log.e("NR", "[onFacebookError] " + e.getMessage());
					}

					@Override
					public void onError(DialogError e) {
						Log.e("NR", "[onError] " + e.getMessage());
					}

					@Override
					public void onComplete(Bundle values) {
						Log.i("NR", "[onComplete] Session save...");
						SessionStore.save(mFacebook, MoreActivity.this);
					}

					@Override
					public void onCancel() {
						Log.w("NR", "[onCancel]");
					}
				});
	}

	/**
	 * Clears the saved Twitter session and reopens web auth with request code 0, so no share
	 * follows the login.
	 */
	private void startTwitterAuth() {
		TwitterSession.clearSavedSession(this);
		Intent intent = new Intent(this, TwitterWebAuth.class);
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.slide_in_vertical, R.anim.hold);
	}

	private void shareOnTwitter() {
		// A missing saved session sends the user to web auth with REQUEST_LOGIN_TWITTER.
		// onActivityResult then calls back here.
		if (TwitterSession.restore(this) == null) {
			Intent intent = new Intent(this, TwitterWebAuth.class);
			startActivityForResult(intent, Constants.REQUEST_LOGIN_TWITTER);
			overridePendingTransition(R.anim.slide_in_vertical, R.anim.hold);
		} else {
			// The restored session supplies the Twitter client, and the recommend text is
			// formatted with the share URL before the post task starts.
			Twitter twitter = TwitterSession.restore(this).getTw();
			String msg = getString(R.string.KEY_TWITTER_RECOMMEND, getShareUrl(this));
			TwitterPostTask task = new TwitterPostTask(null, msg, twitter);
			task.setListener(this);
			task.execute(new Void[] {});
			showDialog(LOADING_DIALOG);
		}
	}

	/**
	 * A saved session restored into mFacebook leads straight to posting. Without one, authorize is
	 * started with this activity as the listener, so a successful login comes back to onComplete,
	 * which saves the session and calls this method again.
	 */
	private void shareOnFacebook() {
		if (mFacebook == null) {
			mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		}
		boolean sessionRestored = SessionStore.restore(mFacebook, this);
		if (!sessionRestored) {
			mFacebook.authorize(this, new String[] { "publish_stream", "read_stream", "offline_access" }, this);
		} else {
			String msg = getString(R.string.KEY_FACEBOOK_RECOMMEND, getShareUrl(this));
			FacebookPostTask task = new FacebookPostTask(null, msg, mFacebook);
			task.setListener(this);
			task.execute(new Void[] {});
			showDialog(LOADING_DIALOG);
		}
	}

	private void startRecommendedAppsActivity() {
		RecommendManager.getInstance().actionRecommendActivity(this);
	}

	private void startFAQActivity() {
		Intent i = new Intent(this, FAQActivity.class);
		startActivityForResult(i, 0);
		overridePendingTransition(R.anim.slide_in_vertical, R.anim.hold);
	}

	/**
	 * Formats the KakaoTalk recommend message with the share URL and wraps it in a KakaoLink using
	 * UTF-8.
	 */
	private void setupKakaotalk() {
		
		String message = getString(R.string.KEY_KAKAOTALK_RECOMMEND, getShareUrl(this));

		String referenceURLString = "http://link.kakao.com";
		String appPackageId = "com.example.app";
		String appVersion = "1.0";
		try {
			mKakaoLink = new KakaoLink(this, referenceURLString, appPackageId, appVersion, message, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the recommend subject and a body that holds the share URL through a chooser.
	 */
	private void recommendByEmail() {
		Intent intent = new Intent(Intent.ACTION_SEND);  

		intent.setType("plain/text");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.KEY_MAIL_RECOMMEND_TITLE));
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.KEY_MAIL_RECOMMEND_BODY, getShareUrl(this)));
		// A RESULT_OK return for REQUEST_SEND_MAIL shows the thanks dialog in onActivityResult.
		startActivityForResult(Intent.createChooser(intent, "Send Mail To:"), REQUEST_SEND_MAIL);
		overridePendingTransition(R.anim.slide_in_vertical, R.anim.hold);
	}

	private void startFeedbackActivity() {

		// Pre-fills the recipient, a subject made of the app name in brackets, and a body from
		// SMUtils.getAppInfo, then opens a chooser.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("plain/text");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example" });
		
		String title = "[" + getString(R.string.app_name) + "]";
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, SMUtils.getAppInfo());
		startActivityForResult(Intent.createChooser(intent, "Send Mail To:"), REQUEST_FEEDBACK);
		overridePendingTransition(R.anim.slide_in_vertical, R.anim.hold);
	}

	/**
	 * Saves each change first, then matches the lock to it. The toggle only reports real changes,
	 * and setupViews acquired the lock for a saved on state. Acquire and release therefore
	 * alternate, so the reference-counted lock is held at most once.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		mPrefUtil.setBoolean("is_auto_lock_on", isChecked);
		if (isChecked) {				
			mWakeLock.acquire();
		} else if (mWakeLock.isHeld()) {
			mWakeLock.release();
		}

	}

	/**
	 * Nothing on this screen needs the playback service when it binds.
	 */
	@Override
	void onServiceConnected(ComponentName className, SoundPlayServiceBinder service) {

	}

	/**
	 * Builds the share list dialog, with rows drawn from R.array.recommend_list and paired with
	 * icons by position.
	 */
	private void recommendAlertDialog() {

		String[] shareArr = getResources().getStringArray(R.array.recommend_list);
		final Drawable[] shareIcon = new Drawable[] { getResources().getDrawable(R.drawable.mail_menu_icon),
				getResources().getDrawable(R.drawable.ico_send_facebook),
				getResources().getDrawable(R.drawable.ico_send_twitter),
				getResources().getDrawable(R.drawable.ico_send_kakao) };

		// The KakaoLink must exist before isAvailable is checked, so it is set up each time the
		// list opens.
		setupKakaotalk();
		// When KakaoTalk cannot handle the link, any entry equal to the KEY_KAKAOTALK string is
		// removed. For example, four entries become three, so the last row and case 3 are never
		// offered.
		if (!mKakaoLink.isAvailable()) {
			List<String> shareList = new ArrayList<String>();
			String kakao = getString(R.string.KEY_KAKAOTALK);
			for (int i = 0; i < shareArr.length; i++) {
				if (!shareArr[i].equals(kakao)) {
					shareList.add(shareArr[i]);
				}
			}
			shareArr = new String[shareList.size()];
			shareList.toArray(shareArr);
		}

		ListAdapter adapter = new ArrayAdapter<String>(this, R.id.list_in_text, shareArr) {
			public View getView(int position, View convertView, ViewGroup parent) {

				ViewHolder holder = null;

				// Reuses the row's view holder when the list recycles a view, and inflates a new
				// icon row only when there is none.
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_in_icon_row, null);
					holder = new ViewHolder();
					holder.text = (TextView) convertView.findViewById(R.id.list_in_text);
					holder.icon = (ImageView) convertView.findViewById(R.id.list_in_icon);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.text.setText(getItem(position));
				// Icons are picked by row index, so the order of recommend_list must match the
				// icon array order: mail, Facebook, Twitter, Kakao.
				holder.icon.setBackgroundDrawable(shareIcon[position]);

				return convertView;
			}

			class ViewHolder {
				TextView text;
				ImageView icon;
			}
		};

		AlertDialog alert = new AlertDialog.Builder(this).setTitle(R.string.share)
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// The switch cases assume the same mail, Facebook, Twitter, Kakao order.
						// Facebook and Twitter record the share type before showing the shared
						// confirm dialog, which reads it when OK is pressed.
						switch (which) {
						case 0: // mail
							recommendByEmail();
							break;
						case 1: // facebook
							mCurrentShareType = Constants.FACEBOOK;
							showDialog(RECOMMEND_DIALOG);
							break;
						case 2: // twitter
							mCurrentShareType = Constants.TWITTER;
							showDialog(RECOMMEND_DIALOG);
							break;
						case 3: // kakaotalk
							// Hands the prepared KakaoLink intent to the system, which opens
							// KakaoTalk with the recommend message.
							startActivity(mKakaoLink.getIntent());
						default:
							break;
						}
					}
				}).create();
		alert.show();

	}

}
