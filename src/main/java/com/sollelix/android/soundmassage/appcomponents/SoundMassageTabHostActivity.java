/*
 * Hosts four tab activities and, through a binding kept across configuration changes, the sound
 * playback service. onCreate binds SoundPlayService through the application context, and the
 * resulting State (connection plus binder) is handed to the next instance by
 * onRetainNonConfigurationInstance. Tabs 1 and 2 and the back key ask for confirmation through a
 * dialog while something plays; OK stops playback and then either switches tab or finishes.
 * onDestroy unbinds and stops playback only when the activity is not being recreated for a
 * configuration change.
 */
package com.sollelix.android.soundmassage.appcomponents;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.manager.ActivityStackManager;
import com.sollelix.android.soundmassage.manager.AutoCloseTimerManager;
import com.sollelix.android.soundmassage.manager.ThemeManager;

public class SoundMassageTabHostActivity extends TabActivity {


	/**
	 * Tags given to newTabSpec; tab indices 0 to 3 come from the order setTabActivities adds them
	 * in, and the click listeners and mClickedTab rely on those indices.
	 */
	public static final String SOUND_MASSAGE = "sound_massage";
	public static final String PLAYLISTS = "playlists";
	public static final String MIXES = "mixes";
	public static final String MORE = "more";
	

	/**
	 * Ids passed to showDialog and switched on in onCreateDialog.
	 */
	private static final int TAB_ALERT_DIALOG = 0;
	private static final int FINISH_ALERT_DIALOG = 1;

	/**
	 * Set only in onRetainNonConfigurationInstance, so onDestroy can tell a rotation from a real
	 * exit and keep the binding alive.
	 */
	private boolean isConfigurationChanging = false;
	/**
	 * Tab index waiting for the user's answer; stopProcess switches to it after OK.
	 */
	public int mClickedTab;
	private State state = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActivityStackManager.getInstance().setMainActivity(this);
		
		setContentView(R.layout.activity_sound_massage_tab_host);
		setupViews(savedInstanceState);
		// A non-null State means a previous instance already bound the service, so binding happens
		// only once across recreations.
		state = (State) getLastNonConfigurationInstance();
		if (state == null) {
			state = new State();
			// Bound through the application context so the connection outlives this activity
			// instance; soundPlayer stays null until onServiceConnected runs, hence the null
			// checks everywhere.
			getApplicationContext().bindService(new Intent(this, SoundPlayService.class), state.svcConn, Context.BIND_AUTO_CREATE);
		}
	}
	
	public Object onRetainNonConfigurationInstance () {
		isConfigurationChanging = true;
		return state;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reapplied on each resume so the tab host shows ThemeManager's current background after
		// returning from another screen.
		setupBackground();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!isConfigurationChanging) {
			getApplicationContext().unbindService(state.svcConn);
			// Playback stops on a real exit only, and not if the binder has not connected yet.
			stopPlayback();
		}
	}
	
	
	private void setupViews(Bundle savedInstanceState) {
		// setup background
		setupBackground();
		setTabActivities();
		

		// switching to these tabs while a sound is playing asks for confirmation first
		getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isPlaying = false;
				// Before the binder connects, nothing counts as playing and the tab switches
				// directly.
				if(state.soundPlayer != null){
					isPlaying = state.soundPlayer.isPlaying();
				}
				if(isPlaying){
					mClickedTab = 1;
					showDialog(TAB_ALERT_DIALOG);
				}else{					
					// Tabs 0 and 3 get no listener here and switch without asking.
					getTabHost().setCurrentTab(1);
				}
			}
		});
		getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isPlaying = false;
				if(state.soundPlayer != null){
					isPlaying = state.soundPlayer.isPlaying();
				}
				if(isPlaying){
					mClickedTab = 2;
					showDialog(TAB_ALERT_DIALOG);
				}else{					
					getTabHost().setCurrentTab(2);
				}
			}
		});
	}

	private void setupBackground() {
		Drawable d = ThemeManager.getInstance().getBackground();
		getTabHost().setBackgroundDrawable(d);
	}
	
	/**
	 * Back is taken here before the current tab's activity, which would finish without asking.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed on both down and up but acted on only at ACTION_UP, so one press gives
		// one dialog or one finish.
		if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
			return super.dispatchKeyEvent(event);
		}
		if (event.getAction() == KeyEvent.ACTION_UP) {
			onBackPressed();
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// showAlert finishes the activity itself when nothing plays.
		showAlert();
	}
	
	private void showAlert() {
		boolean isPlaying = false;
		if(state.soundPlayer != null){
			isPlaying = state.soundPlayer.isPlaying();
		}
		if(isPlaying){
			showDialog(FINISH_ALERT_DIALOG);
		}else{
			finish();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// onCreateDialog runs once per id; later showDialog calls reuse the dialog built here.
		switch (id) {
		case TAB_ALERT_DIALOG:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.Stop_Audio).setCancelable(true).setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// OK switches to the remembered tab, cancels the auto-close timer and stops
					// playback.
					stopProcess();	
				}})
			.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();	
						}});
			dialog = builder.create();

			break;
		case FINISH_ALERT_DIALOG:
			// the back button (hardware button) pushed.
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setMessage(R.string.Stop_Audio).setCancelable(true).setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					finishProcess();
				}}).setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// nothing to do
						}});
			dialog = b.create();		
			break;
		default:
			break;
		}
		// Null for any id other than the two handled above.
		return dialog;
	}
	
	private void stopProcess(){		
		getTabHost().setCurrentTab(mClickedTab);
		AutoCloseTimerManager.getInstance().cancel();
		stopPlayback();
		
	}
	
	private void finishProcess(){
		AutoCloseTimerManager.getInstance().cancel();
		stopPlayback();
		finish();
	}

	/**
	 * Add a Tab
	 * 
	 * @param host
	 *            the tabview
	 * @param tag
	 *            the tab tag
	 * @param resourceId
	 *            the view resoursce id
	 * @param intent
	 *            the intent to hook on the tab.
	 */
	public static void addTab(TabHost host, String tag, int resourceId, Intent intent) {
		// The indicator is an ImageView carrying the selector drawable; the content is an intent,
		// so TabHost starts that activity inside the tab.
		TabHost.TabSpec spec = host.newTabSpec(tag);
		View view = prepareTabView(host.getContext(), resourceId);
		spec.setIndicator(view);
		spec.setContent(intent);
		host.addTab(spec);
	}

	/** Setup the tabs and tab activities. */
	private void setTabActivities() {
		// The order of these addTab calls fixes the indices 0 to 3 used by the listeners above.
		Intent intent = new Intent().setClass(this, SoundMassageActivity.class);
		addTab(getTabHost(), SOUND_MASSAGE, R.drawable.tab1_selector, intent);
		intent = new Intent().setClass(this,  PlaylistsActivity.class);
		addTab(getTabHost(), PLAYLISTS, R.drawable.tab2_selector, intent);
		intent = new Intent().setClass(this,  MixesActivity.class);
		addTab(getTabHost(), MIXES, R.drawable.tab3_selector, intent);
		intent = new Intent().setClass(this, MoreActivity.class);
		// The More tab reuses an existing instance and clears activities started above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		addTab(getTabHost(), MORE, R.drawable.tab4_selector, intent);
	}

	private static View prepareTabView(Context context, int resourceId) {
		// Inflated with no parent; the cast below requires the layout's root to be an ImageView.
		View view = LayoutInflater.from(context).inflate(R.layout.tab_selector_layout, null);
		ImageView v = (ImageView) view;
		v.setBackgroundResource(resourceId);
		return view;
	}
	
	private void stopPlayback() {
		  if (state.soundPlayer != null) {
		    state.soundPlayer.stop();			    
		  }
	}
	
	/**
	 * Static, so it holds no reference to an activity and can be retained across recreation.
	 */
	static class State {
		SoundPlayServiceBinder soundPlayer;

		ServiceConnection svcConn = new ServiceConnection() {
			public void onServiceConnected(ComponentName className,
					IBinder rawBinder) {
				// The cast holds because SoundPlayService's onBind returns its
				// SoundPlayServiceBinder.
				soundPlayer = (SoundPlayServiceBinder) rawBinder;
			}

			public void onServiceDisconnected(ComponentName className) {
				soundPlayer = null;
			}
		};
	}
}
