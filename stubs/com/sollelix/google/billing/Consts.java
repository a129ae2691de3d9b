/*
 * Stand-in for the constants of Google Play in-app billing (version 2) as this project's billing
 * code reads them, written from its callers.
 */
package com.sollelix.google.billing;

public class Consts {

	/** What became of a purchase. */
	public enum PurchaseState {
		PURCHASED, CANCELED, REFUNDED
	}

	/** How the store answered a request; the stand-in store answers every request. */
	public enum ResponseCode {
		RESULT_OK
	}
}
