/*
 * App-wide constants shared across screens and the sound service: the default timer length, ad and
 * download endpoints, service request-mode codes, activity request and result codes,
 * social-network ids, playlist modes and media kinds. Each sound has a type number, an id, a file
 * name, and a local path and download URL derived from that name. Values are compile-time
 * constants, so changing one needs every class that uses it rebuilt.
 */
package com.sollelix.android.soundmassage.constants;

public class Constants 
{

	public final static String APPS_PACKAGE_NAME		= "com.sollelix.android.soundmassage";
	public final static int DEFAULT_TIMER_DURATION		= 30;
	
	/**
	 * Ends with an empty country parameter, so a country value must be appended to form the full
	 * request.
	 */
	public final static String REQUEST_AD_TYPE_URL 		= "http://ads.company.example/selectAdBanner.php?bundleName=" + APPS_PACKAGE_NAME + "&country=";
	public final static int EVENT_TYPE_AD_TYPE	 		= 100;
	
	public final static String MAIN_UPGRADE_NAME 		= "main_upgrade";
	public final static int ID_MAIN_UPGRADE 			= 10001;

	public final static String GOOGLE_ANALYTICS_ID 		= "UA-XXXXXXXX-X";
	public final static String FEEDBACK_MAIL 			= "feedback@company.example";
	public final static String COOPERATION_MAIL 		= "cooperation@company.example";

	public final static int MAX_SOUND_COUNT 			= 10;
	/**
	 * -1 lies outside the request-mode range 20 through 32, so it cannot be mistaken for a real
	 * request.
	 */
	public final static int DEFAULT_REQUEST_MODE 		= -1;
	public final static boolean DEFAULT_IS_PLAYING 			= false;
	public final static boolean DEFAULT_IS_RUNNING_TIMER 	= false;
	public final static boolean DEFAULT_AUTO_SHUTDOWN 		= false;
	
	public final static String STOP_TIMER = "com.sollelix.android.timerstop";
	public final static String CLOSE_ACTIVITIES = "com.sollelix.android.autoclose";
	
	public final static int REQUEST_MODE_PLAY				= 20;
	public final static int REQUEST_MODE_PAUSE				= 21;
	public final static int REQUEST_MODE_TIMER_START		= 22;
	public final static int REQUEST_MODE_TIMER_STOP			= 23;
	public final static int REQUEST_MODE_PLAY_SAMPLE		= 24;
	public final static int REQUEST_MODE_STOP				= 25;
	public final static int REQUEST_MODE_RESUME				= 26;
	public final static int REQUEST_MODE_CHANGE_VOLUME		= 27;
	public final static int REQUEST_MODE_STOP_SAMPLE		= 28;
	public final static int REQUEST_MODE_FINISH				= 29;
	public final static int REQUEST_MODE_PREPARE 			= 30;
	public final static int REQUEST_MODE_ADD_MIX_SAMPLE 	= 31;
	public final static int REQUEST_MODE_REMOVE_MIX_SAMPLE 	= 32;
	
	/**
	 * TwitterWebAuth.onActivityResult passes this code back to its caller and then finishes
	 * itself.
	 */
	public final static int RESULT_CLOSE_ALL = 200;
	
	
	public final static int REQUEST_LOGIN_TWITTER = 35;
	public final static int REQUEST_LOGIN_FACEBOOK = 36;
	
	public final static int TWITTER = 0;
	public final static int FACEBOOK = 1;

	
	public final static int ACTIVITY_ADDER = 2;
	public final static int ACTIVITY_EDITOR = 3;
	
	public final static int PLAYLIST_MODE_ADD = 40;
	public final static int PLAYLIST_MODE_EDIT = 41;
	public final static int PLAYLIST_MODE_SHOW = 42;

	public final static int ALARM_JUST_STARTED = 199;
	/**
	 * -1 differs from MEDIA_PLAYLIST 0 and MEDIA_MIXES 1, so "nothing playing" can be stored in
	 * the same field.
	 */
	public final static int NOT_PLAYING = -1;
	public final static int MEDIA_PLAYLIST = 0;
	public final static int MEDIA_MIXES = 1;

	public final static int SINGLE = 8;
	public final static int LIST = 9;
	public final static int OTHER = 10;
	public final static int MIXED = 11;
	public final static int NEXT = 12;

	
	public final static String INTERNAL_RESOURCEPATH = "/data/data/" + APPS_PACKAGE_NAME + "/files/";
	public final static String DOWNLOAD_URL = "http://downloads.company.example/sounds/ogg/";
	
	/**
	 * These ids, 57 and 56, are a separate numbering from TWITTER 0 and FACEBOOK 1; the two pairs
	 * are not interchangeable.
	 */
	public final static int ID_FACEBOOK = 57;
	public final static int ID_TWITTER = 56;
	
	public final static int FOREST08 = 2;
	public final static int ID_FOREST08 = 16;
	public final static String FOREST08_FILENAME 	 = "forest8.ogg";
	/**
	 * For example, this gives "/data/data/com.sollelix.android.soundmassage/files/forest8.ogg", and
	 * FOREST08_URL ends with the same file name.
	 */
	public final static String FOREST08_RESOURCEPATH = INTERNAL_RESOURCEPATH + FOREST08_FILENAME;
	/**
	 * Built by plain concatenation, so the downloaded file and the local copy share the name
	 * "forest8.ogg".
	 */
	public final static String FOREST08_URL		  	 = DOWNLOAD_URL + FOREST08_FILENAME;
	
	public final static int FOREST10 = 3;
	public final static int ID_FOREST10 = 18;
	public final static String FOREST10_FILENAME 	 = "forest10.ogg";
	/**
	 * Same pattern as FOREST08: the path and the URL both end with "forest10.ogg".
	 */
	public final static String FOREST10_RESOURCEPATH = INTERNAL_RESOURCEPATH + FOREST10_FILENAME;
	public final static String FOREST10_URL 		 = DOWNLOAD_URL + FOREST10_FILENAME;

}
