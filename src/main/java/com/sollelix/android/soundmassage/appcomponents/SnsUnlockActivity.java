/*
 * Abstract activity that unlocks sound items either by posting a recommendation to Twitter or
 * Facebook or by downloading the sound. processUnlock routes by item id. The two SNS ids open a
 * two-step confirmation whose final OK logs in if needed (through onActivityResult or the Facebook
 * authorize callback) and then posts. uploadingComplete marks the item unlocked in DBAdapter. Any
 * other id gets a download prompt, a free-space check and a SoundDownloadTask whose progress
 * reaches a dialog through a Handler. Subclasses supply completeUnlockProcess, which runs after
 * each success and on a broadcast received while the activity exists.
 */
package com.sollelix.android.soundmassage.appcomponents;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.sollelix.android.framework.dialog.DialogBuilder;
import com.sollelix.android.framework.listener.UploaderListener;
import com.sollelix.android.framework.sns.TwitterSession;
import com.sollelix.android.framework.sns.task.FacebookPostTask;
import com.sollelix.android.framework.sns.task.TwitterPostTask;
import com.sollelix.android.framework.task.DataEvent;
import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.constants.Constants;
import com.sollelix.android.soundmassage.database.DBAdapter;
import com.sollelix.android.soundmassage.listener.DownloadListener;
import com.sollelix.android.soundmassage.model.SoundItem;
import com.sollelix.android.soundmassage.task.SoundDownloadTask;
import com.sollelix.android.soundmassage.util.Log;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.SessionStore;
import com.flurry.android.FlurryAgent;

import java.io.File;

import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;

public abstract class SnsUnlockActivity extends BaseActivity implements UploaderListener,
Facebook.DialogListener, DownloadListener {
	
	/**
	 * All dialog ids must stay distinct because onCreateDialog switches on them. Ids 100–105 are
	 * protected so subclasses can show them.
	 */
	protected static final int UNLOCK_WITH_FACEBOOK_DIALOG = 100;
	protected static final int UNLOCK_WITH_TWITTER_DIALOG = 101;
	protected static final int UNLOCK_DIALOG = 102;
	protected static final int THANKS_TO_DIALOG = 103;
	protected static final int LOADING_DIALOG = 104;	
	protected static final int CANNOT_ACCESS_DIALOG = 105;
	private static final int DOWNLOAD_FOREST08_DIALOG = 1000;
	private static final int ALERT_NO_SPACE_DIALOG = 1001;
	private static final int PROGRESS_DIALOG = 1002;
	private static final int DOWNLOAD_FOREST10_DIALOG = 1003;
	private static final int DOWNLOAD_DIALOG = 2000;
	/**
	 * Records which SNS prompt was accepted, because the shared UNLOCK_DIALOG needs it. While it
	 * is still -1, that dialog's OK does nothing.
	 */
	private int mCurrentDialogType = -1;
	/**
	 * Created on the first Facebook unlock and then reused, so onComplete can save the same
	 * session object.
	 */
	private Facebook mFacebook;
	
	/**
	 * Non-null while a download task may be running. backPressed cancels it and
	 * downloadingComplete clears it.
	 */
	private SoundDownloadTask downloader;
	
	/**
	 * Assigned when PROGRESS_DIALOG is first created. showDialog(PROGRESS_DIALOG) must therefore
	 * run before any setProgress call on it.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Set by processDownload; the no-argument download() reads both fields.
	 */
	private String filename;
	private String url;
	
	private BroadcastReceiver updateReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			String act = intent.getAction();
			// Any broadcast with this action triggers completeUnlockProcess, so the subclass also
			// refreshes when a download completes outside this screen.
			if ("action.download.complete.update".equals(act)) {
				completeUnlockProcess();
			}
		}
		
	};
	
	protected abstract void completeUnlockProcess();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		IntentFilter filter = new IntentFilter("action.download.complete.update");
		registerReceiver(updateReceiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(updateReceiver);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id){
		case UNLOCK_WITH_FACEBOOK_DIALOG:{
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					mCurrentDialogType = UNLOCK_WITH_FACEBOOK_DIALOG;
					showDialog(UNLOCK_DIALOG);
				}
			};
			String msg = getString(R.string.KEY_FACEBOOK_RECOMMEND_ALERT);
			dialog = buildAlertDialog(msg, listener);
		}
		break;
		case UNLOCK_WITH_TWITTER_DIALOG :
		{
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					mCurrentDialogType = UNLOCK_WITH_TWITTER_DIALOG;
					showDialog(UNLOCK_DIALOG);
				}
			};
			String msg = getString(R.string.KEY_TWITTER_RECOMMEND_ALERT);
			dialog = buildAlertDialog(msg, listener);
		}
		break;
		case UNLOCK_DIALOG :
		{
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// Runs the unlock for whichever SNS prompt set mCurrentDialogType.
					if(mCurrentDialogType == UNLOCK_WITH_FACEBOOK_DIALOG){
						unlockWithFacebook();
					} else if (mCurrentDialogType == UNLOCK_WITH_TWITTER_DIALOG){
						unlockWithTwitter();
					}
				}
			};
			String msg = getString(R.string.KEY_RECOMMEND_MSG);
			dialog = buildAlertDialog(msg, listener);
		}
		break;
		case THANKS_TO_DIALOG:
		{
			String msg = getString(R.string.KEY_TK);
			dialog = DialogBuilder.createAlertDialog(this, msg, R.string.OK);
		}
		break;
		case LOADING_DIALOG :
		{
			// A bare spinner shown while a post runs. uploadingComplete dismisses it before it
			// inspects the result.
			Dialog pd = new Dialog(this, R.style.CustomDialog);
			ProgressBar pb = new ProgressBar(this);
			pd.addContentView(pb, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog = pd;
		}
		break;
		case CANNOT_ACCESS_DIALOG:
		{
			String msg = getString(R.string.Upload_Fail);
			dialog =  DialogBuilder.createAlertDialog(this, msg, R.string.OK);
		}
		break;
		case PROGRESS_DIALOG:
			// The chained assignment keeps the field pointing at the dialog the framework will
			// reuse.
			dialog = progressDialog = createProgress();
			break;
		case ALERT_NO_SPACE_DIALOG:
			dialog = createAlertNoSpace();
			break;
		case DOWNLOAD_FOREST08_DIALOG:
			dialog = createDownloadDialog(R.string.forest8);
			break;
		case DOWNLOAD_FOREST10_DIALOG:
			dialog =  createDownloadDialog(R.string.forest10);
			break;
		}
		return dialog;
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// Only DOWNLOAD_DIALOG needs the bundle; every other id is passed to super.
		if(id == DOWNLOAD_DIALOG){
			return createDownloadDialog(args);
		}else{
			return super.onCreateDialog(id, args);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	/**
	 * The horizontal bar runs 0–100 to match the percent from downloadProgressUpdate. Dismissal by
	 * any path calls backPressed, which cancels the downloader if one is set.
	 */
	private ProgressDialog createProgress() {
		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.downloading));
		progressDialog.setIndeterminate(false);
		progressDialog.setMax(100);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				backPressed();
			}
		});
		return progressDialog;
	}

	private Dialog createAlertNoSpace() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.dialog_message_alert_no_space);
		// Not cancelable, so only the OK button closes it.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
		@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return builder.create();
	}

	/**
	 * On OK it checks free space first and then calls the no-argument download(), which relies on
	 * the url and filename fields.
	 */
	private Dialog createDownloadDialog(int itemTitleResId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String message = getString(R.string.ask_to_download, getString(itemTitleResId));
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				boolean isAvailableSpace = checkAvailableSpace();
				if(!isAvailableSpace){
					showDialog(ALERT_NO_SPACE_DIALOG);
				}else{
					download();
				}
			}
		});
		builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return builder.create();
	}

	/**
	 * Every exit path calls removeDialog. Without that, the managed dialog would be reused and the
	 * next showDialog(DOWNLOAD_DIALOG, bundle) would keep the first item's url and filename.
	 */
	private Dialog createDownloadDialog(Bundle bundle) {
		String title = bundle.getString("name");
		final String url = bundle.getString("url");
		final String filename = bundle.getString("filename");
		final SoundItem item = bundle.getParcelable("item");
 		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The "name" value must match a string resource name. Otherwise getIdentifier returns 0
		// and getString throws.
		String titleStr = getString(getResources().getIdentifier(title, "string", getPackageName()));
		String message = getString(R.string.ask_to_download, titleStr);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
		@Override
			public void onClick(DialogInterface dialog, int which) {
				boolean isAvailableSpace = checkAvailableSpace();
				if(!isAvailableSpace){
					showDialog(ALERT_NO_SPACE_DIALOG);
					removeDialog(DOWNLOAD_DIALOG);
				}else{
					download(item, url, filename);
					removeDialog(DOWNLOAD_DIALOG);
				}
			}
		});
		builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
		@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				removeDialog(DOWNLOAD_DIALOG);
			}
		});
		// The builder is not cancelable, so this covers only explicit cancel() calls, not the back
		// key.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				removeDialog(DOWNLOAD_DIALOG);
			}
		});
		return builder.create();
	}

	private Dialog buildAlertDialog(String msg, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Cancelable, with Cancel calling cancel(); only OK runs the caller's listener.
		builder.setMessage(msg)
		       .setCancelable(true)
		       .setPositiveButton(R.string.OK, listener)
		       .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
			

			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		return builder.create();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled. After a successful login the matching unlock runs again, now
		// with a session. Request 200 passes result 200 up and finishes.
		if(resultCode == RESULT_OK){
			switch(requestCode){
			case Constants.REQUEST_LOGIN_TWITTER:
				unlockWithTwitter();
				break;
			case Constants.REQUEST_LOGIN_FACEBOOK:
				unlockWithFacebook();
				break;
			case 200:
				setResult(200);
				finish();
				break;
			}
		}
	}
	
	private void unlockWithTwitter() {
		// With no saved session it opens TwitterWebAuth. onActivityResult then calls this method
		// again, and the restored session lets the post go ahead.
		if(TwitterSession.restore(this) == null){
			Intent intent = new Intent(this, TwitterWebAuth.class);
			startActivityForResult(intent, Constants.REQUEST_LOGIN_TWITTER);
			overridePendingTransition(R.anim.slide_in_vertical, R.anim.hold);
		}else{
			Twitter twitter = TwitterSession.restore(this).getTw();
			try {
				Log.d("NR", "[unlockWithTwitter]"+twitter.getOAuthAccessToken().getToken());
			} catch (TwitterException e) {
				e.printStackTrace();
			}
			String msg = getString(R.string.KEY_TWITTER_RECOMMEND, getShareUrl(this));
			TwitterPostTask task = new TwitterPostTask(null, msg, twitter);
			task.setListener(this);
			task.execute();
			showDialog(LOADING_DIALOG);
		}
	}

	private void unlockWithFacebook() {
		// When no session is restored it authorizes with this activity as listener. onComplete
		// saves the session and re-enters here, and the restore then succeeds, so the post runs.
		if(mFacebook == null){
			mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID"); 
		}
		if (!SessionStore.restore(mFacebook, this)){ 
			mFacebook.authorize(this, new String[] {"publish_stream", "read_stream", "offline_access"}, this);
		} else {
			String msg = getString(R.string.KEY_FACEBOOK_RECOMMEND, getShareUrl(this));
			FacebookPostTask task = new FacebookPostTask(null, msg, mFacebook);
			task.setListener(this);
			task.execute();
			showDialog(LOADING_DIALOG);
		}
	}

	@Override
	public void uploadingComplete(Object result) {
		// The spinner is dismissed first. Twitter counts as success only when a Status came back.
		// Facebook fails only on an empty string; null data passes the check. Other event types
		// only dismiss.
		dismissDialog(SnsUnlockActivity.LOADING_DIALOG);
		DataEvent event = (DataEvent) result;
		if(event.getType() == DataEvent.TWITTER_POST){
			Status s = (Status) event.getData();
			if(s != null){
				DBAdapter db = new DBAdapter(this); 
				db.unlockSoundItem(Constants.ID_TWITTER);
				this.completeUnlockProcess();
				FlurryAgent.logEvent("twitter 언락");
				showDialog(SnsUnlockActivity.THANKS_TO_DIALOG);
			}else{
				showDialog(SnsUnlockActivity.CANNOT_ACCESS_DIALOG);
			}
		}else if(event.getType() == DataEvent.FACEBOOK_POST){
			String s = (String) event.getData();
			if(!"".equalsIgnoreCase(s)){
				DBAdapter db = new DBAdapter(this); 
				db.unlockSoundItem(Constants.ID_FACEBOOK);
				this.completeUnlockProcess();
				FlurryAgent.logEvent("facebook 언락");
				showDialog(SnsUnlockActivity.THANKS_TO_DIALOG);
			}else{
				showDialog(SnsUnlockActivity.CANNOT_ACCESS_DIALOG);
			}
		}
	}

	@Override
	public void progressUpdate(int progress, int total) {
	}

	@Override
	public void onComplete(Bundle values) {
		SessionStore.save(mFacebook, this);
		unlockWithFacebook();
	}

	@Override
	public void onFacebookError(FacebookError e) {
	}

	@Override
	public void onError(DialogError e) {
	}

	@Override
	public void onCancel() {
	}

	/**
	 * The two SNS ids go to their confirmation prompts; every other id goes to the download
	 * prompt.
	 */
	protected void processUnlock(SoundItem item) {
		int id = item.getId();
		switch(id){
		case Constants.ID_TWITTER:
			showDialog(SnsUnlockActivity.UNLOCK_WITH_TWITTER_DIALOG);
			break;
		case Constants.ID_FACEBOOK:
			showDialog(SnsUnlockActivity.UNLOCK_WITH_FACEBOOK_DIALOG);
			break;
		default:
			processDownload(item);
			break;
		}
	}

	public void download() {
		// The dialog is shown first so progressDialog exists before it is reset to 0.
		showDialog(PROGRESS_DIALOG);
		progressDialog.setProgress(0);
		downloader = new SoundDownloadTask();
		downloader.setListener(this);
		downloader.execute(url, filename);
	}
	
	public void download(SoundItem item, String url, String filename) {
		showDialog(PROGRESS_DIALOG);
		progressDialog.setProgress(0);
		downloader = new SoundDownloadTask(item);
		downloader.setListener(this);
		downloader.execute(url, filename);
	}
	
	/**
	 * Builds the URL as a fixed base address plus the item name plus ".ogg". It stores url and
	 * filename in fields and also bundles them for the dialog.
	 */
	private void processDownload(SoundItem item) {
		filename = item.getName();
		url = "http://media.example/sounds/ogg/" + filename + ".ogg";
		Bundle bundle = new Bundle();
		bundle.putString("name", item.getName());
		bundle.putString("filename", filename);
		bundle.putString("url", url);
		bundle.putParcelable("item", item);
		showDialog(DOWNLOAD_DIALOG, bundle);
	}

	/**
	 * Multiplies available blocks by block size on the internal data partition and requires more
	 * than 20,000,000 bytes. Example: 4,096-byte blocks × 4,000 blocks = 16,384,000 bytes, which
	 * returns false; 5,000 blocks give 20,480,000 bytes, which returns true.
	 */
	private boolean checkAvailableSpace() {
		File dataDir = Environment.getDataDirectory();
		StatFs stat = new StatFs(dataDir.getPath());
		long bSize = stat.getBlockSize();
		long available = stat.getAvailableBlocks() * bSize;
		if(available <= 20000000L){
			return false;
		}
		return true;
	}
	
	@Override
	public void downloadingComplete(Object result) {
		// A download counts as successful when the event data is non-null.
		dismissDialog(PROGRESS_DIALOG);
		downloader = null;
		DataEvent event = (DataEvent) result;
		if(event.getData() != null){
			completeUnlockProcess();
			Toast.makeText(this, R.string.download_complete, Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(this, R.string.download_fail, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Created while the activity is constructed, so it binds to that thread's looper. Progress
	 * messages are then applied on the UI thread.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			progressDialog.setProgress(msg.arg1);
		}
	};
	@Override
	public void downloadProgressUpdate(int progress, int total) {
		// Integer percent: for example, 512 of 2,048 gives 51,200 / 2,048 = 25. total must be
		// nonzero.
		int prog = progress*100/total;
		Message msg = handler.obtainMessage();
		msg.arg1 = prog;
		handler.sendMessage(msg);
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch(id){
		case PROGRESS_DIALOG:
			progressDialog.setProgress(0);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Not the framework back handler; it is called when the progress dialog is dismissed.
	 * cancel(true) may interrupt the running task.
	 */
	public void backPressed(){
		if(downloader != null){
			downloader.cancel(true);
		}
	}
	
	@Override
	void onServiceConnected(ComponentName name, SoundPlayServiceBinder iBinder) {
	}
}
