/*
 * Plays a stored playlist full-screen: init loads it by the "item_ID" extra, a looping background
 * gallery shows one page per item, and the top bar title follows the selected item. Playback runs
 * in SoundPlayService, reached by start intents for pause and resume and by the inherited play and
 * stop calls. Once the service binds, the whole list starts and the shared PlaylistTimerManager
 * singleton begins its countdown. The timer calls back on each tick, when an item's time is up
 * (the gallery steps forward) and when the list ends. Two one-shot flags, isUImode and timerReset,
 * tell onItemSelected whether a selection came from code, so it can skip switching sounds or
 * resetting the countdown.
 */
package com.sollelix.android.soundmassage.appcomponents;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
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
import com.sollelix.android.soundmassage.listener.OnPlaylistTimerListener;
import com.sollelix.android.soundmassage.manager.AdManager;
import com.sollelix.android.soundmassage.manager.PlaylistTimerManager;
import com.sollelix.android.soundmassage.manager.ResourceManager;
import com.sollelix.android.soundmassage.model.Playlist;
import com.sollelix.android.soundmassage.model.PlaylistItem;
import com.sollelix.android.soundmassage.model.SoundItem;
import com.sollelix.android.soundmassage.util.Log;
import com.sollelix.android.soundmassage.util.SMUtils;
import com.sollelix.android.soundmassage.widgets.CustomControllBar;
import com.sollelix.android.soundmassage.widgets.InfiniteGallery;
import com.flurry.android.FlurryAgent;

import java.util.List;

@SuppressWarnings({ "deprecation" })
public class PlayingPlaylistActivity extends AbstractShareBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener,
        SeekBar.OnSeekBarChangeListener, AdapterView.OnItemClickListener, OnPlaylistTimerListener, SoundPlayServiceBinder.OnAudioFocusChange {

    private Playlist mPlaylist;
    private List<PlaylistItem> mItems;

    // Item shown in the gallery and the title; replaced on each selection and compared with the
    // service's current sound id in onResume and onPlayButtonStateChanged.
    private SoundItem mSoundItem;
    private BackgroundGalleryAdapter mAdapter;

    private RelativeLayout mTopbar;
    private TextView mItemName;
    private CustomControllBar mBottomMenu;

    private InfiniteGallery mBackgroundGallery;

    private ToggleButton mPlayButton;
    private SeekBar mVolumeController;

    private TextView mTimerView;
    private LinearLayout mTimerPanel;
    // When true, the next onItemSelected resets the timer countdown; onItemSelected sets it back
    // to true after every selection, so a false skips exactly one reset.
    private boolean timerReset = true;

    private AudioManager mAudioManager;

    private static final int CLOSE_DIALOG = 0;

    // When true, the next onItemSelected only updates the title and does not switch the playing
    // sound; it is cleared after every selection.
    private boolean isUImode = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ad view created in setupViews.
        AdManager.getInstance().destroyAdView(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playing_playlist);

        // init must run first: setupViews reads mItems and mAudioManager, and addClickListener
        // needs the views from the inflated layout.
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
    protected void onResume() {
        super.onResume();

        // Only a started timer gets this activity back as its listener; onPause cleared it so
        // ticks don't reach views while the screen is hidden.
        boolean isStarted = PlaylistTimerManager.getInstance().isStarted();

        if (isStarted) {
            PlaylistTimerManager.getInstance().setOnPlaylistTimerListener(this);
            showTimer();
        } else {
            hideTimer();
        }

        // The service keeps playing while this screen is away, so the button state is read from
        // the service rather than kept here.
        if(isPlaying())
        {
        	mPlayButton.setChecked(true);
        }
        else
        {
        	mPlayButton.setChecked(false);
        }
        
        // If the service moved on to another sound while the screen was hidden, the gallery jumps
        // to that item's page; an id not found in mItems leaves the selection as it is.
        int id = getCurrentPlayingSoundId();
        
        if(id != mSoundItem.getId()){
        	for(int i = 0; i < mItems.size(); i++){
        		if(mItems.get(i).getId() == id){
        			int position = getPosition(i);
        			// Marks the next selection as code-driven, so onItemSelected only updates the
        			// title. It does not restart playback of a sound the service is already
        			// playing, nor the countdown of the running item.
        			isUImode = true;
        			timerReset = false;
        			mBackgroundGallery.setSelection(position);
        			break;
        		}
        	}               	
        }       
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlaylistTimerManager.getInstance().setOnPlaylistTimerListener(null);
    }

    private void init() {
        DBAdapter adapter = new DBAdapter(this);
        // Requires the "item_ID" extra and a playlist with at least one item; mItems.get(0) here
        // and the modulo in getPosition fail on an empty list.
        int id = getIntent().getExtras().getInt("item_ID");
        mPlaylist = adapter.getPlaylist(id);
        mItems = mPlaylist.getItems();
        mSoundItem = mItems.get(0);

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    private void startTimer() {
        int count = mPlaylist.getItems().size();
        int interval = mPlaylist.getInterval();
        Log.d("NR", "[startTimer] Count: " + count + ", Interval: " + interval);

        // The timer is given the item count and the playlist's interval before start, and this
        // activity is attached again as listener because onPause may have cleared it.
        PlaylistTimerManager.getInstance().setPlaylistCountAndInterval(count,
                interval);
        PlaylistTimerManager.getInstance().setOnPlaylistTimerListener(this);
        PlaylistTimerManager.getInstance().start();
        showTimer();
    }

    private void showTimer() {
        mTimerPanel.setVisibility(View.VISIBLE);
    }

    private void hideTimer() {
        mTimerPanel.setVisibility(View.GONE);
    }
    
    private void resumeSound() {
    	Intent i = new Intent(this, SoundPlayService.class);
		// Pause and resume are sent to the service as start intents carrying a request mode, not
		// through the binder.
		i.putExtra("request_mode", Constants.REQUEST_MODE_RESUME);
		startService(i);
    }
    
    private void pauseSound() {
    	Intent i = new Intent(this, SoundPlayService.class);
		i.putExtra("request_mode", Constants.REQUEST_MODE_PAUSE);
		startService(i);
	}

    private void setupViews() {
        setupTopbar();

        /* Ad */
        RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.sound_item_viewgroup_ad_container);
        AdManager.getInstance().createAdView(this, adContainer);

        mBottomMenu = (CustomControllBar) findViewById(R.id.sound_item_viewgroup_menu);

        mBackgroundGallery = (InfiniteGallery) findViewById(R.id.sound_item_view_background_gallery);
        mBackgroundGallery.setHorizontalFadingEdgeEnabled(false);

        mAdapter = new BackgroundGalleryAdapter(this, mItems);
        mBackgroundGallery.setAdapter(mAdapter);
        
        // The first selection is code-driven, so onItemSelected won't switch sounds; playback
        // starts in onServiceConnected instead.
        isUImode = true;
        mBackgroundGallery.setSelection(getPosition(0));
        mBackgroundGallery.setOnItemSelectedListener(this);
        mBackgroundGallery.setOnItemClickListener(this);

        mTimerPanel = (LinearLayout) findViewById(R.id.sound_item_viewgroup_timer);

        mPlayButton = (ToggleButton) findViewById(R.id.sound_item_btn_paly);
        // Starts checked on the expectation that playback begins once the service binds;
        // onServiceConnected and onResume then set it from the service.
        mPlayButton.setChecked(true);

        mVolumeController = (SeekBar) findViewById(R.id.sound_item_view_volume_controller);
        
        // The seek bar works in the music stream's own volume steps, 0 to its max, so its progress
        // can go straight to setStreamVolume.
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mVolumeController.setMax(max);
        mTimerView = (TextView) findViewById(R.id.sound_item_txt_timer);

        int cur = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mVolumeController.setProgress(cur);
        mVolumeController.setOnSeekBarChangeListener(this);
    }

    private void setupTopbar() {
        mTopbar = (RelativeLayout) findViewById(R.id.sound_item_viewgroup_topbar);

        mItemName = (TextView) findViewById(R.id.common_top_bar_text_title);
        View timerBtn = findViewById(R.id.common_top_bar_btn_second);
        timerBtn.setVisibility(View.GONE);

        setTopTitle();
    }

    private void setTopTitle() {
        String name = ResourceManager.getLocalizedSoundName(mSoundItem.getId());
        mItemName.setText(name);
    }

    // Maps a list index to a position near the middle of the infinite gallery
    private int getPosition(int listPosition) {
        // Subtracting the remainder makes the base a multiple of the item count, so base + i lands
        // on item i. With 4 items: 1073741823 % 4 = 3, base 1073741820, and index 2 maps to
        // 1073741822, leaving room to scroll far either way.
        return (Integer.MAX_VALUE / 2 - ((Integer.MAX_VALUE / 2) % mItems.size()))
                + listPosition;
    }

    @Override
    public void onBackPressed() {
    	
        // Leaving while sound plays asks for confirmation first; otherwise the timer and sound
        // stop right away.
        if (isPlaying()) {
            showDialog(CLOSE_DIALOG);
        } else {
            finishActivity();
        }
    }

    @Override
    public void onClick(View view) {
    	
        patchEvents(view);
    }

    private void setClickListener(int id) {
        findViewById(id).setOnClickListener(this);
    }

    private void addClickListener() {
        setClickListener(R.id.sound_item_btn_recommand);
        setClickListener(R.id.common_top_bar_btn_back);
        setClickListener(R.id.common_top_bar_btn_second);
        setClickListener(R.id.sound_item_btn_paly);
    }

    @SuppressWarnings("deprecation")
    private void patchEvents(View v) {
        switch (v.getId()) {

            case R.id.sound_item_btn_recommand:

                showShareDialog(mBackgroundGallery.getSelectedView(), mItemName.getText().toString());    
                break;

            case R.id.sound_item_btn_paly:
                onPlayButtonStateChanged();
                break;

            case R.id.common_top_bar_btn_back:
                onBackPressed();
                break;

            // setupTopbar hides this button, so this case runs only if it is made visible.
            case R.id.common_top_bar_btn_second:
                Intent intent = new Intent(this, TimerSettingActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_vertical, R.anim.hold);
                break;

            default:
                break;
        }
    }

    private void toggleViews() {
        // The top bar's visibility decides the direction: tapping the background slides both bars
        // out and hides the ad, and the next tap slides them back and shows it.
        if (mTopbar.getVisibility() == View.VISIBLE) {
            // Top Bar
            Animation topOut = AnimationUtils.loadAnimation(this,
                    R.anim.slide_top_out);
            LayoutAnimationController topController = new LayoutAnimationController(
                    topOut);
            topController.setDelay(0f);

            mTopbar.setLayoutAnimation(topController);
            mTopbar.setAnimation(topOut);

            // Bottom Menu
            Animation bottomOut = AnimationUtils.loadAnimation(this,
                    R.anim.slide_bottom_out);
            LayoutAnimationController bottomController = new LayoutAnimationController(
                    bottomOut);
            mBottomMenu.setLayoutAnimation(bottomController);
            mBottomMenu.setAnimation(bottomOut);

            mTopbar.setVisibility(View.GONE);
            mBottomMenu.setVisibility(View.GONE);
            AdManager.getInstance().setVisibleAdView(this, View.GONE);

        } else {
            // Top Bar
            Animation topIn = AnimationUtils.loadAnimation(this,
                    R.anim.slide_bottom_in);
            LayoutAnimationController topController = new LayoutAnimationController(
                    topIn);
            topController.setDelay(0f);
            mTopbar.setLayoutAnimation(topController);
            mTopbar.setAnimation(topIn);

            // Bottom Menu
            Animation bottomIn = AnimationUtils.loadAnimation(this,
                    R.anim.slide_top_in);
            LayoutAnimationController bottomController = new LayoutAnimationController(
                    bottomIn);
            bottomController.setDelay(0f);
            mBottomMenu.setLayoutAnimation(bottomController);
            mBottomMenu.setAnimation(bottomIn);
            mTopbar.setVisibility(View.VISIBLE);
            mBottomMenu.setVisibility(View.VISIBLE);
            AdManager.getInstance().setVisibleAdView(this, View.VISIBLE);
        }
    }

    private void onPlayButtonStateChanged() {
        // ToggleButton flips its checked state before onClick runs, so isChecked is the state the
        // user just chose.
        boolean isChecked = mPlayButton.isChecked();
        
        if (!isChecked) {
            PlaylistTimerManager.getInstance().pause();
            pauseSound();
        } else {
        	FlurryAgent.logEvent("플레이리스트 시작");
        	
        	// A timer that is neither running nor paused starts over for the whole list, together
        	// with the sound.
        	if (!PlaylistTimerManager.getInstance().isRunning() && !PlaylistTimerManager.getInstance().isPaused()) {
        		
        		startTimer();
        		resumeSound();
        		
        	} else {
        		PlaylistTimerManager.getInstance().resume();
        		
        		// A selection made while paused does not reach the service, so it still holds the
        		// old sound; the selected one is started instead of resumed.
        		if(getCurrentPlayingSoundId() != mSoundItem.getId()){
        			otherSound();
        		}else{
            		resumeSound();
        		}        	
        	}
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view,
            int position, long id) {
            	
        // position is the large gallery position, not a list index; the adapter maps it to an
        // item.
        mSoundItem = (SoundItem) mAdapter.getItem(position);
        setTopTitle();
        Log.d("NR", "[onItemSelected] position: " + position + ", ID: " + id);
        
        // A selection by the user while sound plays switches the service to the new item; while
        // paused, the switch waits for the play button.
        if(!isUImode){
        	if (isPlaying()) {
                otherSound();
            }    	
        }   
        
        if (timerReset) {
            PlaylistTimerManager.getInstance().reset();
        }
        Log.d("NR", "UIMode: " + isUImode + ", Playing: " + isPlaying() + ", TimerReset: " + timerReset);
        // Both flags are one-shot and return to their defaults after every selection.
        timerReset = true;
        isUImode = false;
	}
        
    private void startSound() {
        Bundle b = new Bundle();
        // Starts the whole playlist by its media id in LIST mode, whereas otherSound plays a
        // single sound by its id in OTHER mode.
        b.putInt("item_ID", mPlaylist.getMediaId());
        play(b, Constants.LIST);
    }

    private void otherSound() {
        Bundle b = new Bundle();
        b.putInt("sound_item_id", mSoundItem.getId());
        play(b, Constants.OTHER);
    }
    
    private void stopSound() {
    	stop();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            // Built once for CLOSE_DIALOG and reused by showDialog; OK ends everything through
            // finishActivity, Cancel only closes the dialog.
            case CLOSE_DIALOG:
                String msg = getString(R.string.Stop_Playlist);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(msg)
                        .setCancelable(true)
                        .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finishActivity();
                            }

                        })
                        .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                dialog = builder.create();
                break;

            default:
                break;
        }
        return dialog;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        // FLAG_PLAY_SOUND is applied to every change, including ones made by code.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_PLAY_SOUND);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Volume keys go through the seek bar: setProgress triggers onProgressChanged, which sets
        // the stream volume, and returning true keeps the system from changing it again. E.g. at
        // volume 7, key down sets progress 6; the seek bar clamps values outside 0 to max.
        int code = event.getKeyCode();

        if (code == KeyEvent.KEYCODE_VOLUME_DOWN) {
            int progress = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1;
            mVolumeController.setProgress(progress);
            return true;
        } else if (code == KeyEvent.KEYCODE_VOLUME_UP) {
            int progress = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1;
            mVolumeController.setProgress(progress);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        toggleViews();
    }

    private void finishActivity() {
        // The timer is cancelled before the sound stops so it can't advance or tick while the
        // activity closes.
        PlaylistTimerManager.getInstance().cancel();
        stopSound();
        finish();
        overridePendingTransition(R.anim.hold, R.anim.fade_out_fast);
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
        // End of the whole list: the button shows paused, the timer panel hides and the sound is
        // paused.
        mPlayButton.setChecked(false);
        hideTimer();
        pauseSound();
    }

    @Override
    public void onNextSound() {
        // Called when an item's time is up. The timer already counts for the next item, so its
        // reset is skipped; isUImode stays false, so if sound plays, onItemSelected switches the
        // service to the next item. prev + 1 also works past the last item, since the infinite
        // gallery wraps.
        timerReset = false;
        int prev = mBackgroundGallery.getSelectedItemPosition();
        mBackgroundGallery.setSelection(prev + 1);
    }

    public void setCheckPlayButton(boolean checked){
    	mPlayButton.setChecked(checked);
    }

	@Override
	void onServiceConnected(ComponentName className, SoundPlayServiceBinder binder) {
		
		// Runs once the service binds: the timer gets the binder, this activity hears audio focus
		// loss, and the playlist starts before the timer counts.
		PlaylistTimerManager.getInstance().setBinder(binder);
		binder.setOnAudioFocusChangeListener(this);
    	startSound();
    	startTimer();
    	mPlayButton.setChecked(isPlaying());
	}

	@Override
	public void onFocusLoss() {
		// On audio focus loss only the button and the timer pause; the sound is left to the
		// service.
		mPlayButton.setChecked(false);
		PlaylistTimerManager.getInstance().pause();
	}
}
