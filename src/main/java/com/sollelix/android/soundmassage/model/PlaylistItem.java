package com.sollelix.android.soundmassage.model;

/**
 * A sound as an entry of a playlist.
 */
public class PlaylistItem extends SoundItem {

	public PlaylistItem() {
	}

	/**
	 * Copies only the SoundItem fields.
	 */
	public PlaylistItem(SoundItem item) {
		super(item);
	}
}
