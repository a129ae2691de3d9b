/*
 * Relays in-app billing callbacks to the hosting activity, which must implement
 * IAPLib.OnClientListener, because the constructor casts the activity to it. When billing reports
 * in-app support, it asks the BillingService to restore past transactions. Purchase-state changes
 * for the single product id "sound.massage.pro" are forwarded as purchase-complete followed by
 * query-complete, or as a cancel. Failed purchase requests become an onError call, while refunds,
 * other states and restore responses are only logged.
 */
package com.sollelix.android.purchase.module;

import android.app.Activity;
import android.os.Handler;

import com.sollelix.android.soundmassage.util.Log;
import com.sollelix.google.billing.BillingService;
import com.sollelix.google.billing.Consts;
import com.sollelix.google.billing.PurchaseObserver;
import com.feelingk.iap.IAPLib;

public class GooglePurchaseObserver extends PurchaseObserver {

	private final String TAG = "NR";

	private BillingService service;
	private IAPLib.OnClientListener listener;

	public GooglePurchaseObserver(Activity activity, Handler handler, BillingService service) {
		super(activity, handler);
		this.service = service;
		listener = (IAPLib.OnClientListener) activity;
	}

	@Override
	public void onBillingSupported(boolean supported, String type) {
		// A null type is handled like "inapp", so restore also runs when support is reported
		// without a type.
		if (type == null || type.equals("inapp")) {
			if (supported) {
				Log.i(TAG,"### restoreTransactions");
				service.restoreTransactions();
			}
		}
	}

	@Override
	public void onPurchaseStateChange(Consts.PurchaseState purchaseState,
			String itemId, int quantity, long purchaseTime,
			String developerPayload) {
		Log.d(TAG,"### itemId : " + itemId + " / quantity : "+ quantity + " / purchaseTime : " + purchaseTime + " / developerPayload : " + developerPayload);
		switch(purchaseState)
		{
			case PURCHASED:
				// Only this product id reaches the listener; a purchased state for any other id is
				// just logged.
				if("sound.massage.pro".equals(itemId))
				{
					// Both callbacks run for every PURCHASED state of the product,
					// purchase-complete first.
					listener.onItemPurchaseComplete();
					listener.onItemQueryComplete();
				}
				Log.i(TAG,"PurchaseStateChange Billing PURCHASED : " +itemId);
				break;
			case CANCELED:
				if("sound.massage.pro".equals(itemId))
					listener.onDlgPurchaseCancel();
				Log.i(TAG,"PurchaseStateChange Billing CANCELED");
				break;
			case REFUNDED:		
				Log.i(TAG,"PurchaseStateChange Billing REFUNDED");
				break;
			default:
				Log.i(TAG,"PurchaseStateChange " + "Billing " + "Something else");
				break;
		}
	}

	@Override
	public void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode) {
		if (responseCode == Consts.ResponseCode.RESULT_OK) {
			// An OK response only logs, so the listener learns of a successful purchase only
			// through onPurchaseStateChange.
			if(request.mProductId.equals("sound.massage.pro"))
			{
				Log.i(TAG, "GOOGLE_BILLING_PRODUCT_ID 구매 요청 완료");
			}
		} else {
			// Every non-OK response, for any product, reports error 2005 to the listener before
			// logging.
			listener.onError(2005,0);
			Log.i(TAG, "Billing Error ### responseCode != ResponseCode.RESULT_OK ###: " + request.mDeveloperPayload);
		}
	}

	@Override
	public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode) {
		// Restore responses never notify the listener, whatever the code.
		if (responseCode == Consts.ResponseCode.RESULT_OK) {
			Log.d(TAG, "completed RestoreTransactions request : " + request.getStartId());
		} else {
			Log.d(TAG, "RestoreTransactions error: " + responseCode);
		}
	}
}
