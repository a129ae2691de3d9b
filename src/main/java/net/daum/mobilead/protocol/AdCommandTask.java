package net.daum.mobilead.protocol;

import java.util.HashMap;

import net.daum.mobilead.MobileAdView;

/**
 * Asks the listener (AdCommon's cmd address) for a command off the UI thread. The interval of the
 * last command answered, in seconds, is the time before the next may be asked for.
 */
public class AdCommandTask {

	/**
	 * These are shared by all instances, so one interval governs command requests across every ad
	 * view.
	 */
	private static long lastCommandTime = 0;
	private static int commandInterval = 0;

	private final MobileAdView adView;
	private volatile boolean cancelled = false;

	public AdCommandTask(MobileAdView adView) {
		this.adView = adView;
	}

	/**
	 * True before the first command, and once the last command's interval has passed.
	 */
	public static synchronized boolean isUpdateable() {
		// The interval is in seconds. For example, an interval of 600 waits 600000 ms after the
		// last answer.
		return lastCommandTime == 0 || System.currentTimeMillis() - lastCommandTime >= commandInterval * 1000L;
	}

	private static synchronized void commandReceived(AdCommand command) {
		lastCommandTime = System.currentTimeMillis();
		commandInterval = command.getInterval();
	}

	/**
	 * Does nothing when the view is already gone (the ad task was destroyed meanwhile).
	 */
	public void requestCommand() {
		if (adView == null) {
			return;
		}
		// The address, parameters and user agent are read on the calling thread before the request
		// thread starts.
		final String url = AdCommon.get("cmd_protocol") + AdCommon.get("cmd_host") + AdCommon.get("cmd_path");
		final HashMap<String, Object> params = AdParameterHelper.makeAdParams(adView);
		final String userAgent = adView.getUserAgent();
		new Thread(new Runnable() {
			public void run() {
				AdCommand command = new AdProtocolHandler().requestCommand(url, params, userAgent);
				// This is checked only after the request returns, so a command answered after
				// cancel() does not move the wait.
				if (!cancelled) {
					commandReceived(command);
				}
			}
		}, "AdCommandTask").start();
	}

	/**
	 * A command answered after this is dropped.
	 */
	public void cancel() {
		cancelled = true;
	}
}
