/*
 * Base for activities that take a layout id in the constructor and set it as the content view in
 * onCreate. In onResume the activity, or its parent when it is embedded, registers as the current
 * activity in ContextHolder, and onPause clears it. onPause also calls invalidate, which removes
 * the activity from ProfileManager's consumers, cancels ImageManager work and dismisses the
 * dialogs. A loading flag gates a progress dialog: onCreate and load() set it, and handleEvent
 * clears it. showLoadingIndicator opens the dialog only while loading, and hideLoadingIndicator
 * closes it once loading ends or when forced.
 */
package com.sollelix.android.framework.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollelix.android.framework.R;
import com.sollelix.android.framework.dialog.CustomProgressDialog;
import com.sollelix.android.framework.manager.ImageManager;
import com.sollelix.android.framework.manager.ProfileManager;
import com.sollelix.android.framework.task.DataConsumer;
import com.sollelix.android.framework.task.DataEvent;

public abstract class BaseActivity extends Activity implements DataConsumer {
	private static final String TAG = "BaseActivity";

	protected BaseApplication application;

	/**
	 * Set by the constructor and replaced on every setContentView call.
	 */
	protected int contentView;

	/**
	 * True only while mLoadingDialog is showing; show and hide always change the two together.
	 */
	private boolean progressVisible = false;
	private boolean loading;

	private CustomProgressDialog mLoadingDialog;
	private Dialog mLoginDialog;

	DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			Log.d(TAG, "cancelListener onCancel");
		}
	};
	

	public BaseActivity(int pContentView){
		this.contentView = pContentView;
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (BaseApplication) getApplication();

		// initHeader runs before loading is set. Subclasses that override it replace the default
		// setContentView(contentView).
		initHeader();

		loading = true;
	}

	@Override
	protected void onDestroy() {
		application = null;
		super.onDestroy();
	}

	@Override
	public final void setContentView(int layoutResID) {
		// Because this method is final, every layout change passes through it and contentView
		// keeps the current layout.
		super.setContentView(layoutResID);
	    this.contentView = layoutResID;
	}

	@Override
	protected void onPause() {
		super.onPause();
		ContextHolder.getInstance().setCurrentActivity(null);
		invalidate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Activity currentActivity = this;
		// When this activity is embedded in a parent activity, the parent is registered as the
		// current one.
		if( getParent() != null ) {
			currentActivity = getParent();
		}
		ContextHolder.getInstance().setCurrentActivity(currentActivity);
	}

	@Override
	public void handleEvent(DataEvent event) {
		// Any data event ends loading, so the first event that arrives hides the dialog.
		loading = false;
		hideLoadingIndicator(false);
	}

	@Override
	public void invalidate() {
		ProfileManager.getInstance().removeConsumer(this);
        ImageManager.getInstance().cancel();
		// The hide is forced because the activity is leaving the foreground and the dialog must
		// not outlive it.
		hideLoadingIndicator(true);
		
		if ( mLoginDialog != null ) {
			mLoginDialog.dismiss();
		}
	}
	
	protected void initHeader(){
		this.setContentView(contentView);
	}

	public void load() {
		Log.d(TAG, "load()");
		this.loading = true;
	}

	protected void cencel() {

	}

	public final void showToastMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG)
				.show();
	}

	public final void showToastMessage(int id) {
		Toast.makeText(this, id, Toast.LENGTH_LONG).show();
	}

	protected final void showLoadingIndicator() {
		Activity currentActivity = this;
		if( getParent() != null ) {
			currentActivity = getParent();
		}
		
		// At most one dialog is shown: progressVisible and the null check each block a second one.
		if (!progressVisible && isLoading()) {
			if( mLoadingDialog == null ) {
				mLoadingDialog = CustomProgressDialog.show(currentActivity, null, null, true, true, cancelListener);
				progressVisible = true;
			}
		}
	}

	protected final void hideLoadingIndicator(boolean remove) {
		// && binds before ||, so this reads remove || (progressVisible && !isLoading()). For
		// example, remove false while loading is still true leaves the dialog up.
		if (remove || progressVisible && !isLoading()) {
			if( mLoadingDialog != null ) {
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
				progressVisible = false;
			}
		}
	}

	public void setLoadingViewResourceId(LinearLayout loadingLayout, int loadingTextAppearanceId) {
		// A value of 0 or below leaves the text unchanged. The two known styles also get a shadow
		// in the opposite color.
		if( loadingTextAppearanceId > 0 ) {
			((TextView) loadingLayout
					.findViewById(R.id.item_text)).setTextAppearance(application.getApplicationContext(), loadingTextAppearanceId);
			if( loadingTextAppearanceId == R.style.BlackBaseSecondaryText ) {
				((TextView) loadingLayout.findViewById(R.id.item_text)).setShadowLayer(2, 1, 1, getResources().getColor(R.color.white));
			} else if( loadingTextAppearanceId == R.style.WhiteBaseSecondaryText ) {
				((TextView) loadingLayout.findViewById(R.id.item_text)).setShadowLayer(2, 1, 1, getResources().getColor(R.color.black));
			}
		}
	}

	public boolean isLoading() {
		return loading;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only on platforms older than Eclair is onBackPressed called here, for a back press that
		// is not a repeat; the key event still goes on to super.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				onBackPressed();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
