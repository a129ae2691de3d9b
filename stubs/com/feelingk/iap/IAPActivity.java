/*
 * Stand-in for the T store in-app purchase library's activity, written from this project's
 * callers. No store is reached: nothing is owned, an item check asks for a purchase, and the
 * purchase dialog is cancelled. Each answer is posted on the main looper to the listener that
 * IAPLibInit was given (read when the answer runs, so a call made just before IAPLibInit is
 * answered too). Only a test's own call to setPurchasesApproved(true) lets a purchase complete;
 * the item is then owned until the switch is turned off again.
 */
package com.feelingk.iap;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.feelingk.iap.net.ItemAuth;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class IAPActivity extends Activity {

	private static final String TAG = "IAPActivity";

	/** The item check's error code, and its extras. */
	private static final int ITEM_AUTH = 2007;
	private static final int ITEM_OWNED = 0;
	private static final int ITEM_NOT_BOUGHT = 4;

	private static boolean sPurchasesApproved;

	private static final Set<String> sOwned = new LinkedHashSet<String>();

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private volatile IAPLib.OnClientListener mListener;

	/** One answer of the store, to be run against the listener. */
	private interface Answer {
		void deliver(IAPLib.OnClientListener listener);
	}

	/**
	 * For tests only: true lets the following purchases complete; false (the default) cancels them
	 * and forgets what was bought.
	 */
	public static synchronized void setPurchasesApproved(boolean approved) {
		sPurchasesApproved = approved;
		if (!approved) {
			sOwned.clear();
		}
	}

	public void IAPLibInit(IAPLibSetting setting) {
		mListener = setting.ClientListener;
	}

	/** Answers onWholeQuery with every owned item (its name is its id). */
	public void sendItemWholeAuth() {
		final List<ItemAuth> owned = new ArrayList<ItemAuth>();
		synchronized (IAPActivity.class) {
			for (String id : sOwned) {
				ItemAuth item = new ItemAuth();
				item.pId = id;
				item.pName = id;
				owned.add(item);
			}
		}
		answer(new Answer() {
			public void deliver(IAPLib.OnClientListener listener) {
				listener.onWholeQuery(owned.toArray(new ItemAuth[owned.size()]));
			}
		});
	}

	/** Checks one item: onError(2007, 0) when it is owned, onError(2007, 4) when not. */
	public void sendItemAuth(String pId) {
		final int extra;
		synchronized (IAPActivity.class) {
			extra = sOwned.contains(pId) ? ITEM_OWNED : ITEM_NOT_BOUGHT;
		}
		answer(new Answer() {
			public void deliver(IAPLib.OnClientListener listener) {
				listener.onError(ITEM_AUTH, extra);
			}
		});
	}

	/**
	 * Shows the purchase of pId, which the stand-in store cancels unless purchases are approved.
	 * The project passes null for the other three, and the stand-in reads none of them.
	 */
	public void popPurchaseDlg(String pId, String extra1, String extra2, String extra3) {
		final boolean bought;
		synchronized (IAPActivity.class) {
			bought = sPurchasesApproved;
			if (bought) {
				sOwned.add(pId);
			}
		}
		answer(new Answer() {
			public void deliver(IAPLib.OnClientListener listener) {
				if (bought) {
					listener.onItemPurchaseComplete();
				} else {
					listener.onDlgPurchaseCancel();
				}
			}
		});
	}

	private void answer(final Answer answer) {
		mHandler.post(new Runnable() {
			public void run() {
				IAPLib.OnClientListener listener = mListener;
				if (listener != null) {
					answer.deliver(listener);
				} else {
					Log.w(TAG, "no listener: IAPLibInit was not called");
				}
			}
		});
	}
}
