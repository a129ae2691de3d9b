/*
 * Stand-in for the T store in-app purchase library's settings, written from this project's
 * callers: the app's id and the listener that hears the answers.
 */
package com.feelingk.iap;

public class IAPLibSetting {

	public String AppID;

	public IAPLib.OnClientListener ClientListener;
}
