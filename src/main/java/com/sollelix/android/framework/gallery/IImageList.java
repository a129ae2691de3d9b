/*
 * Read-only gallery list: its count, images by position or URL, and the post index of an item.
 */
package com.sollelix.android.framework.gallery;

/**
 * interface IImageList.
 * 
 *
 */
public interface IImageList {
	public int getCount();
	public IImage getImageAt(int i);
	public IImage getImageForUrl(String uri);
	public String getImageIndex(IImage item);
	public boolean isEmpty();
}
