/*
 * A callback pair: one method signals a new ad, the other reports an error code with a message.
 */
package net.daum.mobilead.protocol;

public interface AdChangedHandler {
	public void onAdChanged();
	public void onError(int errorCode, String message);
}
