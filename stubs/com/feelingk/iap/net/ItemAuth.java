/*
 * Stand-in for the T store in-app purchase library's record of one owned item, written from this
 * project's callers.
 */
package com.feelingk.iap.net;

public class ItemAuth {

	public String pId;

	public String pName;
}
