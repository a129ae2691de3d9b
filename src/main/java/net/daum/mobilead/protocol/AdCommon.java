/*
 * Keeps process-wide SDK settings as static state: a string map seeded at class load with endpoint
 * parts and defaults, plus an ad-cache flag. Logging goes through debug, which is gated on the
 * "debug" entry.
 */
package net.daum.mobilead.protocol;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class AdCommon {

	protected static final String SDK_VERSION = "1.4.0";

	static final int FIRST_TRY_TIMEOUT = 1800000; // 30 * 60 * 1000 ms
	static final int UPDATE_GPS_TIMEOUT = 8000; 

	static final int CLICK_REQUEST_TIMEOUT = 100000; // 100 sec 
	
	/**
	 * Starts true and is shared by every caller of setUseAdCache and isUseAdCache.
	 */
	private static boolean useAdCache = true;
	//-------------------------------------------------------------------
	// String map

	private static Map<String, String> map = new HashMap<String, String>();

	static {
		map.put("protocol", "http://");
		map.put("host", "ad.example");
		map.put("path", "/mobilead");

		// Listener
		map.put("cmd_protocol", "http://");
		map.put("cmd_host", "listener.example");
		map.put("cmd_path", "/listen");
		
		// Default
		map.put("test", "false");
		// These start as null, so get returns null for them until set stores a value.
		map.put("appid", null);
		map.put("debug", null);
	}
	//-------------------------------------------------------------------

	protected static void set(String key, String value) {
		map.put(key, value);
	}

	public static String get(String key) {
		return map.get(key);
	}
	
	//-------------------------------------------------------------------
	
    public static void debug(String tag, String message) {    
        // Only nullness is checked, so any stored string, even "false", turns logging on.
        if(map.get("debug") != null)
        	Log.d(tag, message);
    }
    /**
     * Logs at error level with the throwable's stack trace.
     */
    public static void debug(String tag, String message, Throwable throwable) {    
        if(map.get("debug") != null)
        	Log.e(tag, message, throwable);
    }
    
    public static void setUseAdCache(boolean useAdCache){
    	AdCommon.useAdCache = useAdCache;
    }
    
    public static boolean isUseAdCache(){
    	return AdCommon.useAdCache; 
    }
}
