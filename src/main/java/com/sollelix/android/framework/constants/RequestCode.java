package com.sollelix.android.framework.constants;

/**
 * 파라미터로 사용되는 상수를 모아놓는 곳.
 * 
 *
 */
public final class RequestCode {
	
	/**
	 * Private so the class only holds constants and is never created.
	 */
	private RequestCode() {
		
	}
	
	/**
	 * 이미지 크롭 응답.
	 */
	public static final int REQ_PHOTO_CROPPED = 0x00;
	
	/**
	 * 사진 목록 가져오기.
	 */
	public static final int REQ_CHOOSE_PHOTO_FROM_LIBRARY = 0x01;
	
	/**
	 * 사진 직접 촬영.
	 */
	public static final int REQ_CHOOSE_PHOTO_FROM_CAMERA = 0x02;
	
	/**
	 * 이미지 사이즈 관련.
	 */
	public static final String REQ_IMAGE_SIZE_70x70 = "70x70";
	/**
	 * Sizes are sent as "WIDTHxHEIGHT" strings, not as numbers.
	 */
	public static final String REQ_IMAGE_SIZE_60x60 = "60x60";
	public static final String REQ_IMAGE_SIZE_110x110 = "110x110";
	public static final String REQ_IMAGE_SIZE_100x100 = "100x100";
	public static final String REQ_IMAGE_SIZE_50x50 = "50x50";
	public static final String REQ_IMAGE_SIZE_46x46 = "46x46";
}
