package com.sollelix.android.framework.manager;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Interface used to pass a loaded bitmap back to an ImageView.
 */
public interface SetBitmap {
	/**
	 * Set the bitmap for the ImageView with the specified url as the key
	 * @param url
	 * @param bitmap
	 * @param img ImageView for which bitmap is specified
	 */
	public void setBitmap(String url, Bitmap bitmap, ImageView img);
}
