package com.sollelix.android.soundmassage.manager;

import android.os.Handler;
import android.os.Looper;

/**
 * The countdown under both timer managers: one tick a second on the main thread, which can be
 * paused, resumed and cancelled. Pause and resume do nothing unless the countdown runs or is
 * paused.
 */
abstract class Countdown {

	protected static final long TIC = 1000;

	/**
	 * The main looper runs every onTic and listener call on the main thread, whatever thread
	 * starts the countdown.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	protected long mLeftTime = 0;
	private boolean isRunning = false;
	private boolean isPaused = false;

	private final Runnable mTic = new Runnable() {

		@Override
		public void run() {
			// Subtracted before onTic, so onTic sees the time left after this second.
			mLeftTime -= TIC;
			onTic();
			// Checked after onTic, because onTic may have cancelled.
			if (isRunning) {
				schedule();
			}
		}
	};

	/**
	 * Called on each tick, once the time left is a second less; cancel() here ends the countdown.
	 */
	protected abstract void onTic();

	protected void startCountdown(long millis) {
		// Drops a pending tick of the previous countdown.
		cancel();
		mLeftTime = millis;
		isRunning = true;
		schedule();
	}

	/**
	 * Counts the next second from now.
	 */
	protected void schedule() {
		// Removing first keeps at most one tick pending.
		mHandler.removeCallbacks(mTic);
		mHandler.postDelayed(mTic, TIC);
	}

	public void pause() {
		if (isRunning) {
			// The part of the current second already passed is lost. After resume, a full second
			// goes by before the next tick.
			mHandler.removeCallbacks(mTic);
			isRunning = false;
			isPaused = true;
		}
	}

	public void resume() {
		if (isPaused) {
			isPaused = false;
			isRunning = true;
			schedule();
		}
	}

	public void cancel() {
		mHandler.removeCallbacks(mTic);
		isRunning = false;
		isPaused = false;
		mLeftTime = 0;
	}

	public boolean isStarted() {
		return isRunning || isPaused;
	}

	public boolean isRunning() {
		return isRunning;
	}

	public boolean isPaused() {
		return isPaused;
	}
}
