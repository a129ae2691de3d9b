package com.sollelix.android.soundmassage.model;

import android.content.Context;
import android.media.AudioManager;

import com.sollelix.android.framework.base.ContextHolder;

/**
 * A sound as a layer of a mix, with its own volume in music-stream steps. A sound that is not yet
 * a layer starts at the stream's full volume; a copy of a layer keeps its volume.
 */
public class MixesItem extends SoundItem {

	private int mixesItemId;
	private int volume;

	/**
	 * Reads the music stream's maximum, so ContextHolder must already hold a context.
	 */
	public MixesItem() {
		volume = getMaxVolume();
	}

	public MixesItem(SoundItem item) {
		super(item);
		if (item instanceof MixesItem) {
			// A copied layer keeps its row id as well as its volume.
			mixesItemId = ((MixesItem) item).mixesItemId;
			volume = ((MixesItem) item).volume;
		} else {
			volume = getMaxVolume();
		}
	}

	private static int getMaxVolume() {
		AudioManager am = (AudioManager) ContextHolder.getInstance().getContext()
				.getSystemService(Context.AUDIO_SERVICE);
		// The number of steps depends on the device.
		return am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	public void setMixesItemId(int mixesItemId) {
		this.mixesItemId = mixesItemId;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}
}
