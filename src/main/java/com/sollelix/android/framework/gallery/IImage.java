package com.sollelix.android.framework.gallery;

/**
 * interface IImage.
 * 
 *
 */
public interface IImage {
	/**
	 * These flag pairs are named forms of true and false for boolean arguments.
	 */
	public static final boolean USE_NATIVE = true;
	public static final boolean NO_NATIVE = false;

	public static final boolean ROTATE_AS_NEEDED = true;
	public static final boolean NO_ROTATE = false;

	/**
	 * Return the source URL of the image.
	 * 
	 * @return A URL which dictates where this image comes from
	 */
	public String getImageUrl();
	
	public String getImageIndex();
	
	public String getImageTitle();
	
	public int getPosition();

	/**
	 * May be null; BaseImage never sets its container.
	 */
	public IImageList getContainer();

	public String getDataPath();
	
	/**
	 * Return the rotation of the image in degrees.
	 * 
	 * @return 0, 90, 180, or 270
	 */
	public int getDegreesRotated();
	
	/**
	 * 게시물 제목을 리턴한다.
	 */
	public String getTitle();
	
	/**
	 * Pixel size; in BaseImage both are always 0.
	 */
	public int getWidth();
	public int getHeight();
}
