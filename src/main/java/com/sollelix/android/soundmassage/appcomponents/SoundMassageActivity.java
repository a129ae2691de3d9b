/*
 * Home screen that lists every sound as tiles in a paged grid, plus an upgrade tile when premium
 * items exist. Tapping an unlocked tile opens SoundItemActivity with that tile's id, while a
 * locked tile starts the unlock flow, after which completeUnlockProcess refreshes the grid. The
 * top-bar button is shown in onResume only while something plays, and it reopens the playing item.
 * A receiver for "action.reload.update" is registered in onCreate and unregistered in onDestroy,
 * and it rebuilds the views when that broadcast arrives.
 */
package com.sollelix.android.soundmassage.appcomponents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollelix.android.framework.view.PageControl;
import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.constants.Constants;
import com.sollelix.android.soundmassage.database.DBAdapter;
import com.sollelix.android.soundmassage.listener.OnChildClickListener;
import com.sollelix.android.soundmassage.manager.AdManager;
import com.sollelix.android.soundmassage.manager.ResourceManager;
import com.sollelix.android.soundmassage.model.SoundItem;
import com.sollelix.android.soundmassage.util.Log;
import com.sollelix.android.soundmassage.widgets.GridViewPager;

import java.util.List;

public class SoundMassageActivity extends SnsUnlockActivity implements
		View.OnClickListener, OnChildClickListener, ViewPager.OnPageChangeListener {
	private GridViewPager mGridViewPager;
	private View mPlayingButton;
	private PageControl mPageControl;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AdManager.getInstance().destroyAdView(this);
		unregisterReceiver(updateReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sound_massage);
		setupTopbar();
		setupViews();
		addClickListener();

		IntentFilter filter = new IntentFilter("action.reload.update");
		registerReceiver(updateReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume because playback may have started or stopped in SoundItemActivity.
		setupPlayingButton();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void setupPlayingButton() {
		if (isPlaying()) {
			mPlayingButton.setVisibility(View.VISIBLE);
		} else {
			mPlayingButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		patchEvents(v);
	}

	private void setupViews() {

		mGridViewPager = (GridViewPager) findViewById(R.id.sound_massage_view_item_list);
		mGridViewPager.setOnPageChangeListener(this);
		mPageControl = (PageControl) findViewById(R.id.sound_massage_view_page_control);
		mGridViewPager.setList(getItemList());
		mGridViewPager.setChildClickListener(this);

		// The page count is read from the adapter after setList, so it matches how the list was
		// split into pages. Each reload also resets the pager and indicator to page 0 and calls
		// createAdView again.
		int count = mGridViewPager.getAdapter().getCount();
		mPageControl.setPageCount(count);
		mPageControl.setCurrentPage(0);
		mGridViewPager.setCurrentItem(0);

		RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.common_viewgroup_ad_container);
		AdManager.getInstance().createAdView(this, adContainer);

	}

	private void setupTopbar() {
		findViewById(R.id.common_top_bar_btn_back)
				.setVisibility(View.INVISIBLE);

		mPlayingButton = findViewById(R.id.common_top_bar_btn_second);
		mPlayingButton
				.setBackgroundResource(R.drawable.sound_massage_btn_playing_selector);
		mPlayingButton.setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.common_top_bar_text_title))
				.setText(R.string.Main_Title);
	}

	private void setClickListener(int id) {
		findViewById(id).setOnClickListener(this);
	}

	private void addClickListener() {
		setClickListener(R.id.common_top_bar_btn_second);
	}

	private void patchEvents(View v) {
		switch (v.getId()) {
		case R.id.common_top_bar_btn_second:
			// Opens the sound the service currently holds, not a tile selection.
			resumeActivity(getCurrentPlayingSoundId());
			break;
		default:
			break;
		}
	}

	private void startActivityWithId(int id) {
		// The upgrade tile opens the purchase screen instead of a sound page.
		if (id == Constants.ID_MAIN_UPGRADE) {
			PurchaseActivity.actionPurchase(this);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		} else {
			Intent intent = new Intent(this, SoundItemActivity.class);
			intent.putExtra("sound_item_id", id);
			startActivity(intent);
			// The transition is set on the parent activity, so getParent() must be non-null here;
			// this screen runs embedded in another activity.
			getParent().overridePendingTransition(R.anim.fade_in_fast,
					R.anim.hold);
		}
	}

	private void resumeActivity(int id) {
		Intent intent = new Intent(this, SoundItemActivity.class);
		intent.putExtra("sound_item_id", id);
		/** ADD ON : RESUME SOUNDITEM ACTIVITY **/
		if (mPlayingButton.getVisibility() == View.VISIBLE) {
			intent.putExtra("sound_item_resume", true);
		} else {
			intent.putExtra("sound_item_resume", false);
		}
		startActivity(intent);
	}

	private List<SoundItem> getItemList() {
		DBAdapter db = new DBAdapter(this);
		List<SoundItem> items = db.selectSoundItem();

		// Only the size of the premium list is used; the upgrade tile is appended after all
		// database items.
		int premiumDbSize = db.selectPremiumSoundItem().size();

		if (premiumDbSize > 0) {
			SoundItem upgradeItem = ResourceManager.createUpgradeItem();
			items.add(upgradeItem);
		}

		return items;
	}

	@Override
	public void onChildClicked(View view) {
		// Each tile's tag holds its sound id as an Integer, and the item is looked up by that id
		// to check its lock state.
		int id = (Integer) view.getTag();

		SoundItem item = ResourceManager.getSoundItem(id);

		if (item.isLocked()) {
			// processUnlock comes from SnsUnlockActivity; no sound screen is opened for a locked
			// tile.
			processUnlock(item);

		} else {

			startActivityWithId(id);
		}
	}

	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("action.reload.update".equals(action)) {
				setupViews();
			}
		}

	};

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the page indicator in step with swipes.
		mPageControl.setCurrentPage(position);
	}

	@Override
	protected void completeUnlockProcess() {
		Log.d("NR", "[completeUnlockProcess]");
		// Re-reads the tiles so their lock states match the finished unlock.
		mGridViewPager.refreshItems();
	}

}
