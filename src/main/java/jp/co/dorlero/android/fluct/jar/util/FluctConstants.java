/*
 * Holds string keys, URL templates, the SDK version string and numeric settings as static fields.
 * Only queryTemplate and defaultName are public; the rest are private and non-final.
 */
package jp.co.dorlero.android.fluct.jar.util;

public final class FluctConstants {

	private static int DEFAULT_INTERVAL_SEC = 30;

	private static String MODE_KEY = "mode";
	private static String BROWSER_KEY = "browser";
	private static String REFRESH_TIME_KEY = "refreshTime";
	private static String LOAD_TIME_KEY = "loadTime";
	private static String BACK_COLOR_KEY = "backColor";
	private static String AD_HTML_KEY = "adHtml";
	private static String CONV_URLS_KEY = "convUrls";
	private static String ERROR_KEY = "error";
	private static String URL_KEY = "url";

	private static String BROWSER_OPEN_URL_KEY = "browserOpenUrl";
	private static String ADD_UAA_KEY = "addUAA";

	private static String FILE_SUFFIX = ".fluct";

	private static String UUID_KEY = "fluctuuid";
	private static int MAX_CACHE_SIZE = 900;

	private static boolean DEB = false;
	private static boolean LOGGING_ENABLED = true;

	private static String baseUrl = "http://ads.example/testforsdk/xml/";
	private static String cdnBaseUrl = "http://cdn.ads.example/sp/xml/";
	private static String ageTemplate = "%%age%%";
	private static String genderTemplate = "%%gen%%";
	private static String mediaIdTemplate = "%%FLUCT_MEDIA_ID%%";
	private static String langTemplate = "%%lang%%";
	private static String areaTemplate = "%%area%%";
	private static String sdkVersionTemplate = "%%sdk_version%%";
	private static String SDK_VERSION = "2.0.1";
	private static int MODE_ONE = 1;
	private static int MODE_TWO = 2;
	private static int MODE_THREE = 1;
	private static int MODE_FOUR = 2;
	private static int MODE_FIVE = 3;
	private static String MEDIA_ID_KEY = "FLUCT_MEDIA_ID";
	private static String DEFAULT_QUERY_PARAM = "did=1";

	/**
	 * Built once at class initialization rather than at compile time, because its operands are not
	 * final. The fields it reads are declared above it, because a simple-name forward reference
	 * here would not compile. With the values shown it is
	 * ?S=%%FLUCT_MEDIA_ID%%&V=2.0.1&lang=%%lang%%&area=%%area%%&O=%%sdk_version%%, and the %%
	 * tokens stay literal.
	 */
	public static final String queryTemplate = "?" + "S=" + mediaIdTemplate
			+ "&" + "V=" + SDK_VERSION + "&" + "lang=" + langTemplate + "&"
			+ "area=" + areaTemplate + "&" + "O=" + sdkVersionTemplate;

	private static int RETRY_ONE = 1;
	private static int RETRY_TWO = 0;
	private static int RETRY_THREE = 1;
	private static int RETRY_FOUR = 2;
	private static int TIMEOUT_MS = 1000;
	private static int RETRY_LIMIT = 30;
	/**
	 * Public and non-final, so any caller can reassign it, and every later reader sees the new
	 * value.
	 */
	public static String defaultName = "a";
}
