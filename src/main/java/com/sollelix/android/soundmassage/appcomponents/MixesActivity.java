/*
 * Concrete list screen for mixes, filling the shared list from DBAdapter's mix rows. Add and edit
 * both open EditableMediaListActivity, tagged with MEDIA_MIXES plus the adder or editor mode, and
 * a tap opens MixesDetailActivity with the mix's media id. A FlurryAgent session spans onStart to
 * onStop.
 */
package com.sollelix.android.soundmassage.appcomponents;

import android.content.Intent;

import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.constants.Constants;
import com.sollelix.android.soundmassage.database.DBAdapter;
import com.sollelix.android.soundmassage.model.Medialist;
import com.sollelix.android.soundmassage.model.Mixes;
import com.flurry.android.FlurryAgent;

import java.util.List;

public class MixesActivity extends MediaListActivity{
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
	protected void setMediaList(List<Medialist> mediaList) {
		// Called once from setupViews; it appends without clearing and so relies on the list
		// arriving empty.
		DBAdapter adapter = new DBAdapter(this);
		
		List<Mixes> mixesList = adapter.selectMixes();
		for (Mixes item : mixesList) {
			mediaList.add(item);
		}
	
	}

	@Override
	protected String getMedialistTitle() {
		return getString(R.string.Mix_Title);
	}

	@Override
	protected void refreshMediaList(List<Medialist> mediaList) {
		// Clearing and refilling the same object keeps it the instance that the base class's
		// adapter displays.
		mediaList.clear();
		mediaList.addAll(mDBAdapter.selectMixes());
	}

	@Override
	protected Intent getAddIntent() {
		FlurryAgent.logEvent("믹스리스트 추가");
		Intent addIntent = new Intent(this, EditableMediaListActivity.class);
		addIntent.putExtra("activity_type", Constants.ACTIVITY_ADDER);
		addIntent.putExtra("media_type", Constants.MEDIA_MIXES);
		
		return addIntent;
	}

	@Override
	protected Intent getEditIntent(Medialist item) {
		Intent intent = new Intent(this, EditableMediaListActivity.class);
		intent.putExtra("activity_type", Constants.ACTIVITY_EDITOR);
		intent.putExtra("media_type", Constants.MEDIA_MIXES);
		// The editor is given only the id, so it reads the mix itself rather than receiving the
		// object.
		intent.putExtra("item_ID", item.getMediaId());
		
		return intent;
	}
	
	@Override
	protected Intent getDetailIntent(Medialist item){
		Intent intent = new Intent(this, MixesDetailActivity.class);
		intent.putExtra("item_ID", item.getMediaId());
		
		return intent;
	}

	@Override
	protected void onDeletedProcess(DBAdapter adapter, Object item, List<Medialist> mediaList) {
		// Assumes the adapter passes Mixes rows; after the delete, the whole list is re-read from
		// the database instead of removing one entry locally.
		Mixes mix = (Mixes) item;
		adapter.deleteMixes(mix);
		
		mediaList.clear();
		mediaList.addAll(adapter.selectMixes());
	}
}
