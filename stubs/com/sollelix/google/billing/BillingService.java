/*
 * Stand-in for the Google Play in-app billing (version 2) service, written from this project's
 * callers. No store is reached and nothing is bound: billing is supported, nothing is owned, and a
 * purchase request is answered OK and then ends cancelled. Every answer goes through
 * ResponseHandler to the registered observers, on their handlers. Only a test's own call to
 * setPurchasesApproved(true) lets a purchase go through; the item is then owned, and
 * restoreTransactions hands it back, until the switch is turned off again.
 */
package com.sollelix.google.billing;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class BillingService {

	private static boolean sPurchasesApproved;

	/** Item id to purchase time of what the store account owns. */
	private static final Map<String, Long> sOwned = new LinkedHashMap<String, Long>();

	private static int sNextStartId;

	/**
	 * For tests only: true lets the following purchases go through; false (the default) cancels
	 * them and forgets what was bought.
	 */
	public static synchronized void setPurchasesApproved(boolean approved) {
		sPurchasesApproved = approved;
		if (!approved) {
			sOwned.clear();
		}
	}

	/** The stand-in binds to no service, so it needs no context. */
	public void setContext(Context context) {
	}

	/** Nothing is bound, so nothing is released. */
	public void unbind() {
	}

	public boolean checkBillingSupported(final String type) {
		ResponseHandler.dispatch(new ResponseHandler.Answer() {
			public void deliver(PurchaseObserver observer) {
				observer.onBillingSupported(true, type);
			}
		});
		return true;
	}

	public boolean requestPurchase(String productId, String type, String developerPayload) {
		final RequestPurchase request = new RequestPurchase(productId, developerPayload);
		final Consts.PurchaseState state;
		final long time = System.currentTimeMillis();
		synchronized (BillingService.class) {
			if (sPurchasesApproved) {
				sOwned.put(productId, time);
				state = Consts.PurchaseState.PURCHASED;
			} else {
				state = Consts.PurchaseState.CANCELED;
			}
		}
		ResponseHandler.dispatch(new ResponseHandler.Answer() {
			public void deliver(PurchaseObserver observer) {
				observer.onRequestPurchaseResponse(request, Consts.ResponseCode.RESULT_OK);
				observer.onPurchaseStateChange(state, request.mProductId, 1, time, request.mDeveloperPayload);
			}
		});
		return true;
	}

	/**
	 * Answers OK, and hands back each owned item as purchased.
	 */
	public boolean restoreTransactions() {
		final RestoreTransactions request;
		final Map<String, Long> owned;
		synchronized (BillingService.class) {
			request = new RestoreTransactions(++sNextStartId);
			owned = new LinkedHashMap<String, Long>(sOwned);
		}
		ResponseHandler.dispatch(new ResponseHandler.Answer() {
			public void deliver(PurchaseObserver observer) {
				observer.onRestoreTransactionsResponse(request, Consts.ResponseCode.RESULT_OK);
				for (Map.Entry<String, Long> item : owned.entrySet()) {
					observer.onPurchaseStateChange(Consts.PurchaseState.PURCHASED, item.getKey(), 1,
							item.getValue(), null);
				}
			}
		});
		return true;
	}

	public static class RequestPurchase {

		public final String mProductId;
		public final String mDeveloperPayload;

		RequestPurchase(String productId, String developerPayload) {
			mProductId = productId;
			mDeveloperPayload = developerPayload;
		}
	}

	public static class RestoreTransactions {

		private final int mStartId;

		RestoreTransactions(int startId) {
			mStartId = startId;
		}

		public int getStartId() {
			return mStartId;
		}
	}
}
