/*
 * Shared constants for the framework: server result codes, a mapping from those codes to localized
 * messages, storage paths, image settings and server parameters. Literal constants such as OK are
 * copied into callers at compile time and do not load this class, but reading a path field or
 * calling getErrMessage runs its static initializers. Those initializers run once, in declaration
 * order. The path fields build on one another and on the Context captured from ContextHolder.
 * getErrMessage turns a result code into a string resource through that same Context.
 */
package com.sollelix.android.framework.constants;

import android.content.Context;
import android.os.Environment;

import com.sollelix.android.framework.R;
import com.sollelix.android.framework.base.ContextHolder;

import java.io.File;

/**
 * 공용 Constants.
 * 
 */
public class Constants {
	
	/**
	 * Captured once when the class initializes and never refreshed; it must come before
	 * EXTERNAL_STORAGE_PATH because static fields initialize in textual order, and that path calls
	 * getPackageName on it during initialization.
	 */
	static Context ctx = ContextHolder.getInstance().getContext();
	
	public static final int OK = 0;
	public static final int TYPE_PROMOTION = 0x00;
	public static final int TYPE_FAQ = 0x01;
	
	public static final String SITE_CODE = "AFK";
	
	public static final String APPLICATION_PACKAGE_NAME = "com.sollelix.android.amorepacific.skinforecast";
	
	public static final int RADIUS = 2000;
	
	public static final String GOOGLE_GEOCODE_URL = "http://maps.google.com/maps/api/geocode/json";

	
	public static final String WEATHER_URL = "http://www.client.example/iphone/weather/weather_info.jsp";
	
	public static final String PRODUCT_DATA_URL = "http://dev.client.example/iphone/weather/product_info_list_android.jsp";

	public static final String PROMOTION_URL = "http://apps.vendor.example/promotion";

	public static final String FAQ_KEY_PREFIX = "notice-";
	public static final String PROMOTION_KEY_PREFIX = "promotion-";
	public static final String FAQ_URL = "http://appdata.vendor.example/page/preview/latest/";

	public static final String PRODUCT_DETAIL_URL = "http://www.client.example/iphone/search/product/dialog_goods2.jsp";

	/**
	 * Read once at class load, so every path below keeps the storage root that was current at that
	 * moment.
	 */
	public static final String SDCARD_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String TMP_FILE_PATH = SDCARD_DIRECTORY + File.separator + "photo.tmp";
	public static final String TMP_CROP_FILE_PATH = SDCARD_DIRECTORY + File.separator + "crop_photo.tmp";
	/**
	 * Application directory assembled by hand from the storage root and package name, for example
	 * root /mnt/sdcard and package com.x give /mnt/sdcard/Android/data/com.x.
	 */
	public static final String EXTERNAL_STORAGE_PATH = SDCARD_DIRECTORY + File.separator + "Android" + File.separator + "data" + File.separator + ctx.getPackageName();
	public static final String CACHE_PATH = EXTERNAL_STORAGE_PATH + File.separator + "cache";
	public static final String FONTS_PATH = EXTERNAL_STORAGE_PATH + File.separator + "fonts";
	/**
	 * These File objects only describe paths; constructing them creates nothing on disk.
	 */
	public static final File CACHE_DIR = new File(CACHE_PATH);
	public static final File FONTS_DIR = new File(FONTS_PATH);
	public static final File FONT_FILE = new File(FONTS_PATH + File.separator + "HelizetFont.ttf");
	
	
	
	//-------------------------------------------------------------------------------------------------------------
	// 사진 첨부 관련 상수
	public static final String TMP_UPLOAD_PHOTO = "uploadPhoto.png";
	public static final int MINIMUM_IMAGE_COMPRESSION_QUALITY = 50;
	public static final int IMAGE_COMPRESSION_QUALITY = 80;

	/**
	 * Codes without a case, such as NEED_TO_LOGIN (205), LOGIN_OK (98) or OK (0), fall through to
	 * the default unknown-error string, so getErrMessage(205) returns unKnownErrorMessage.
	 */
	public static String getErrMessage(int code) {
		String errStr;
		switch (code) {
			case RUNTIME_EXCEPTION:
				errStr = ctx.getString(R.string.runtimeExceptionMessage);
				break;
				
			case UNKNOWN_ID_OR_PASSWORD:
				errStr = ctx.getString(R.string.unknownIdOrPasswordMessage);
				break;
			
			case UNKNOWN_ID:
				errStr = ctx.getString(R.string.unknownIdMessage);
				break;
			
			case NEED_TO_VALIDATE_REAL_ID:
				errStr = ctx.getString(R.string.needToValidateRealIdMessage);
				break;
				
			case SITE_CODE_ERROR:
				errStr = ctx.getString(R.string.siteCodeErrorMessage);
				break;
			
			case UNMATCHED_PASSWORD:
				errStr = ctx.getString(R.string.unmatchedPasswordMessage);
				break;
			
			case RECOMMAND_FAIL:
				errStr = ctx.getString(R.string.recommandFailMessage);
				break;
			
			case REGISTRATION_FAIL:
				errStr = ctx.getString(R.string.registrationFailMessage);
				break;
				
			case SEARCH_FAIL:
				errStr = ctx.getString(R.string.searchFailMessage);
				break;
				
			case DELETE_FAIL:
				errStr = ctx.getString(R.string.deleteFailMessage);
				break;
			
			default:
				errStr = ctx.getString(R.string.unKnownErrorMessage);
				break;
		}
		
		return errStr;
	}
	
	
	/**
	 * Case labels must be compile-time constants, which these are, so the switch above may use
	 * them before their declaration; 100 is the runtime failure, 200 to 209 are account and
	 * operation failures.
	 */
	public static final int RUNTIME_EXCEPTION = 100;
	public static final int UNKNOWN_ID_OR_PASSWORD = 200;
	public static final int SITE_CODE_ERROR = 201;
	public static final int UNKNOWN_ID = 202;
	public static final int NEED_TO_VALIDATE_REAL_ID = 203;
	public static final int UNMATCHED_PASSWORD = 204;
	public static final int NEED_TO_LOGIN = 205;
	public static final int SEARCH_FAIL = 206;
	public static final int REGISTRATION_FAIL = 207;
	public static final int RECOMMAND_FAIL = 208;
	public static final int DELETE_FAIL = 209;
	
	/**
	 * Login state values kept outside the 100 to 209 error range, so getErrMessage treats them as
	 * unknown.
	 */
	public static final int LOGIN_OK = 98;
	public static final int LOGIN_OUT = 99;
	
	
	
	//-------------------------------------------------------------------------------------------------------------
	// 서버 연동 시 사용하는 값들
	public static final String APP_ID = "AFK02";
	public static final String BBS_CODE = "H05";

}
