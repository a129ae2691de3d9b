/*
 * Lists SoundItems as rows with a thumbnail, a localized name and a check toggle, and keeps the
 * checked sound ids in mIds so recycled rows show the right state. In the default type, a row
 * click flips the toggle. If the sound is unlocked, the click also plays it as a single sound
 * through the SoundPlayServiceBinder, or stops playback when the row is unchecked. It then lets
 * the OnSoundItemCheckedChangeListener react and records the toggle's final state. In the premium
 * type, the toggle is hidden and rows get no click handler. Call setListType before rows are
 * inflated, because the toggle's visibility is set only when a row is created.
 */
package com.sollelix.android.soundmassage.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sollelix.android.framework.base.ContextHolder;
import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.appcomponents.SoundPlayServiceBinder;
import com.sollelix.android.soundmassage.constants.Constants;
import com.sollelix.android.soundmassage.listener.OnSoundItemCheckedChangeListener;
import com.sollelix.android.soundmassage.manager.ResourceManager;
import com.sollelix.android.soundmassage.model.SoundItem;

import java.util.ArrayList;
import java.util.List;

public class EditableMediaListAdapter extends BaseAdapter implements View.OnClickListener {

	public final static int  TYPE_DEFAULT 	= 0;
	public final static int	 TYPE_PREMIUM	= 1;
	
	private List<SoundItem> mList;
	protected OnSoundItemCheckedChangeListener mListener;
	protected SoundPlayServiceBinder mBinder;
	/**
	 * setCheckedIds stores the caller's list itself, so later clicks add to and remove from that
	 * same list.
	 */
	protected List<Integer> mIds = new ArrayList<Integer>();
	private int type = TYPE_DEFAULT;
	
	public EditableMediaListAdapter(List<SoundItem> list) {
		this.mList = list;
	}

	public void setListType(int type) {
		this.type = type;
	}
	
	public void setOnSoundItemCheckedChangeListener(OnSoundItemCheckedChangeListener listener) {
		this.mListener = listener;
	}

	public void setOnSoundPlayServiceBinder(SoundPlayServiceBinder binder) {
		this.mBinder = binder;
	}

	public void setCheckedIds(List<Integer> ids) {
		this.mIds  = ids;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public SoundItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the sound id rather than the position, so row ids follow sounds.
		return mList.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View view;
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) ContextHolder.getInstance().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.editable_media_list_child_view, null, false);
			holder = new ViewHolder();
			holder.name = (TextView)view.findViewById(R.id.editable_media_list_child_txt_name);
			holder.image = (ImageView)view.findViewById(R.id.editable_media_list_child_view_image);
			holder.button = (ToggleButton)view.findViewById(R.id.editable_media_list_child_toggle_btn_check);
			// Applied only at inflation, so a recycled row keeps the visibility it was created
			// with.
			if(type == TYPE_PREMIUM) {
				holder.button.setVisibility(View.GONE);
			}
			view.setTag(holder);

		} else {
			view = convertView;
			holder = (ViewHolder)view.getTag();
		}

		SoundItem item = getItem(position);
		int imageId = ResourceManager.getThumbImageResourceId(item.getId());
		holder.image.setBackgroundResource(imageId);

		String title = ResourceManager.getLocalizedSoundName(item.getId());
		holder.name.setText(title);

		if(type != TYPE_PREMIUM) {
			// Lock state is read from ResourceManager's stored item for this id, not from the
			// list's own item.
			SoundItem newItem = ResourceManager.getSoundItem(item.getId());
			// the Twitter and Facebook sounds never show the download overlay
			if(newItem.isLocked() && newItem.getId() != Constants.ID_FACEBOOK && newItem.getId() != Constants.ID_TWITTER) {
				holder.image.setImageResource(R.drawable.btn_download_bg);
			}else {
				// Cleared explicitly so a recycled row does not keep the previous sound's overlay.
				holder.image.setImageDrawable(null);
			}

			// Set on every bind, so a recycled row shows its own sound's check state.
			holder.button.setChecked(mIds.contains(item.getId()));
			view.setOnClickListener(this);
			// The item goes under its own key because the plain tag already holds the ViewHolder.
			view.setTag(R.id.tag_sound_item, item);
		}

		return view;
	}

	static class ViewHolder{
		TextView name;
		ImageView image;
		ToggleButton button;
	}

	@Override
	public void onClick(View v) {

		ToggleButton button = (ToggleButton)v.findViewById(R.id.editable_media_list_child_toggle_btn_check);
		// The row click, not the toggle itself, drives the state: the new value is the inverse of
		// what the toggle showed.
		boolean isChecked = !button.isChecked();
		button.setChecked(isChecked);
		SoundItem item  = (SoundItem)v.getTag(R.id.tag_sound_item);

		// A locked sound is never played or stopped, but its toggle still flips and the listener
		// is still told.
		SoundItem storedItem = ResourceManager.getSoundItem(item.getId());
		boolean isLocked = storedItem.isLocked();
		if(!isLocked && mBinder != null) {
			if(isChecked) {
				Bundle b = new Bundle();
				b.putParcelable("play_item" ,storedItem);
				// Plays the item as a single sound on the service binder; stopping is not tied to a
				// specific item.
				mBinder.play(b, Constants.SINGLE);
			}else {
				mBinder.stop();
			}
		}
		if(mListener != null) {
			mListener.onSoundItemCheckedChanged(item,isChecked,button);
		}
		// The listener may have unchecked it; the row's state is remembered for its next bind.
		mIds.remove((Integer) item.getId());
		// Removing first and adding only when checked keeps each id in mIds at most once.
		if(button.isChecked()) mIds.add(item.getId());
	}

}
