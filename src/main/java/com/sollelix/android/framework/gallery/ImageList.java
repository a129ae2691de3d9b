package com.sollelix.android.framework.gallery;

/**
 * ImageList.
 * 
 *
 */
public class ImageList extends BaseImageList implements IImageList {
	
	@SuppressWarnings("unused")
	private static final String TAG = "ImageList";

	/**
	 * @param cmmtIdx 게시물 일련번호.
	 * @param cmmtTitle 게시물 제목.
	 * @param uploadImg 이미지 파일 URL.
	 * @param position 이미지 리스트 index.
	 */
	public ImageList(String[] cmmtIdx, String[] cmmtTitle, String[] uploadImg, int position) {
		super(cmmtIdx, cmmtTitle, uploadImg, position);
	}

	/**
	 * Creates a new Image for every cache miss; no network loading happens here despite the method
	 * name.
	 */
	@Override
	protected BaseImage loadImageFromUrl(String cmmtIdx, String cmmtTitle, String uploadImg, int position) {
		return new Image(cmmtIdx, cmmtTitle, uploadImg, position);
	}
}
