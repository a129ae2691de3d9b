package com.sollelix.android.soundmassage.listener;

/**
 * A playlist's timer: the ticks and the end of the whole run, plus the end of each item.
 */
public interface OnPlaylistTimerListener extends OnTimeTicListener {
	/**
	 * Called when an item's interval ends and another item follows. It is not called after the
	 * last item.
	 */
	void onNextSound();
}
