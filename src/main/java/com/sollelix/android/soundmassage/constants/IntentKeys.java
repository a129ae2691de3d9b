/*
 * Key names for Intent extras, kept in one place so the code that writes an extra and the code
 * that reads it use the same string. A key fixes only the name; the value type is decided where
 * each extra is put and read, and both sides must agree on it.
 */
package com.sollelix.android.soundmassage.constants;

public class IntentKeys {

	// Keys for the Intent objects
	public final static String SOUND_ITEM 		= "sound_item";
	public final static String SOUND_ITEM_ID	= "sound_item_id";
	public final static String SOUND_ITEM_RESUME = "sound_item_resume";
	
	/**
	 * The string "timer_state" differs from the constant's name, so code must use this constant
	 * rather than a literal to match it.
	 */
	public final static String IS_AUTO_CLOSE	= "timer_state";
	public final static String ACTIVITY_TYPE 	= "activity_type";
	public final static String PLAY_ITEM 		= "play_item";
	public final static String PLAY_ITEM_TYPE 	= "play_item_type";
	public final static String SOUND_SERVICE_MODE 	= "sound_service_mode";
	public final static String ITEM_ID 			= "item_ID";
	public final static String ITEM_POSITION 	= "item_position";
	public final static String ITEM_VOLUME 		= "item_volume";
	public final static String MEDIA_TYPE 		= "media_type";
	public final static String REQUEST_MODE 	= "request_mode";
	public final static String SNS_CATEGORY 	= "sns_category";
	public final static String SOUND_NAME 		= "sound_name";
	
	public final static String TIMER_END_UP_TIME 	= "timer_end_up_time";
	
			
}
