/*
 * Shows SoundItems in a grid, each cell a thumbnail with the sound's localized name, and hands
 * thumbnail taps to an OnChildClickListener. The tapped ImageView carries the item id as its tag,
 * so the listener receives only the view and reads the id from it. Locked sounds, other than the
 * Twitter and Facebook ones, get a download overlay over their thumbnail.
 */
package com.sollelix.android.soundmassage.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.constants.Constants;
import com.sollelix.android.soundmassage.listener.OnChildClickListener;
import com.sollelix.android.soundmassage.manager.ResourceManager;
import com.sollelix.android.soundmassage.model.SoundItem;

import java.util.List;

public class GridListAdapter extends BaseAdapter implements View.OnClickListener{

	
	private LayoutInflater mInflater;
	private List<SoundItem> items;
	
	private OnChildClickListener listener;
	
	/**
	 * Must be set before any cell is tapped, because onClick calls the listener directly.
	 */
	public void setOnChildClickListener(OnChildClickListener listener ) {
		this.listener = listener;
	}
	
	public GridListAdapter(List<SoundItem> items,Context context) {
		this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids are not stable if the list changes order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View vi = convertView;
		
		final ViewHolder holder;
		
		if (convertView == null) {
			// The holder is created only with a fresh view, and recycled views reuse the one in
			// their tag.
			vi = mInflater.inflate(R.layout.grid_view_item , null);
			holder = new ViewHolder();
			holder.image = (ImageView)vi.findViewById(R.id.grid_view_item_image);
			holder.name = (TextView)vi.findViewById(R.id.grid_view_item_text);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder)vi.getTag();
		}
		
		SoundItem item = items.get(position);
		
		int resId = 0;
	
		resId = ResourceManager.getThumbImageResourceId(item.getId());
		holder.image.setBackgroundResource(resId);
		
		// Stays null for the upgrade tile, which then takes the else branch and gets no overlay.
		SoundItem newItem = null;
		// the upgrade tile has no sound item behind it
		if(item.getId() != Constants.ID_MAIN_UPGRADE)
		{
			newItem = ResourceManager.getSoundItem(item.getId());
		}
		// Locked items other than the Twitter and Facebook sounds show the download overlay; the
		// image is cleared otherwise because views are recycled.
		if(newItem != null && newItem.isLocked() && newItem.getId() != Constants.ID_FACEBOOK && newItem.getId() != Constants.ID_TWITTER) {
			holder.image.setImageResource(R.drawable.btn_download_bg);
		}else {
			holder.image.setImageDrawable(null);
		}
		
		String name = ResourceManager.getLocalizedSoundName(item.getId());
		holder.name.setText(name);
		
		// The id is boxed to an Integer here; this tag is the only item data the click listener
		// gets.
		holder.image.setTag(item.getId());
		// The listener goes on the image only, so taps on the name text do not reach
		// onChildClicked.
		holder.image.setOnClickListener(this);

		return vi;
	}

	@Override
	public void onClick(View v) {
		listener.onChildClicked(v);
	}

	static class ViewHolder{
		ImageView image;
		TextView name;
	}
}
