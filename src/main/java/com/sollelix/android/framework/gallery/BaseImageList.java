/*
 * Keeps parallel arrays of post indexes, titles and image URLs and builds image objects from them
 * on demand. getImageAt first checks a cache keyed by position. On a miss it reads all three
 * arrays at that position, asks the subclass's loadImageFromUrl for an image and caches the
 * result. getCount takes its size from the index array alone, so the arrays are expected to be the
 * same length.
 */
package com.sollelix.android.framework.gallery;

/**
 * BaseImageList.
 *
 */
public abstract class BaseImageList implements IImageList {
	private static final int CACHE_CAPACITY = 512;
	
	// 생성자로부터 받아오는 Attribute --------------------------
	protected String[] mCmmtIdx;	// 게시물 일련번호.
	protected String[] mCmmtTitle;	// 게시물 제목.
	protected String[] mUploadImg;	// 게시물 업로드된 이미지 URL 주소.
	protected int mPosition;		// 이미지 리스트 인덱스 순번.
	// 생성자로부터 받아오는 Attribute --------------------------
	protected String mDataPath;
	
	/**
	 * Keyed by list position with a capacity of 512 entries, and emptied by the constructor and by
	 * invalidateCache.
	 */
	private final LruCache<Integer, BaseImage> mCache =
			new LruCache<Integer, BaseImage>(CACHE_CAPACITY);
	
	public BaseImageList(String[] cmmtIdx, String[] cmmtTitle, String[] uploadImg, int position) {
		mCmmtIdx = cmmtIdx;
		mCmmtTitle = cmmtTitle;
		mUploadImg = uploadImg;
		mPosition = position;
		
		mCache.clear();
	}
	
	public String getDataPath() {
		return mDataPath;
	}
	
	public int getCount() {
		if (mCmmtIdx == null) {
			return 0;
		}
		synchronized (this) {
			return mCmmtIdx.length;
		}
	}
	
	public boolean isEmpty() {
		return getCount() == 0;
	}

	/**
	 * Calling getImageAt(3) twice builds the image once; the second call returns the cached
	 * object. An index outside the arrays throws ArrayIndexOutOfBoundsException, and a null URL
	 * array yields null.
	 */
	public IImage getImageAt(int i) {
		BaseImage image = mCache.get(i);
		
		if (image == null) {
			if (mUploadImg == null) {
				image = null;
			} else {
				synchronized (this) {
					String cmmtIdx = mCmmtIdx[i];
					String cmmtTitle = mCmmtTitle[i];
					String uploadImg = mUploadImg[i];
					image = loadImageFromUrl(cmmtIdx, cmmtTitle, uploadImg, i);
					
					mCache.put(i, image);
				}
			}
		}
		
		return image;
	}
	
	protected abstract BaseImage loadImageFromUrl(String cmmtIdx, String cmmtTitle, String uploadImg, int position);
	
	protected void invalidateCache() {
		mCache.clear();
	}
	
	/**
	 * Lookup by URL is not supported here and always returns null.
	 */
	public IImage getImageForUrl(String uri) {
		return null;
	}

	public String getImageIndex(IImage item) {
		// The item must be a BaseImage, or the cast throws ClassCastException.
		return ((BaseImage) item).mIndex;
	}
}
