package com.sollelix.android.soundmassage.manager;

import android.content.Context;
import android.content.Intent;

import com.sollelix.android.framework.base.ContextHolder;
import com.sollelix.android.framework.util.PrefUtil;
import com.sollelix.android.soundmassage.appcomponents.SoundPlayService;
import com.sollelix.android.soundmassage.constants.Constants;
import com.sollelix.android.soundmassage.constants.IntentKeys;
import com.sollelix.android.soundmassage.constants.PreferenceKeys;
import com.sollelix.android.soundmassage.listener.OnTimeTicListener;

/**
 * The sleep timer of a sound or a mix. It tells the listening screen the time left once a second.
 * At its end it stops playback through SoundPlayService and, when the auto-shutdown preference is
 * on, closes the app.
 */
public class AutoCloseTimerManager extends Countdown {

	private static AutoCloseTimerManager instance;

	private OnTimeTicListener mListener;

	private AutoCloseTimerManager() {
	}

	public static synchronized AutoCloseTimerManager getInstance() {
		if (instance == null) {
			instance = new AutoCloseTimerManager();
		}
		return instance;
	}

	/**
	 * Starts a new countdown of the given length, replacing any timer that runs.
	 */
	public void start(long millis) {
		// A length that is not whole seconds overshoots. For example, 1500 ticks with 500 left,
		// then ends at -500 after two seconds.
		startCountdown(millis);
	}

	public long getLeftTime() {
		return mLeftTime;
	}

	public void setOnTimeTicListener(OnTimeTicListener listener) {
		mListener = listener;
	}

	@Override
	protected void onTic() {
		// The last second is not reported as a tick. For example, 3000 gives ticks at 2000 and
		// 1000, then onTimeFinish.
		if (mLeftTime > 0) {
			if (mListener != null) {
				mListener.onTimeTic(mLeftTime);
			}
			return;
		}
		// Cancelling first stops Countdown from scheduling again, and the listener already sees
		// isStarted() as false.
		cancel();
		if (mListener != null) {
			mListener.onTimeFinish();
		}
		// The screens only reset their buttons, so the timer stops the sound itself.
		sendRequest(Constants.REQUEST_MODE_STOP);
		closeAppIfAutoShutdown();
	}

	/**
	 * With the auto-shutdown preference on, finishes every screen, then asks the service to finish.
	 */
	static void closeAppIfAutoShutdown() {
		PrefUtil pref = new PrefUtil(ContextHolder.getInstance().getContext());
		if (pref.getBoolean(PreferenceKeys.IS_AUTO_SHUTDOWN_ON, Constants.DEFAULT_AUTO_SHUTDOWN)) {
			ActivityStackManager.getInstance().finishAllActivities();
			// The screens are finished before the service is asked to finish.
			sendRequest(Constants.REQUEST_MODE_FINISH);
		}
	}

	private static void sendRequest(int requestMode) {
		Context context = ContextHolder.getInstance().getContext();
		Intent intent = new Intent(context, SoundPlayService.class);
		intent.putExtra(IntentKeys.REQUEST_MODE, requestMode);
		context.startService(intent);
	}
}
