/*
 * Holds one gallery entry: its post index, title, image URL and list position, all set by the
 * constructor. BaseImageList builds these through its loadImageFromUrl hook and caches them by
 * position. Width and height are resolved lazily, and equality compares image URLs.
 */
package com.sollelix.android.framework.gallery;

/**
 * abstract class BaseImage.
 * 
 *
 */
public abstract class BaseImage implements IImage {
	@SuppressWarnings("unused")
	private static final String TAG = "BaseImage";

	private static final int UNKNOWN_LENGTH = -1;
	
	protected BaseImageList mContainer;	// 이미지가 소속된 쓰레드 리스트 정보.
	protected String mUrl;				// 이미지 URL.
	protected String mDataPath;
	protected String mIndex;			// 게시물 일련번호.
	protected String mTitle;			// 게시물 제목.
	protected int mPosition;			// 이미지 리스트 인덱스 순번.
	
	/**
	 * UNKNOWN_LENGTH marks the size as unresolved; the first getWidth or getHeight call runs
	 * setupDimension, which sets both to 0, so every later call returns 0.
	 */
	private int mWidth = UNKNOWN_LENGTH;
	private int mHeight = UNKNOWN_LENGTH;
	
	protected BaseImage(String cmmtIdx, String cmmtTitle, String uploadImg, int position) {
		mIndex = cmmtIdx;
		mUrl = uploadImg;
		mTitle = cmmtTitle;
		mPosition = position;
	}

	@Override
	public boolean equals(Object obj) {
		boolean ret = false;
		
		// Only Image instances can match, and two match when their URL strings are equal.
		if (obj != null && obj instanceof Image) {
			ret = mUrl.equals(((Image) obj).mUrl);
		}
		
		return ret;
	}

	public String getDataPath() {
		return mDataPath;
	}
	
	public String getImageUrl() {
		return mUrl;
	}
	
	public String getImageIndex() {
		return mIndex;
	}
	
	public String getImageTitle() {
		return mTitle;
	}
	
	public int getPosition() {
		return mPosition;
	}

	public IImageList getContainer() {
		return mContainer;
	}

	/**
	 * No rotation is tracked, so this returns 0 for every image.
	 */
	public int getDegreesRotated() {
		return 0;
	}

	public String getTitle() {
		return mTitle;
	}
	
	private void setupDimension() {
		mWidth = 0;
		mHeight = 0;
	}
	
	public int getWidth() {
		if (mWidth == UNKNOWN_LENGTH) setupDimension();
		return mWidth;
	}

	public int getHeight() {
		if (mHeight == UNKNOWN_LENGTH) setupDimension();
		return mHeight;
	}

	protected void onRemove() {};
}
