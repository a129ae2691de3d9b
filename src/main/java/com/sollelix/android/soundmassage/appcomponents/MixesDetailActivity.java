/*
 * Detail and playback screen for one mix, loaded from the database by the "item_ID" intent extra.
 * The mix's items fill a list under a header, and a Play toggle starts, pauses or resumes the mix
 * through BaseActivity's play, pause and resume methods. A panel shows the time left on
 * AutoCloseTimerManager, whose timer is paused and resumed with the sound and cancelled by stop;
 * the screen receives its ticks only between onResume and onPause. Leaving while sound plays asks
 * for confirmation, with a different dialog when a timer is active, and onPause writes the item
 * list back to the database.
 */
package com.sollelix.android.soundmassage.appcomponents;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.adapters.MixesDetailAdapter;
import com.sollelix.android.soundmassage.constants.Constants;
import com.sollelix.android.soundmassage.database.DBAdapter;
import com.sollelix.android.soundmassage.listener.OnTimeTicListener;
import com.sollelix.android.soundmassage.manager.AdManager;
import com.sollelix.android.soundmassage.manager.AutoCloseTimerManager;
import com.sollelix.android.soundmassage.manager.ThemeManager;
import com.sollelix.android.soundmassage.model.Mixes;
import com.sollelix.android.soundmassage.model.MixesItem;
import com.sollelix.android.soundmassage.util.SMUtils;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

public class MixesDetailActivity extends BaseActivity implements View.OnClickListener, 
																 OnTimeTicListener, SoundPlayServiceBinder.OnAudioFocusChange{
	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	private static final int CLOSE_DIALOG = 0;
	private static final int CLOSE_WITH_TIMER_DIALOG = 1;
	
	private View mHeader;
	private ListView mListView;
	private MixesDetailAdapter mAdapter;
	
	private DBAdapter mDBAdapter;
	private List<MixesItem> mMixesItemList;
	private Mixes mMixes;
	private ToggleButton mPlayButton;
	private LinearLayout mTimerPanel;
	private TextView mTimerView;
	
	@Override
	void onServiceConnected(ComponentName className, SoundPlayServiceBinder binder) {
		// Losing audio focus reaches onFocusLoss, which unchecks Play so the button matches the
		// silenced sound.
		binder.setOnAudioFocusChangeListener(this);
		mAdapter.setSoundPlayServiceBinder(binder);
	}
	/**
	 * Activity 생명주기<br>
	 * onCreate -> 멤버변수 초기화(init) -> setupViews() -> addClickListener()
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mixes_detail);
		
		init();
		setupViews();
		addClickListener();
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
	
	private void init(){
		mMixesItemList = new ArrayList<MixesItem>();
		mDBAdapter = new DBAdapter(this);
    	// Requires the launching intent to carry extras; a Bundle without the key returns 0 from
    	// getInt.
    	int id = getIntent().getExtras().getInt("item_ID");
    	// Must be loaded before setupViews, which reads the mix's items and name.
    	mMixes = mDBAdapter.getMixes(id);
		
	}
	
	/*************************************************************************************
	 *  화면 생성 관련 
	 *************************************************************************************/
	/**
	 * 필요한 View(ListView, Button ...)들을 붙이기<br>
	 * 배경 설정, findViewById, 어댑터 생성 및 listView.setAdapter, 광고 View 생성
	 */
	private void setupViews(){
		setupTopbar();
		View root = findViewById(R.id.common_viewgroup_root);
		Drawable d = ThemeManager.getInstance().getBackground();
		root.setBackgroundDrawable(d);
		
		mListView = (ListView) findViewById(R.id.mixes_detail_list_items);
		mHeader = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mixes_detail_header, null,  false);
		mListView.addHeaderView(mHeader);
		
		// The adapter works on this copy of the items, and updateMixes writes it back into the mix
		// on every pause.
		mMixesItemList.addAll(mMixes.getItems());
		mAdapter = new MixesDetailAdapter(mMixesItemList);
		mListView.setAdapter(mAdapter);
		
		TextView mixesName = (TextView) findViewById(R.id.mixes_detail_txt_mixes_name);
		mixesName.setText(mMixes.getMedialistName());
		
		mPlayButton = (ToggleButton) findViewById(R.id.mixes_detail_btn_start_list);
		
		mTimerView = (TextView) findViewById(R.id.sound_item_txt_timer);
		mTimerPanel = (LinearLayout) findViewById(R.id.sound_item_viewgroup_timer);
		
		RelativeLayout adContainer = (RelativeLayout)findViewById(R.id.common_viewgroup_ad_container);
		AdManager.getInstance().createAdView(this, adContainer );
	}
	
	private void setupTopbar(){
		TextView title = (TextView) findViewById(R.id.common_top_bar_text_title);
		title.setText(R.string.Mix_Title);
		// The second top-bar button is reused as the timer button that opens TimerSettingActivity.
		findViewById(R.id.common_top_bar_btn_second).setBackgroundResource(R.drawable.common_btn_timer_selector);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
	    // An id other than the two constants returns null.
	    Dialog dialog = null;
	    switch(id) {
	    case CLOSE_DIALOG:
			{
				String msg = getString(R.string.Stop_Audio);
	    		
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage( msg)
					   .setCancelable(true)
				       .setPositiveButton( R.string.OK
				    		   			   , new DialogInterface.OnClickListener() {
								             public void onClick(DialogInterface dialog, int id) {
									             // finishActivity stops playback and cancels the
									             // timer before the activity finishes.
									             finishActivity();
								            }
								         }
								)
					   .setNegativeButton(R.string.Cancel
								 		 , new DialogInterface.OnClickListener() {
								         	public void onClick( DialogInterface dialog, int id ) {
								         		dialog.cancel();
								        	}
								         }
						   		);
				
				dialog = builder.create();
			
				break;
			}
		case CLOSE_WITH_TIMER_DIALOG:
			{
				String msg = getString(R.string.Stop_MixTimer);
	    		
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage( msg)
					   .setCancelable(true)
				       .setPositiveButton( R.string.OK
				    		   			   , new DialogInterface.OnClickListener() {
								             public void onClick(DialogInterface dialog, int id) {
									             AutoCloseTimerManager.getInstance().cancel();
									             finishActivity();
								            }
								         }
								)
					   .setNegativeButton(R.string.Cancel
								 		 , new DialogInterface.OnClickListener() {
								         	public void onClick( DialogInterface dialog, int id ) {
								         		dialog.cancel();
								        	}
								         }
						   		);
				
				dialog = builder.create();
			
				break;
			}
	    }
	    return dialog;
	}
	
	/*************************************************************************************
	 *  Click 관련
	 *************************************************************************************/
	@Override
	public void onClick(View view) {
		patchEvents(view);
	}
	
	private void setClickListener(int ID){
		findViewById(ID).setOnClickListener(this);
	}
	
	/**
	 * onCreate()의 마지막에 호출되어 ClickListener 등록
	 */
	private void addClickListener(){
		setClickListener(R.id.common_top_bar_btn_back);
		setClickListener(R.id.common_top_bar_btn_second);
		setClickListener(R.id.mixes_detail_btn_start_list);
	}
	
	/**
	 * 생성한 버튼(onClickListener)의 이벤트를 정의
	 */
	private void patchEvents(View view) {
		switch (view.getId()) {
			case R.id.common_top_bar_btn_back: {
				confirmClose();
				break;
			}
			
			case R.id.common_top_bar_btn_second: {
				startTimerActivity();
				break;
			}
			
			case R.id.mixes_detail_btn_start_list:{
				onPlayButtonStateChanged();
				break;
			}
			default:
				break;
		}
	}
	
	private void confirmClose(){
		// Not playing closes at once; while playing, a timer that is either paused or running gets
		// the timer dialog, and otherwise the plain stop dialog is shown.
		if(isPlaying()){
			AutoCloseTimerManager manager = AutoCloseTimerManager.getInstance();
			if( !manager.isPaused() && !manager.isRunning()  ){
				showDialog(CLOSE_DIALOG);
			}else{
				showDialog(CLOSE_WITH_TIMER_DIALOG);
			}
		}else{
			finishActivity();
		}
	}

	private void startTimerActivity(){
		Intent intent = new Intent(this, TimerSettingActivity.class);
		// The result is handled in onActivityResult, where ALARM_JUST_STARTED can start playback.
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.slide_in_vertical, R.anim.hold);
	}
	
	
	
	
	@Override
	public void onBackPressed() {
		// The back key goes through the same confirmation instead of finishing directly.
		confirmClose();
	}
	
	private void finishActivity(){
		stop();
		
		finish();
	}
	
	@Override
	void stop() {
		super.stop();
		// Resetting isFirstPlay makes the next Play press start the mix through play() rather than
		// resume the stopped players.
		isFirstPlay = true;
		AutoCloseTimerManager.getInstance().cancel();
		
		mTimerPanel.setVisibility(View.GONE);
		// setChecked does not invoke the click listener, so this only resets the button and starts
		// no new playback.
		mPlayButton.setChecked(false);
	}
	
	/*************************************************************************************
	 *  사운드 제어 관련
	 *************************************************************************************/
	private void playSound(){
		Bundle b = new Bundle();
		b.putInt("item_ID", mMixes.getMediaId());
		// The mix id goes in the bundle.
		play(b, Constants.MIXED);
	}
	
	private void pauseSound(){
		// The timer is paused only when pause succeeded, and resumeSound resumes it; its panel
		// keeps showing the time left.
		if( pause() ){
			AutoCloseTimerManager.getInstance().pause();
		}
	}
	
	private void resumeSound(){
		if( resume() ){
			AutoCloseTimerManager.getInstance().resume();
		}
	}
	
	/**
	 * True until the mix has been started once, and set back to true by stop(); it decides between
	 * play and resume.
	 */
	private boolean isFirstPlay = true;
	
	/*************************************************************************************
	 *  press play button handler
	 *************************************************************************************/
	public void onPlayButtonStateChanged(){
		// ToggleButton flips its checked state before the click listener runs, so this is already
		// the new state.
		boolean isChecked =  mPlayButton.isChecked();
		if (isChecked) {
			// The first press after a stop, or once the service holds no mix any more (a timer
			// that ended while this screen was hidden), plays the mix; later presses resume its
			// players.
			if (isFirstPlay || getCurrentPlayingSoundId() == Constants.NOT_PLAYING) {
				playSound();
				isFirstPlay = false;
			} else {
				resumeSound();
			}
		} else {
			pauseSound();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ALARM_JUST_STARTED: 타이머 설정 완료
		// A paused mix is resumed, the same choice as the Play button makes.
		if( resultCode == Constants.ALARM_JUST_STARTED  &&  !isPlaying() ){
			// setChecked does not trigger onClick, so the handler is called by hand; for example,
			// a timer set while the mix is paused resumes both the players and the timer, while
			// one set before any playback starts the mix.
			mPlayButton.setChecked(true);
			onPlayButtonStateChanged();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Syncs Play with the real playback state, which can change while the screen is hidden,
		// for example through focus loss or a finished timer.
		if( !isPlaying() ){
			mPlayButton.setChecked(false);
		}else{
			mPlayButton.setChecked(true);
		}
		
		boolean isStarted =  AutoCloseTimerManager.getInstance().isStarted();
		if( isStarted ){
			AutoCloseTimerManager.getInstance().setOnTimeTicListener(this);
			// The panel shows the time left as of now, and onTimeTic keeps it updated from here
			// on.
			long millis = AutoCloseTimerManager.getInstance().getLeftTime();
			setTime(millis);
			mTimerPanel.setVisibility(View.VISIBLE);
		}else{
			mTimerPanel.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Detached so ticks stop updating a hidden screen; onResume reattaches it if the timer is
		// still started.
		AutoCloseTimerManager.getInstance().setOnTimeTicListener(null);
		updateMixes();
	}
	/**
 	 * 미디어아이템리스트의 수행 여부 및 타이머 시간 등이 변동되는 경우 데이터의 변경
	 */
	private void updateMixes(){
		// Persists the items as the adapter left them each time the screen leaves the foreground.
		mMixes.setItems(mMixesItemList);
		mDBAdapter.updateMixes(mMixes);
	}
	/*************************************************************************************
	 *  Auto Close Timer
	 *************************************************************************************/
	
	private void setTime(long millis){
		mTimerView.setText( getTime(millis) );
	}
	
	private String getTime(long millis){
		// Formatting of the remaining milliseconds is left entirely to SMUtils.
		return SMUtils.getHHMMSSTime( millis );
	}
	@Override
	public void onTimeTic(long millis) {
		setTime(millis);
	}
	@Override
	public void onTimeFinish() {
		// When the timer ends, the mix is stopped and Play resets, so the next press plays the mix
		// again from play().
		mTimerPanel.setVisibility(View.GONE);
		stop();
	}

	@Override
	public void onFocusLoss() {
		//오디오 포커스를 잃으면 재생 버튼을 해제한다.
		mPlayButton.setChecked(false);
	}
}
