/*
 * Stand-in for the dispatcher of Google Play in-app billing (version 2) answers, written from this
 * project's callers: it keeps the registered observers (each once, however often it registers) and
 * hands every answer of BillingService to each of them on its own handler.
 */
package com.sollelix.google.billing;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class ResponseHandler {

	/** One answer of the store, to be run against an observer. */
	interface Answer {
		void deliver(PurchaseObserver observer);
	}

	private static final Set<PurchaseObserver> sObservers = new LinkedHashSet<PurchaseObserver>();

	public static synchronized void register(PurchaseObserver observer) {
		sObservers.add(observer);
	}

	public static synchronized void unregister(PurchaseObserver observer) {
		sObservers.remove(observer);
	}

	static synchronized void dispatch(final Answer answer) {
		for (final PurchaseObserver observer : new ArrayList<PurchaseObserver>(sObservers)) {
			observer.post(new Runnable() {
				public void run() {
					answer.deliver(observer);
				}
			});
		}
	}
}
