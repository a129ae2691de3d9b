/*
 * Download callback: progress as a count against a total, then the result.
 */
package com.sollelix.android.soundmassage.listener;

public interface DownloadListener {
	void downloadProgressUpdate(int progress, int total);
	void downloadingComplete(Object result);
}
