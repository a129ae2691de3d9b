/*
 * Feeds a Gallery an endless, wrapping strip of backgrounds. getCount reports Integer.MAX_VALUE,
 * and each position is folded back onto the list with a modulo, so scrolling cycles through the
 * SoundItems. Each row's background is the drawable whose resource name equals the item's name.
 */
package com.sollelix.android.soundmassage.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.manager.ResourceManager;
import com.sollelix.android.soundmassage.model.SoundItem;

import java.util.List;

public class BackgroundGalleryAdapter extends BaseAdapter {

	private List<?> mList;
	private Context mContext;

	public BackgroundGalleryAdapter(Context context, List<?> list) {
		this.mList = list;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// The modulo in getPosition needs at least one item in the list.
		return Integer.MAX_VALUE;
	}

	private int getPosition(int position) {
		// Example: with 5 items, position 12 maps to 12 % 5 = 2, and positions 0 to 4 pass through
		// unchanged.
		return position >= mList.size() ? position % mList.size() : position;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(getPosition(position));
	}

	@Override
	public long getItemId(int position) {
		return getPosition(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View v;
		if (convertView == null) {
			final LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(
					R.layout.background_gallery_image_item, null);
			// MATCH_PARENT on both axes makes each image fill the Gallery.
			v.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			v = convertView;
		}

		// Folding again does no harm, because an index already below the list size comes back
		// unchanged and getItem folds as well.
		SoundItem data = (SoundItem) getItem(getPosition(position));
		// Looks up the resource id by the item's name in the "drawable" type.
		int resId = ResourceManager.getResourceId(data.getName(), "drawable");
		v.setBackgroundResource(resId);

		return v;

	}

}
