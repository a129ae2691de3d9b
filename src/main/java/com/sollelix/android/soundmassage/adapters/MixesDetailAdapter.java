/*
 * Lists the sounds of a mix. Each row has a thumbnail, a localized name and a volume SeekBar
 * scaled to the device's music-stream maximum. When the user releases a bar, the step count is
 * stored back on the matching MixesItem. If a SoundPlayServiceBinder is set, the new volume is
 * also sent to it as a fraction from 0 to 1 for that sound id. The adapter is the listener for
 * every bar and finds the sound through the bar's Integer tag.
 */
package com.sollelix.android.soundmassage.adapters;

import android.content.Context;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sollelix.android.framework.base.ContextHolder;
import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.appcomponents.SoundPlayServiceBinder;
import com.sollelix.android.soundmassage.manager.ResourceManager;
import com.sollelix.android.soundmassage.model.MixesItem;

import java.util.List;

public class MixesDetailAdapter extends BaseAdapter implements SeekBar.OnSeekBarChangeListener{

	private List<MixesItem> mList;
	private Context mContext;
	private AudioManager mAudioManager;
	/**
	 * Music-stream maximum, read once at construction and used only as the SeekBar range; item
	 * volumes are in these steps.
	 */
	private int mProgressMax;

	private SoundPlayServiceBinder mBinder;

	public MixesDetailAdapter(List<MixesItem> list) {
		this.mList = list;
		mContext = ContextHolder.getInstance().getContext(); 
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		mProgressMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	public void setSoundPlayServiceBinder(SoundPlayServiceBinder binder) {
		this.mBinder = binder;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public MixesItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mList.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MixesItem item = getItem(position);
		View view = null;
		// No holder is kept, so the three child views are looked up again on every bind.
		if(convertView == null) {
			LayoutInflater inflater = (LayoutInflater) ContextHolder.getInstance().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.mixes_detail_child_sound_item, null, false);
		}else {
			view = convertView;
		}
		
		TextView textView = (TextView)view.findViewById(R.id.mixes_detail_child_txt_child_name);
		textView.setText(ResourceManager.getLocalizedSoundName(item.getId()));
		
		ImageView image = (ImageView)view.findViewById(R.id.mixes_detail_child_view_child_image);
		int imageId = ResourceManager.getThumbImageResourceId(item.getId());
		image.setImageResource(imageId);
		
		SeekBar volume = (SeekBar)view.findViewById(R.id.mixes_detail_child_seekbar_volume);
		volume.setOnSeekBarChangeListener(this);
		// The max is set before the progress, so the stored volume is not clamped to a recycled
		// bar's old max.
		volume.setMax(mProgressMax);
		volume.setProgress(item.getVolume());
		// The sound id is boxed to an Integer, which onStopTrackingTouch casts back.
		volume.setTag(item.getId());
		return view;
	}

	/**
	 * Intermediate drag positions are ignored; only the release in onStopTrackingTouch applies a
	 * volume.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Example: with a max of 15 and progress 6, the binder receives 6 / 15 = 0.4.
		float volume = (float)seekBar.getProgress() / seekBar.getMax();
		Integer id = (Integer)seekBar.getTag();
		//update adapter status
		setVolume(id,seekBar.getProgress());
		if(mBinder != null) {
			// Without a binder, the new volume is kept only on the MixesItem.
			mBinder.changeVolume(id, volume);
		}
	}
	
	/**
	 * Updates every item with this id in place, so the next bind of its row shows the new volume.
	 */
	private void setVolume(int id, int volume) {
		for (MixesItem item : mList) {
			if(item.getId() == id) {
				item.setVolume(volume);
			}
		}
	}
}
