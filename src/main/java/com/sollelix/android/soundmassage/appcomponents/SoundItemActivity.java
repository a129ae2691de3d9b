/*
 * Plays one sound item full screen. A gallery of unlocked items picks the current mSoundItem, the
 * toggle button drives play, pause and resume through the inherited service calls, and the seek
 * bar mirrors the music stream volume. onCreate must run init before setupViews, because the
 * gallery adapter, getPosition and the volume bar need mItems, mSoundItem and mAudioManager. When
 * the service binds, the selected item starts playing unless it is already the one playing. While
 * the auto-close timer runs, its remaining time is shown; its tick listener is attached in
 * onResume and detached in onPause, so ticks only reach a visible screen.
 */
package com.sollelix.android.soundmassage.appcomponents;

import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.adapters.BackgroundGalleryAdapter;
import com.sollelix.android.soundmassage.constants.Constants;
import com.sollelix.android.soundmassage.database.DBAdapter;
import com.sollelix.android.soundmassage.listener.OnTimeTicListener;
import com.sollelix.android.soundmassage.manager.AdManager;
import com.sollelix.android.soundmassage.manager.AutoCloseTimerManager;
import com.sollelix.android.soundmassage.manager.ResourceManager;
import com.sollelix.android.soundmassage.model.SoundItem;
import com.sollelix.android.soundmassage.util.Log;
import com.sollelix.android.soundmassage.util.SMUtils;
import com.sollelix.android.soundmassage.widgets.CustomControllBar;
import com.sollelix.android.soundmassage.widgets.InfiniteGallery;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

public class SoundItemActivity extends AbstractShareBaseActivity
		implements View.OnClickListener, AdapterView.OnItemSelectedListener,
		SeekBar.OnSeekBarChangeListener, AdapterView.OnItemClickListener, OnTimeTicListener,
		SoundPlayServiceBinder.OnAudioFocusChange {

	/**
	 * Item currently shown and played; it is replaced on every gallery selection and sent to the
	 * service as the "play_item" parcelable.
	 */
	private SoundItem mSoundItem;
	private CustomControllBar mBottomMenu;
	private RelativeLayout mTopbar;
	private TextView mItemName;
	private InfiniteGallery mBackgroundGallery;
	/**
	 * Holds only unlocked items, in database order, and backs the gallery adapter.
	 */
	private List<SoundItem> mItems;
	private BackgroundGalleryAdapter mAdapter;
	private ToggleButton mPlayButton;
	private SeekBar mVolumeController;
	private AudioManager mAudioManager;
	private TextView mTimerView;
	private LinearLayout mTimerPanel;
	private boolean isUImode = false; // UI 작업시에 자동재생되는것 방지

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sound_item);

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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AdManager.getInstance().destroyAdView(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause clears the tick listener, so it is attached again here, and the remaining time
		// is drawn at once instead of waiting for the next tick.
		boolean isStarted = AutoCloseTimerManager.getInstance().isStarted();
		if (isStarted) {
			AutoCloseTimerManager.getInstance().setOnTimeTicListener(this);
			long millis = AutoCloseTimerManager.getInstance().getLeftTime();
			setTime(millis);
			showTimer();
		} else {
			hideTimer();
		}
		// Brings the toggle back in step with the service, which may have stopped or switched
		// sounds while this screen was hidden.
		if (isPlaying()) {
			mPlayButton.setChecked(true);
		} else {
			mPlayButton.setChecked(false);

		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		// Detached so ticks stop updating the views of a screen that is not in front; onResume
		// attaches it again.
		AutoCloseTimerManager.getInstance().setOnTimeTicListener(null);

	}

	@Override
	void onServiceConnected(ComponentName className,
			final SoundPlayServiceBinder binder) {

		/**
		 * 이미 재생중인 서비스에 play 메세지를 보냈을 때 예외처리가 필요함.
		 * 
		 * 1. 현재 재생되고 있는 아이템이 이미 선택한 것이라면 재생시키지 않음. 2. 오디오 포커스 때문에
		 * 즉시 바인더에 리스너를 등록함
		 */
		binder.setOnAudioFocusChangeListener(this);

		// The check compares sound ids. If nothing is playing, or a different item is playing,
		// control falls to the else branch and playback restarts with mSoundItem.
		if (binder.isPlaying()
				&& binder.getCurrentPlayingSoundId() == mSoundItem.getId()) {
			
			setCheckedPlayButton(true);
		} else {
			Bundle bundle = new Bundle();
			bundle.putParcelable("play_item",
					mSoundItem);

			// The same play_item bundle and type are sent as in playSound, so both paths start
			// playback identically.
			binder.play(bundle, Constants.SINGLE);
			/**
			 * 타이머가 멈춘상태에서 바인드될 경우 재생을 재개시킴.
			 */
			boolean isTimerPaused = AutoCloseTimerManager.getInstance()
					.isPaused();
			// A timer that was paused along with playback (see onPlayButtonStateChanged) is
			// resumed, so its countdown runs with the newly started sound.
			if (isTimerPaused) {
				AutoCloseTimerManager.getInstance().resume();
			}

			setCheckedPlayButton(true);
		}
	}

	private void init() {
		// Must run before setupViews, because setItems fills mItems and mSoundItem, which the
		// adapter, getPosition and setTitleName read.
		setItems();
		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		/**
		 * This is callback method for refreshing timer
		 */
		if (resultCode == Constants.ALARM_JUST_STARTED) {
			// This result code comes back from the timer settings screen. Playback is started
			// only when nothing is playing, so an active sound is not restarted.
			if (!isPlaying()) {

				/**
				 * 재생중이면 실행하지 않음.
				 */
				playSound();
			}
		}

	}

	private void setItems() {
		// The id comes from the launching intent; the default of -1 matches no item.
		int id = getIntent().getIntExtra("sound_item_id", -1);

		DBAdapter db = new DBAdapter(this);
		mItems = new ArrayList<SoundItem>();
		List<SoundItem> dbItems = db.selectSoundItem();

		// Locked items are kept out of the gallery, but mSoundItem is matched against every row,
		// so a locked id can still be chosen; getPosition then falls back to the first gallery
		// item.
		for (SoundItem item : dbItems) {
			if (!item.isLocked()) {
				mItems.add(item);
			}

			if (id == item.getId()) {
				mSoundItem = item;
			}
		}

	}

	private void setupViews() {
		setupTopbar();

		RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.common_viewgroup_ad_container);
		AdManager.getInstance().createAdView(this, adContainer);

		mBottomMenu = (CustomControllBar) findViewById(R.id.sound_item_viewgroup_menu);

		mBackgroundGallery = (InfiniteGallery) findViewById(R.id.sound_item_view_background_gallery);
		mBackgroundGallery.setPadding(0, 0, 0, 0);
		mAdapter = new BackgroundGalleryAdapter(this, mItems);
		mBackgroundGallery.setAdapter(mAdapter);
		mBackgroundGallery.setOnItemSelectedListener(this);
		mBackgroundGallery.setOnItemClickListener(this);

		// Guards the onItemSelected call that the next setSelection causes. With the flag set,
		// that first selection only updates the title and does not restart playback;
		// onItemSelected then clears the flag.
		isUImode = true;

		mBackgroundGallery.setSelection(getPosition());

		/** Common setting for Play button and volume controller **/
		mPlayButton = (ToggleButton) findViewById(R.id.sound_item_btn_paly);
		// Starts checked because onServiceConnected starts playback once the service binds.
		mPlayButton.setChecked(true);
		mVolumeController = (SeekBar) findViewById(R.id.sound_item_view_volume_controller);
		// The seek bar range is the device's STREAM_MUSIC range, so each progress value is a
		// volume index.
		int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		Log.d("NR", "AudioManager Stream Max Volume: " + max);
		mVolumeController.setMax(max);
		int cur = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		Log.d("NR", "AudioManager Stream Volume: " + cur);
		mVolumeController.setProgress(cur);
		// The listener is attached after setProgress, so setting the initial value does not write
		// the volume back.
		mVolumeController.setOnSeekBarChangeListener(this);

		mTimerView = (TextView) findViewById(R.id.sound_item_txt_timer);
		mTimerPanel = (LinearLayout) findViewById(R.id.sound_item_viewgroup_timer);

		setTitleName();
	}

	private void setupTopbar() {
		mTopbar = (RelativeLayout) findViewById(R.id.sound_item_viewgroup_topbar);
		mItemName = (TextView) findViewById(R.id.common_top_bar_text_title);
		findViewById(R.id.common_top_bar_btn_second)
				.setBackgroundResource(R.drawable.common_btn_timer_selector);
	}

	private void setTitleName() {
		String name = ResourceManager.getLocalizedSoundName(mSoundItem.getId());
		mItemName.setText(name);
	}

	private int getPosition() {

		// Keeps the last index whose id matches, or 0 if none does. Example with 5 items and the
		// match at index 2: Integer.MAX_VALUE / 2 is 1073741823, and 1073741823 % 5 is 3, so the
		// result is 1073741820 + 2 = 1073741822. That position modulo 5 is 2, and it leaves room
		// to scroll either way.
		int selected = 0;
		for (int i = 0; i < mItems.size(); i++) {
			if (mItems.get(i).getId() == mSoundItem.getId()) {
				selected = i;
			}
		}

		// Start near the middle of the infinite gallery, aligned to the selected item
		return (Integer.MAX_VALUE / 2)
				- (Integer.MAX_VALUE / 2) % mItems.size()
				+ selected;
	}

	@Override
	public void onBackPressed() {
		// finish comes before overridePendingTransition so the fade applies to this closing.
		finish();
		overridePendingTransition(R.anim.hold, R.anim.fade_out_fast);
	}

	@Override
	public void onClick(View v) {
		patchEvents(v);
	}

	private void setClickListener(int id) {
		findViewById(id).setOnClickListener(this);
	}

	private void addClickListener() {
		setClickListener(R.id.sound_item_btn_recommand);
		setClickListener(R.id.common_top_bar_btn_back);
		setClickListener(R.id.common_top_bar_btn_second);
		// Clicks on all four views go through onClick to patchEvents.
		setClickListener(R.id.sound_item_btn_paly);
	}

	private void patchEvents(View v) {
		switch (v.getId()) {
		case R.id.sound_item_btn_recommand:
			FlurryAgent.logEvent("공유하기 클릭");
			showShareDialog(mBackgroundGallery.getSelectedView(), mItemName
					.getText().toString());
			break;

		case R.id.sound_item_btn_paly:
			// A ToggleButton has already flipped its checked state when the click arrives, so
			// onPlayButtonStateChanged reads the new state.
			onPlayButtonStateChanged();
			break;
		case R.id.common_top_bar_btn_back:
			onBackPressed();
			break;
		case R.id.common_top_bar_btn_second:
			Intent intent = new Intent(this, TimerSettingActivity.class);
			// Request code 0 is never checked; onActivityResult reacts only to the
			// ALARM_JUST_STARTED result code.
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.slide_in_vertical, R.anim.hold);
			break;
		default:
			break;
		}
	}

	/**
	 * Slides the top bar and bottom menu out together when the bar is visible, or back in when it
	 * is hidden. Only the top bar's visibility decides the branch, so the two views change
	 * together.
	 */
	private void toggleViews() {
		if (mTopbar.getVisibility() == View.VISIBLE) {

			Animation topOut = AnimationUtils.loadAnimation(this,
					R.anim.slide_top_out);
			LayoutAnimationController topController = new LayoutAnimationController(
					topOut);
			topController.setDelay(0);
			mTopbar.setLayoutAnimation(topController);
			mTopbar.setAnimation(topOut);

			Animation bottomOut = AnimationUtils.loadAnimation(this,
					R.anim.slide_bottom_out);
			LayoutAnimationController bottomController = new LayoutAnimationController(
					bottomOut);
			mBottomMenu.setLayoutAnimation(bottomController);
			mBottomMenu.setAnimation(bottomOut);

			mBottomMenu.setVisibility(View.GONE);
			mTopbar.setVisibility(View.GONE);

		} else {

			Animation topIn = AnimationUtils.loadAnimation(this,
					R.anim.slide_bottom_in);
			LayoutAnimationController topController = new LayoutAnimationController(
					topIn);
			topController.setDelay(0);
			mTopbar.setLayoutAnimation(topController);
			mTopbar.setAnimation(topIn);

			Animation bottomIn = AnimationUtils.loadAnimation(this,
					R.anim.slide_top_in);
			LayoutAnimationController bottomController = new LayoutAnimationController(
					bottomIn);
			bottomController.setDelay(0);
			mBottomMenu.setLayoutAnimation(bottomController);
			mBottomMenu.setAnimation(bottomIn);

			mTopbar.setVisibility(View.VISIBLE);
			mBottomMenu.setVisibility(View.VISIBLE);
		}
	}

	private void onPlayButtonStateChanged() {
		boolean isChecked = mPlayButton.isChecked();
		// Unchecked means the user paused, so the timer is paused with the sound and does not
		// count down silent time.
		if (isChecked == false) {
			AutoCloseTimerManager.getInstance().pause();
			pauseSound();
		} else {
			AutoCloseTimerManager.getInstance().resume();
			// resume only continues the same sound. If the service holds a different item, for
			// example after a swipe in the gallery while paused, the selected item is started
			// fresh.
			if (getCurrentPlayingSoundId() != mSoundItem.getId()) {
				playSound();
			} else {
				resumeSound();
			}

		}
	}

	private void playSound() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("play_item", mSoundItem);
		play(bundle, Constants.SINGLE);
	}

	private void resumeSound() {
		resume();
	}

	private void pauseSound() {
		pause();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Every selection, including the first one, updates mSoundItem and the title.
		mSoundItem = (SoundItem) mAdapter.getItem(position);
		setTitleName();
		// Swiping while a sound plays switches playback to the new item. While paused, only the
		// selection changes, and the next press of play starts the new item.
		if (!isUImode) {
			if (isPlaying()) {
				playSound();
			}
		}
		isUImode = false;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		Log.d("NR", "[onProgressChanged] Progress: " + progress
				+ ", FromUser: " + fromUser);
		// Runs both for user drags and for setProgress calls from onKeyDown, so the stream volume
		// follows the bar either way.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,
				AudioManager.FLAG_PLAY_SOUND);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		/** User can affect volume by button. Notice it **/

		int code = event.getKeyCode();

		if (code == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// Example: at volume 7, VOLUME_DOWN sets progress to 6, and onProgressChanged writes 6
			// to STREAM_MUSIC.
			int progress = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Only the seek bar is moved here, and its listener sets the volume; the key is
			// consumed so the system does not apply it again. setProgress clamps values outside
			// 0..max.
			progress -= 1;
			mVolumeController.setProgress(progress);
			return true;
		} else if (code == KeyEvent.KEYCODE_VOLUME_UP) {
			int progress = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			progress += 1;
			mVolumeController.setProgress(progress);
			return true;
		}

		// All other keys, including back, keep their default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping the background shows or hides the top and bottom bars.
		toggleViews();
	}

	private void showTimer() {
		mTimerPanel.setVisibility(View.VISIBLE);
	}

	private void hideTimer() {
		mTimerPanel.setVisibility(View.GONE);
	}

	private void stopTimer() {
		hideTimer();
	}

	private void setTime(long millis) {
		mTimerView.setText(getTime(millis));
	}

	private String getTime(long millis) {
		return SMUtils.getHHMMSSTime(millis);
	}

	@Override
	public void onTimeTic(long millis) {
		setTime(millis);
	}

	@Override
	public void onTimeFinish() {
		// Only the UI is updated here: the panel is hidden and the button unchecked, and no pause
		// call is made from this screen.
		stopTimer();
		mPlayButton.setChecked(false);
	}

	public void setCheckedPlayButton(boolean isChecked) {
		mPlayButton.setChecked(isChecked);
	}

	@Override
	public void onFocusLoss() {
		// A focus loss reported by the service only unchecks the button; no pause call is made
		// here.
		setCheckedPlayButton(false);
	}

}
