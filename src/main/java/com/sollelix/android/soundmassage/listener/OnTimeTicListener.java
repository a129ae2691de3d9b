/*
 * Countdown callback: the time left on each tick, then the end.
 */
package com.sollelix.android.soundmassage.listener;

public interface OnTimeTicListener {
	void onTimeTic(long millisUntilFinished);
	void onTimeFinish();
}
