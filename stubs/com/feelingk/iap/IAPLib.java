/*
 * Stand-in for the T store in-app purchase library's listener type, written from this project's
 * callers: the answers IAPActivity gives go to an IAPLib.OnClientListener.
 */
package com.feelingk.iap;

import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;

public final class IAPLib {

	private IAPLib() {
	}

	public static interface OnClientListener {

		public void onDlgAutoPurchaseInfoCancel();

		public void onDlgError();

		public void onDlgPurchaseCancel();

		/** errorCode 2007 is the item check; then extra 0 means owned, 4 means not bought yet. */
		public void onError(int errorCode, int extra);

		public void onItemAuthInfo(ItemAuthInfo authInfo);

		public void onItemPurchaseComplete();

		public void onPurchaseDismiss();

		public Boolean onItemQueryComplete();

		public void onItemUseQuery(ItemUse itemUse);

		public void onJoinDialogCancel();

		public void onWholeQuery(ItemAuth[] items);
	}
}
