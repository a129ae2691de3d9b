package com.sollelix.android.framework.listener;

/**
 * Listener for uploads
 * 
  */
public interface UploaderListener {
	
	/**
	 * Called once the upload finishes, with a result object of the implementer's choosing.
	 */
	public void uploadingComplete(Object obj);
	
	/**
	 * Listener for updating progress of data buffer
	 * 
	 * @param totalSize
	 * @param uploadedSize
	 */
	public void progressUpdate(int totalSize, int uploadedSize);
	
}
