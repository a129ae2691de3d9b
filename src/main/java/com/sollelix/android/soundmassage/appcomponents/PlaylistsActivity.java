/*
 * Supplies the playlist specifics to the shared media-list screen. Rows come from the playlist
 * table through DBAdapter. Add, edit, detail and delete actions are mapped to playlist intents or
 * to database calls. Each visible period of the screen is wrapped in an analytics session, opened
 * in onStart and closed in onStop.
 */
package com.sollelix.android.soundmassage.appcomponents;

import android.content.Intent;

import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.constants.Constants;
import com.sollelix.android.soundmassage.database.DBAdapter;
import com.sollelix.android.soundmassage.model.Medialist;
import com.sollelix.android.soundmassage.model.Playlist;
import com.flurry.android.FlurryAgent;

import java.util.List;

/**
 * 플레이리스트 목록 Activity
 */
public class PlaylistsActivity extends MediaListActivity {
	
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
	 * 플레이리스트를 가져옴
	 * @param mediaList
	 */
	@Override
	protected void setMediaList(List<Medialist> mediaList) {
		// Each Playlist returned is appended to the caller's list. The list is not cleared here,
		// so any entries already in it stay ahead of the playlists.
		DBAdapter adapter = new DBAdapter(this);
		
		for(Playlist playlist : adapter.selectPlaylist()){
			mediaList.add(playlist);
		}
	}
	@Override
	protected String getMedialistTitle() {
		return getString(R.string.Playlist_Title);
	}
	@Override
	protected void refreshMediaList(List<Medialist> mediaList) {
		// Clearing first means a refresh replaces the rows instead of appending a second copy of
		// every playlist. The query goes through mDBAdapter, which is inherited from the base
		// class.
		mediaList.clear();
        mediaList.addAll(mDBAdapter.selectPlaylist());
	}
	
	/**
	 * 플레이 리스트 추가 Activity Intent
	 */
	@Override
	protected Intent getAddIntent() {
		FlurryAgent.logEvent("플레이리스트 추가");
		Intent intent = new Intent(PlaylistsActivity.this, EditableMediaListActivity.class); 
		// ACTIVITY_ADDER with MEDIA_PLAYLIST opens the editor for creating a playlist, while
		// ACTIVITY_EDITOR opens it for editing one.
		intent.putExtra("activity_type", Constants.ACTIVITY_ADDER);
		intent.putExtra("media_type", Constants.MEDIA_PLAYLIST);
		
		return intent;
	}
	
	/**
	 * 플레이 리스트 편집 Activity Intent
	 */
	@Override
	protected Intent getEditIntent(Medialist item) {
		Intent intent = new Intent(PlaylistsActivity.this, EditableMediaListActivity.class); 
		intent.putExtra("activity_type", Constants.ACTIVITY_EDITOR);
		intent.putExtra("media_type", Constants.MEDIA_PLAYLIST);
		// The editor receives the playlist's media id so it can load that one playlist;
		// getAddIntent sends no id.
		intent.putExtra("item_ID", item.getMediaId());
        
		return intent;
	}
	
	/**
	 * 플레이 리스트 상세 Activity Intent
	 */
	@Override
	protected Intent getDetailIntent(Medialist item) {
		Intent intent = new Intent(PlaylistsActivity.this, PlaylistDetailActivity.class);
		intent.putExtra("item_ID", item.getMediaId());
		
		return intent;
	}
	
	/**
	 * 플레이 리스트 삭제
	 */
	@Override
	protected void onDeletedProcess(DBAdapter adapter, Object item, List<Medialist> mediaList) {
		// item must be a Playlist, or the cast throws ClassCastException. After the row is
		// deleted, the list is rebuilt from a fresh query instead of removing one element, so it
		// matches the database contents.
		Playlist playlist = (Playlist)item;
		adapter.deletePlaylist(playlist);
		
		mediaList.clear();
		mediaList.addAll(adapter.selectPlaylist());
	}
}
