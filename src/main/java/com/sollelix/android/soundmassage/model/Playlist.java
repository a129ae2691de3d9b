package com.sollelix.android.soundmassage.model;

/**
 * A playlist: each item plays for the interval (minutes, at least 1) in turn.
 */
public class Playlist extends Medialist<PlaylistItem> {

	/**
	 * In minutes; PlaylistTimerManager turns it into milliseconds.
	 */
	private int interval = 1;
	private boolean autoClose;

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public boolean isAutoClose() {
		return autoClose;
	}

	public void setAutoClose(boolean autoClose) {
		this.autoClose = autoClose;
	}
}
