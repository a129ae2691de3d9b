package com.sollelix.android.framework.gallery;

/**
 * Image.
 * 
 *
 */
public class Image extends BaseImage implements IImage {
	@SuppressWarnings("unused")
	private static final String TAG = "BaseImage";

	/**
	 * @param cmmtIdx 게시물 일련번호.
	 * @param cmmtTitle 게시물 제목.
	 * @param uploadImg 이미지 파일 URL.
	 * @param position 이미지 리스트 index.
	 */
	public Image(String cmmtIdx, String cmmtTitle, String uploadImg, int position) {
		super(cmmtIdx, cmmtTitle, uploadImg, position);
	}
	
	/**
	 * Does not rotate; always reports success, and getDegreesRotated stays 0.
	 */
	public boolean rotateImageBy(int degrees) {
		return true;
	}
}
