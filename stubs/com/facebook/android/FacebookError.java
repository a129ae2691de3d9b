/*
 * Stand-in for the Facebook Android SDK's error answer of the service, written from this
 * project's callers (they only read its message).
 */
package com.facebook.android;

/**
 * The message here is always null, unlike the SDK's FacebookError, whose constructors take one.
 */
public class FacebookError extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
