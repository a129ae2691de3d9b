/*
 * Cache entry wrapping a bitmap, sized as four bytes per pixel plus the base timestamp bytes.
 */
package com.sollelix.android.framework.cache;

import android.graphics.Bitmap;

public class CacheImage extends BaseCacheModel {
	
	private Bitmap bitmap;
	
	private final static int SIZE_IN_BYTE_FOR_ONE_PIXEL = 4;
	
	public CacheImage(Bitmap pBitmap) {
		bitmap = pBitmap;
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	
	
	private int calculateSize() {
		// A 100x50 bitmap gives 20000; needs a bitmap, so call before dispose.
		return bitmap.getWidth() * bitmap.getHeight() * SIZE_IN_BYTE_FOR_ONE_PIXEL;
	}
	
	@Override
	public Integer getSize() {
		return super.getSize() + calculateSize();
	}
	
	@Override
	public void dispose() {
		super.dispose();
		bitmap = null;
		System.gc();
	}
	
}
