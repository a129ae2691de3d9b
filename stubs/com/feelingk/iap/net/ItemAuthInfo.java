/*
 * Stand-in for the T store in-app purchase library's item check details, written from this
 * project's callers: a count and the expiry date as text bytes.
 */
package com.feelingk.iap.net;

public class ItemAuthInfo {

	public int pCount;

	public byte[] pExpireDate;
}
