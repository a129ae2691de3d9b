/*
 * Stand-in for the Facebook Android SDK's error of the sign-in dialog, written from this project's
 * callers (they only read its message).
 */
package com.facebook.android;

/**
 * Has no message, unlike the SDK's DialogError, whose constructor takes one.
 */
public class DialogError extends Throwable {

	private static final long serialVersionUID = 1L;
}
