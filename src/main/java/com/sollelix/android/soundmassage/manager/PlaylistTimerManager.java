package com.sollelix.android.soundmassage.manager;

import android.os.Bundle;

import com.sollelix.android.soundmassage.appcomponents.SoundPlayServiceBinder;
import com.sollelix.android.soundmassage.constants.Constants;
import com.sollelix.android.soundmassage.listener.OnPlaylistTimerListener;

/**
 * The timer of a playing playlist: each of its items plays for the playlist's interval. The
 * listening screen gets the time left of the current item once a second, onNextSound at the end
 * of each item and onTimeFinish after the last one. While no screen listens, the timer moves
 * playback on, and pauses it at the end, through the service's binder. At the end of the run the
 * auto-shutdown preference closes the app, as it does for the sleep timer.
 */
public class PlaylistTimerManager extends Countdown {

	private static final long MINUTE = 60 * TIC;

	private static PlaylistTimerManager instance;

	private OnPlaylistTimerListener mListener;
	private SoundPlayServiceBinder mBinder;
	private int mCount = 0;
	private long mInterval = 0;
	/** Items whose interval has ended in this run. */
	private int mPlayed = 0;

	private PlaylistTimerManager() {
	}

	public static synchronized PlaylistTimerManager getInstance() {
		if (instance == null) {
			instance = new PlaylistTimerManager();
		}
		return instance;
	}

	public void setPlaylistCountAndInterval(int count, int intervalMinutes) {
		mCount = count;
		// For example, 5 minutes gives 300000 ms. The product is a long, so it does not overflow.
		mInterval = intervalMinutes * MINUTE;
	}

	public void setOnPlaylistTimerListener(OnPlaylistTimerListener listener) {
		mListener = listener;
	}

	public void setBinder(SoundPlayServiceBinder binder) {
		mBinder = binder;
	}

	/**
	 * Starts the run again from its first item.
	 */
	public void start() {
		// startCountdown calls the overridden cancel, which resets mPlayed.
		startCountdown(mInterval);
	}

	/**
	 * Restarts the current item's interval; does nothing when the timer has not started.
	 */
	public void reset() {
		if (isStarted()) {
			mLeftTime = mInterval;
			if (isRunning()) {
				schedule();
			}
		}
	}

	@Override
	public void cancel() {
		super.cancel();
		// Also runs from startCountdown, so every start counts items from zero.
		mPlayed = 0;
	}

	@Override
	protected void onTic() {
		// The item's interval ends at zero. nextItem resets the time, so a 1-minute item gets a
		// tick of 60000 next, not 0.
		if (mLeftTime <= 0) {
			nextItem();
		}
		// After finish isRunning() is false, so no tick follows onTimeFinish.
		if (isRunning() && mListener != null) {
			mListener.onTimeTic(mLeftTime);
		}
	}

	private void nextItem() {
		mPlayed++;
		// With count 3 and interval 1, the run ends after three minutes. A count of 0 or 1 ends it
		// after the first interval.
		if (mPlayed >= mCount) {
			finish();
			return;
		}
		mLeftTime = mInterval;
		if (mListener != null) {
			mListener.onNextSound();
		} else if (mBinder != null) {
			mBinder.play(new Bundle(), Constants.NEXT);
		}
	}

	private void finish() {
		// Cancelling first stops rescheduling and zeroes mPlayed before the callbacks run.
		cancel();
		if (mListener != null) {
			mListener.onTimeFinish();
		} else if (mBinder != null) {
			mBinder.pause();
		}
		AutoCloseTimerManager.closeAppIfAutoShutdown();
	}
}
