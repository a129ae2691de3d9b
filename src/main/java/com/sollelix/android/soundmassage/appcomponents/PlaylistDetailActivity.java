/*
 * Shows and edits one stored playlist loaded by the "item_ID" extra: its items in a list that the
 * top bar toggle makes editable, an interval seek bar and an auto-close switch. Edits change only
 * the in-memory Playlist, and updatePlaylist writes it to the database whenever editing is
 * toggled, on back, and before the start button opens PlayingPlaylistActivity with the same id.
 * The auto-close choice is also stored as the "auto_shutdown_on" preference.
 */
package com.sollelix.android.soundmassage.appcomponents;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sollelix.android.framework.util.PrefUtil;
import com.sollelix.android.framework.util.StringUtil;
import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.adapters.PlaylistDetailAdapter;
import com.sollelix.android.soundmassage.database.DBAdapter;
import com.sollelix.android.soundmassage.listener.OnDeleteButtonClickListener;
import com.sollelix.android.soundmassage.manager.AdManager;
import com.sollelix.android.soundmassage.manager.AutoCloseTimerManager;
import com.sollelix.android.soundmassage.manager.ThemeManager;
import com.sollelix.android.soundmassage.model.Playlist;
import com.sollelix.android.soundmassage.model.PlaylistItem;
import com.sollelix.android.soundmassage.widgets.EditableListView;

public class PlaylistDetailActivity extends BaseActivity implements OnDeleteButtonClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    private DBAdapter mDBAdapter;
    private PrefUtil mPrefUtil;

    private Playlist mPlaylist;
    private EditableListView mListView;

    private PlaylistDetailAdapter mAdapter;

    private SeekBar mSeekbar;
    private TextView mIntervalText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_detail);

        init();
        setupViews();
        addClickListener();
    }

    private void init() {
        mDBAdapter = new DBAdapter(this);
        mPrefUtil = new PrefUtil(this);

        int id = getIntent().getExtras().getInt("item_ID");
        mPlaylist = mDBAdapter.getPlaylist(id);
    }

    private void setupViews() {

        setupTopbar();

        View root = findViewById(R.id.common_viewgroup_root);
        Drawable d = ThemeManager.getInstance().getBackground();
        root.setBackgroundDrawable(d);

        mListView = (EditableListView) findViewById(R.id.playlist_detail_list_items);

        mSeekbar = (SeekBar) findViewById(R.id.playlist_detail_seekbar_interval);
        // The seek bar is zero-based while the interval starts at 1, so interval 5 shows as
        // progress 4; onProgressChanged adds the 1 back.
        mSeekbar.setProgress(mPlaylist.getInterval() - 1);
        mSeekbar.setOnSeekBarChangeListener(this);

        mAdapter = new PlaylistDetailAdapter(mPlaylist.getItems(), this);
        mAdapter.setOnDeleteButtonClickListener(this);

        mListView.setAdapter(mAdapter);

        ToggleButton autoClose = (ToggleButton) findViewById(R.id.playlist_detail_btn_auto_shutdown);
        autoClose.setChecked(mPlaylist.isAutoClose());
        autoClose.setOnCheckedChangeListener(this);

        mIntervalText = (TextView) findViewById(R.id.playlist_detail_txt_interval);
        mIntervalText.setText(getFormattedString(mPlaylist.getInterval() - 1));

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.common_viewgroup_ad_container);
    }

    private void setupTopbar() {
        TextView title = (TextView) findViewById(R.id.common_top_bar_text_title);
        title.setText(R.string.Playlist_Title);

        title = (TextView) findViewById(R.id.playlist_detail_titleBar);
        title.setText(mPlaylist.getMedialistName());

        findViewById(R.id.common_top_bar_btn_second).setVisibility(View.GONE);
        // The edit toggle takes the place of the hidden second button; its checked state switches
        // the list between edit and view mode.
        ToggleButton toggle = (ToggleButton) findViewById(R.id.common_top_bar_btn_toggle);
        toggle.setVisibility(View.VISIBLE);
        toggle.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        patchEvents(view);
    }

    private void setClickListener(int id) {
        findViewById(id).setOnClickListener(this);
    }

    private void addClickListener() {
        setClickListener(R.id.common_top_bar_btn_back);
        setClickListener(R.id.common_top_bar_btn_toggle);
        setClickListener(R.id.playlist_detail_btn_start_list);
    }

    private void patchEvents(View v) {
        switch (v.getId()) {
            case R.id.playlist_detail_btn_start_list:
                onClickedStartBtn();
                break;

            case R.id.common_top_bar_btn_back:
                back();
                break;

            default:
                break;
        }
    }

    private void back() {
        // Leaving this screen cancels any pending auto-close countdown, and keeps the changes.
        AutoCloseTimerManager.getInstance().cancel();
        updatePlaylist();
        finish();
    }

    @Override
    public void onBackPressed() {
        updatePlaylist();
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        switch (id) {

            case R.id.playlist_detail_btn_auto_shutdown:
                onClickedAutoCloseBtn(isChecked);
                break;

            case R.id.common_top_bar_btn_toggle:
                onClickedToggleBtn(isChecked);
                break;

            default:
                break;
        }
    }

    private void onClickedAutoCloseBtn(boolean isChecked) {
        // Kept both as a preference and on the playlist, which is written to the database by a
        // later updatePlaylist.
        mPrefUtil.setBoolean("auto_shutdown_on", isChecked);
        mPlaylist.setAutoClose(isChecked);
    }

    private void onClickedToggleBtn(boolean isChecked) {
        // Edit mode hides the ad; each switch saves the playlist and redraws the rows in the new
        // mode.
        if (isChecked) {
            mListView.setEditable(true);
            AdManager.getInstance().setVisibleAdView(this, View.GONE);
        } else {
            mListView.setEditable(false);
            AdManager.getInstance().setVisibleAdView(this, View.VISIBLE);
        }
        updatePlaylist();
        mAdapter.notifyDataSetChanged();
    }

    private void updatePlaylist() {
        mDBAdapter.updatePlaylist(mPlaylist);
    }

    private void onClickedStartBtn() {
        // Saves first because PlayingPlaylistActivity reloads the playlist from the database by
        // id, so it sees the current items, interval and auto-close choice.
        updatePlaylist();
        mPrefUtil.setBoolean("auto_shutdown_on", mPlaylist.isAutoClose());
        Intent i = new Intent(this, PlayingPlaylistActivity.class);
        i.putExtra("item_ID", mPlaylist.getMediaId());
        startActivity(i);
    }

    private String getFormattedString(int progress) {
        // Progress 4 becomes "5", padded to "05", then placed into the interval string resource.
        String pStr = StringUtil.leftPad(String.valueOf(progress + 1), 2, "0");
        return getString(R.string.playlists_play_interval, pStr);
    }

    @Override
    public void OnDeleteButtonClicked(Object obj) {
        PlaylistItem item = (PlaylistItem) obj;
        // Removal changes only the in-memory playlist; it reaches the database on the next
        // updatePlaylist.
        mPlaylist.removeItem(item);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        mIntervalText.setText(getFormattedString(progress));
        // Stores the one-based interval, so progress 0 gives interval 1.
        mPlaylist.setInterval(progress + 1);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

	/**
	 * Nothing to do on bind, as this screen starts no sound.
	 */
	@Override
	void onServiceConnected(ComponentName className, SoundPlayServiceBinder binder) {
		
	}
}
