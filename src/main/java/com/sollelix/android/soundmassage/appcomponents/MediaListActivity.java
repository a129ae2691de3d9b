/*
 * Abstract list screen for saved media lists, with a footer row for adding a list and a top-bar
 * toggle for edit mode; each subclass supplies the title, the intents, the database reads and the
 * deletion. onCreate builds the DBAdapter, then creates the one list that setMediaList fills and
 * MediaListAdapter displays, so subclasses must change that list in place (clear and addAll)
 * rather than replace it. The add and edit screens are started for a result, and onActivityResult
 * reloads the list, redraws it and rechecks the toggle. Checking the toggle hides the footer and
 * ad and puts the adapter into editing mode; onPause unchecks it again.
 */
package com.sollelix.android.soundmassage.appcomponents;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.adapters.MediaListAdapter;
import com.sollelix.android.soundmassage.database.DBAdapter;
import com.sollelix.android.soundmassage.listener.OnDeleteButtonClickListener;
import com.sollelix.android.soundmassage.listener.OnEditButtonClickListener;
import com.sollelix.android.soundmassage.manager.AdManager;
import com.sollelix.android.soundmassage.model.Medialist;

import java.util.ArrayList;
import java.util.List;

public abstract class MediaListActivity extends BaseActivity implements View.OnClickListener, 
													OnEditButtonClickListener, OnDeleteButtonClickListener, CompoundButton.OnCheckedChangeListener{
	private View mFooter;
	private ListView mListView;
	private MediaListAdapter mAdapter;
	private ToggleButton mEditButton;
	
	/**
	 * Package-private so subclasses can query the database through it; init() creates it before
	 * setupViews() runs.
	 */
	DBAdapter mDBAdapter;
	/**
	 * The list instance shared with mAdapter; every reload has to mutate it, since the adapter
	 * keeps the reference it was built with.
	 */
	List<Medialist> mMedialist;
	
	protected abstract Intent getAddIntent(); //미디어리스트 추가 인텐트 
	protected abstract Intent getEditIntent(Medialist item); //미디어리스트 수정 인텐트
	protected abstract Intent getDetailIntent(Medialist item); //미디어리스트 디테일 인텐트 
	protected abstract void onDeletedProcess(DBAdapter adapter, Object item, List<Medialist> mediaList); //Medialist 삭제 
	protected abstract String getMedialistTitle(); //Medialist 이름 리턴
	protected abstract void refreshMediaList(List<Medialist> mediaList); //Medialist치 디비에서 읽어옴
	protected abstract void setMediaList(List<Medialist> mediaList); //Medialist를 셋
	
	/**
	 * This list screen takes no action when the playback service binds.
	 */
	@Override
	void onServiceConnected(ComponentName className, SoundPlayServiceBinder binder) {
	}
	
	/**
	 * Activity 생명주기<br>
	 * onCreate -> 멤버변수 초기화(init) -> setupViews() -> addClickListener()
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_list);
		
		init();
		setupViews();
		addClickListener();
	}
	
	private void init(){
		mDBAdapter = new DBAdapter(this);
		mMedialist = new ArrayList<Medialist>();
	}

	/*************************************************************************************
	 *  화면 생성 관련 
	 *************************************************************************************/
	/**
	 * 필요한 View(ListView, Button ...)들을 붙이기<br>
	 * findViewById, 어댑터 생성 및 listView.setAdapter, 광고 View 생성
	 */
	private void setupViews(){
		setupTopbar();

		mListView = (ListView) findViewById(R.id.media_list_items);
		
		// The footer is added to the ListView before setAdapter is called, which older ListView
		// versions require, and it is not part of the adapter's data.
		mFooter = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.media_list_footer, null,  false);
		mListView.addFooterView(mFooter);
	
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		mListView.setFooterDividersEnabled(false);
	
		mMedialist = new ArrayList<Medialist>();
		// The subclass fills the list before the adapter is built, so the first draw already shows
		// the stored items.
		setMediaList(mMedialist);
		
		mAdapter = new MediaListAdapter(mMedialist);
		mAdapter.setOnDeleteButtonClickListener(this);
		mAdapter.setOnEditButtonClickListener(this);
		// Row taps arrive at this activity's onClick, and patchEvents handles them by the
		// container view id using the row's tag.
		mAdapter.setOnItemClickedListener(this);
		mListView.setAdapter(mAdapter);
		
		mEditButton = (ToggleButton) findViewById(R.id.common_top_bar_btn_toggle);
		
		RelativeLayout adContainer = (RelativeLayout)findViewById(R.id.common_viewgroup_ad_container);
		AdManager.getInstance().createAdView(this, adContainer );
		// Must run after mAdapter and mEditButton are both assigned, because it reads one and
		// configures the other.
		refreshTopbar();
	}
	
	private void refreshTopbar(){
		// getCount covers only data rows, since the footer lives in the ListView; with zero lists
		// the toggle is GONE, so edit mode cannot be entered with nothing to edit.
		if( mAdapter.getCount() > 0 ){
			mEditButton.setVisibility(View.VISIBLE);
			mEditButton.setOnCheckedChangeListener(this);
		}else{
			mEditButton.setVisibility(View.GONE);
		}
	}

	private void setupTopbar(){
		TextView title = (TextView) findViewById(R.id.common_top_bar_text_title);
		title.setText(getMedialistTitle());

		findViewById(R.id.common_top_bar_btn_back).setVisibility(View.INVISIBLE);
		findViewById(R.id.common_top_bar_btn_second).setVisibility(View.INVISIBLE); 
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every result whatever the code, because add and edit are both started with
		// request code 0.
		refreshMediaList(mMedialist);
		mAdapter.notifyDataSetChanged();
		refreshTopbar();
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
		setClickListener(R.id.media_footer_root);
	}
	
	/**
	 * 생성한 버튼(onClickListener)의 이벤트를 정의
	 */
	private void patchEvents(View view) {
		switch (view.getId()) {
		case R.id.media_footer_root: {
			startAdd();
			break;
		}
		case R.id.media_list_viewgroup_container:{
			try {
				// A tag that is not a Medialist is only logged, and no detail screen opens.
				startDetail((Medialist) view.getTag());
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
			break;
		}
		default:
			break;
		}
	}
	
	private void startEditing(){
		mAdapter.setEditing(true);
		mAdapter.notifyDataSetChanged();
	}
	
	private void endEditing(){
		mAdapter.setEditing(false);
		mAdapter.notifyDataSetChanged();
	}
	
	private void startAdd(){
		startActivityForResult(getAddIntent(), 0);
	}
	
	private void startEdit(Medialist item){
		startActivityForResult(getEditIntent( item), 0);
	}
	
	private void startDetail(Medialist item){
		startActivity(getDetailIntent(item));
	}
	
	@Override
	public void OnDeleteButtonClicked(Object item) {
		//delete from DB
		DBAdapter adapter = new DBAdapter(this);
		// The subclass deletes the item and reloads mMedialist from the database through this
		// adapter, so the list is already current when the rows are redrawn.
		onDeletedProcess(adapter, item, mMedialist);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void OnEditButtonClicked(Object item) {
		//start Edit View
		startEdit((Medialist) item);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked means edit mode: the add footer and the ad are hidden while rows show their edit
		// and delete controls.
		if(isChecked){
			mFooter.setVisibility(View.GONE);
			AdManager.getInstance().setVisibleAdView(this, View.GONE);
			startEditing();
		}else{
			mFooter.setVisibility(View.VISIBLE);
			AdManager.getInstance().setVisibleAdView(this, View.VISIBLE);
			endEditing();
		}
		refreshTopbar();
	}
	/*************************************************************************************
	 *  Life Cycle Method 관련 
	 *************************************************************************************/
	@Override
	protected void onPause() {
		super.onPause();
		// setChecked fires onCheckedChanged only when the state actually changes, so a screen left
		// in edit mode restores its footer and ad and leaves editing whenever it goes to the
		// background.
		mEditButton.setChecked(false);
	}
}
