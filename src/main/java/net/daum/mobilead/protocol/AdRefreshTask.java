/*
 * Runs a background loop that fetches an ad each interval, preferring a cached one, and hands
 * results to the constructing thread through a Handler. The worker posts MSG_MOBILEAD, MSG_ERROR
 * or MSG_COMMAND messages. handleMessage passes ads to the AdUpdater, errors to
 * MobileAdView.failedDownloadAd, and commands to a new AdCommandTask. refreshState moves from
 * READY to LIVE on start, between LIVE and PAUSE through pause/resume, and to DEAD on stop or
 * destroy. start throws once the state is DEAD.
 */
package net.daum.mobilead.protocol;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import net.daum.mobilead.MobileAdView;

/**
 * Ad에 필요한 정보를 업데이트 하는 Thread.
 * 
 *
 */
public class AdRefreshTask {
	// use to send an Ad data to UI Thread.
	private static final int MSG_ERROR = 0;
	/**
	 * Carries a MobileAd in msg.obj; it is dropped if the updater has already been cleared.
	 */
	private static final int MSG_MOBILEAD = 1;
	/**
	 * Sent with no object; it triggers a command request on the handler's thread.
	 */
	private static final int MSG_COMMAND = 2;
	
	private MobileAdUpdaterRunable adRunnable;
	private Thread executor;
	private AdUpdater updater = null;
	private MobileAdView adView = null;
	private AdCommandTask commandTask;
	
	private RefreshState refreshState;

	private Handler handler = null;

	public AdRefreshTask(final MobileAdView adView, AdUpdater updater) {
		refreshState = RefreshState.READY;
		this.adRunnable = new MobileAdUpdaterRunable();
		// The Thread is created once and a Thread can be started only once, so start guards on
		// READY.
		executor = new Thread(this.adRunnable, "MobileAdUpdater");
		
		this.adView = adView;
		this.updater = updater;
		
		// A no-argument Handler binds to the constructing thread's Looper, so the constructor must
		// run on a thread that has one.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Updater and view are read when the message is delivered, so ad and error
				// messages arriving after destroy hit the null checks and do nothing.
				AdUpdater localUpdater = getUpdater();
				MobileAdView localAdView = AdRefreshTask.this.adView;
				if (msg.what == MSG_MOBILEAD && localUpdater != null) {
					localUpdater.updateAd((MobileAd) msg.obj);
				} else if(msg.what == MSG_COMMAND){
					commandTask = new AdCommandTask(localAdView);
					commandTask.requestCommand();
				} else if (msg.what == MSG_ERROR && localAdView != null) {
					Object value = msg.obj;
					
					// An SDK exception keeps its own error code and message; any other Throwable
					// is reported as SDKEXCEPTION with its toString text.
					if (value instanceof MobileAdSDKException) {
						MobileAdSDKException exception = (MobileAdSDKException) value;
						localAdView.failedDownloadAd(exception.getSdkError(), exception.getMessage());
					} else if (value instanceof Throwable) {
						Throwable exception = (Throwable) value;
						localAdView.failedDownloadAd(MobileAdSDKError.AD_DOWNLOAD_ERROR_SDKEXCEPTION, exception.toString());
					}
				}
			}
		};
	}

	private AdUpdater getUpdater() {
		return this.updater;
	}

	/**
	 * Thread를 종료시킨다(처음부터 다시 시작 불가).
	 * 
	 */
	public void stop() {
		// DEAD is set before the interrupt because the worker's catch clears the interrupt flag;
		// the loop then relies on seeing DEAD to exit, including from the pause wait.
		refreshState = RefreshState.DEAD;
		AdCommon.debug("AdRefreshTask", (adRunnable).toString() + " STOPED!!");
		
		if(executor!= null && executor.isAlive()){
			executor.interrupt();
		}
		if(commandTask != null){
			commandTask.cancel();
		}
	}

	/**
	 * Thread를 잠시 정지 시킨다.
	 * 
	 */
	public void pause() {
		// Only LIVE moves to PAUSE. The runnable just raises its flag, so a fetch or sleep already
		// under way finishes before the worker blocks.
		if(RefreshState.LIVE == refreshState){
			AdCommon.debug("AdRefreshTask", (adRunnable).toString() + " PAUSED!!");
			this.refreshState = RefreshState.PAUSE;
			if(this.adRunnable != null)
					this.adRunnable.pause();
		}
	}
	
	/**
	 * Thread를 다시 동작 시킨다.
	 * 
	 */
	public void resume() {
		// notifyAll inside the runnable wakes a worker blocked in the pause wait.
		if(RefreshState.PAUSE == refreshState){
			AdCommon.debug("AdRefreshTask", (adRunnable).toString() + " RESUMED!!");
			this.refreshState = RefreshState.LIVE;
			this.adRunnable.resume();
		}
	}

	/**
	 * Thread를 동작 시킨다.
	 * 
	 */
	public void start() {
		// Calling start while LIVE or PAUSE leaves the thread untouched but still reaches the
		// dialog step below.
		if(RefreshState.READY == refreshState){
			AdCommon.debug("AdRefreshTask", (adRunnable).toString() + " STARTED!!");
			refreshState = RefreshState.LIVE;
			executor.start();
		}else if(RefreshState.DEAD == refreshState){			
			throw new IllegalStateException("Ad Refresh state is already dead.");
		}
		
		// Rebuilds any pending dialog against the view's context and shows it again.
		if(AdDialogBuilder.getCurrent().getDialog() != null){
			AlertDialog dialog = AdDialogBuilder.getCurrent().build(adView.getContext()).getDialog();
			if(dialog != null){
				dialog.show();
			}
		}
	}
	
	/**
	 * 현재 Thread 상태를 반환받는다.
	 * 
	 * @return
	 */
	public RefreshState getState(){
		return refreshState;
	}

	/**
	 * 현재 Thread를 Destroy 한다.
	 * 
	 */
	public void destroy() {
		if(AdDialogBuilder.getCurrent() != null){
			AlertDialog dialog = AdDialogBuilder.getCurrent().getDialog();
			if(dialog != null)
				dialog.dismiss();
		}
		// Stopping before clearing the fields lets the worker exit on DEAD; the null adView also
		// ends its next pass.
		stop();
		
		updater = null;
		adView = null;
	}
	
	/**
	 * Main path of Process.
	 * 
	 * @param handler
	 * @param adView
	 */
	private void refreshAd(Handler handler, MobileAdView adView) {
		AdProtocolHandler adProtocolHandler = new AdProtocolHandler();

		try {
			String url = AdCommon.get("protocol") + AdCommon.get("host") + AdCommon.get("path");

			HashMap<String, Object> adparams = AdParameterHelper.makeAdParams(adView);
			
			long lastCachedTime = AdCache.getLastCachedTime();
			long currentTime = System.currentTimeMillis();
			// The network is used only when the cache returns null for this interval, and the
			// fetched ad is then stored.
			MobileAd ad = AdCache.get(adView.getRequestInterval());
			if (ad == null) {
				// Otherwise the elapsed seconds are sent, truncated: 45,999 ms since the last
				// cache gives 45.
				if (lastCachedTime == 0 || currentTime - lastCachedTime > AdCommon.FIRST_TRY_TIMEOUT) {
					adparams.put("", "");
				} else {
					adparams.put("", (int)((currentTime - lastCachedTime) / 1000));
				}
				ad = adProtocolHandler.requestAd(url, adparams, adView.getUserAgent());
				AdCache.set(ad);
			}
			handler.sendMessage(handler.obtainMessage(MSG_MOBILEAD, ad));
		} catch (MobileAdSDKException e) {
			// NOAD is an expected outcome, so it is not logged, but it is still reported to the
			// view.
			if (MobileAdSDKError.AD_DOWNLOAD_ERROR_NOAD != e.getSdkError())
				Log.e("AdRefreshTask", "SDKexception", e);
			handler.sendMessage(handler.obtainMessage(MSG_ERROR, e));
		} catch (Throwable e) {
			Log.e("AdRefreshTask", "exception", e);
			handler.sendMessage(handler.obtainMessage(MSG_ERROR, e));
		}
	}

	private void requestCommand(Handler handler){
		if(AdCommandTask.isUpdateable())
			handler.sendEmptyMessage(MSG_COMMAND);
	}
	
	private class MobileAdUpdaterRunable implements Runnable {

		private Object mPauseLock;
	    private boolean mPaused;
		
		public MobileAdUpdaterRunable() {
			mPauseLock = new Object();
			mPaused = false;
		}

		public void run() {

			while (true) {
				try {
					// Re-read each pass; destroy sets it to null, which ends the thread.
					MobileAdView adView = AdRefreshTask.this.adView;
					if (adView == null) {
						return;
					}
					
					AdCommon.debug("AdRefreshTask", (MobileAdUpdaterRunable.this).toString() + "isShown : " + adView.isShown() + ", hasAd : " + adView.hasAd()); 	
					if (refreshState == RefreshState.LIVE) {
						// A hidden view that already has an ad skips fetching but still sleeps.
						if (adView.isShown() || !adView.hasAd()) {
							refreshAd(handler, adView);
							requestCommand(handler);
						}
					} else if(refreshState == RefreshState.DEAD){
						return;
					}

					// The interval is in seconds: 30 becomes 30000 ms. An interrupt is swallowed
					// here and clears the flag.
					Thread.sleep(adView.getRequestInterval() * 1000);
				} catch (InterruptedException e) {
				}
				
				  // Do not continue if paused.
		          // A stop while paused ends the wait too.
		          synchronized (mPauseLock) {
		              while (mPaused && refreshState != RefreshState.DEAD) {
		                  try {
		                      mPauseLock.wait();
		                  } catch (InterruptedException e) {}
		              }
		          }
			
				// Thread.interrupted also clears the flag; either an interrupt or DEAD ends the
				// loop.
				if (Thread.interrupted() || refreshState == RefreshState.DEAD) {
					break;
				}
			}
		}
		
		/**
		 * 중단하라는 신호가 들어오면 mPaused 변수에 true가 할당되어 Thread를 중단한다.
		 */
        public void pause() {
            synchronized (mPauseLock) {
                mPaused = true;
            }
        }
        
        /**
         * 재개하라는 신호가 들어온다면 mPaused 값을 false로 변경 해 준 후
         * Lock을 걸어둔 Thread를 모두 Unlock 시켜준다. 
         */
        public void resume() {
            synchronized (mPauseLock) {
                mPaused = false;
                mPauseLock.notifyAll();
            }
        }
	}
}
