/*
 * Receiver for DownloadTask: getType selects bitmap or gallery mode, width and height set the
 * resize target, and the Handler receives progress messages.
 */
package com.sollelix.android.framework.task;

import android.os.Handler;

public interface DownloadConsumer {
	public int BITMAP = 0;
	public int GALLERY = 1;
	
	public void consume(Object obj);
	public Handler getHandler();
	public int getWidth();
	public int getHeight();
	public int getType();	
}
