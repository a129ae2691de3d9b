/*
 * Callback that receives finished DataEvent results, plus a separate invalidate signal.
 */
package com.sollelix.android.framework.task;

public interface DataConsumer {
	public void handleEvent(DataEvent event);
	public void invalidate();
	
}
