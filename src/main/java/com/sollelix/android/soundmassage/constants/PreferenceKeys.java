/*
 * Key names under which settings and playback state are stored as preferences: the ad type, update
 * flag, background choice, auto-lock and auto-shutdown switches, play and timer state, and the
 * current sound's id and type.
 */
package com.sollelix.android.soundmassage.constants;

public class PreferenceKeys 
{
	
	public static final String AD_TYPE = "ad_type";
	public static final String NEED_TO_UPDATE = "need_to_update";	
	public static final String IS_PLAYED_TIMER = "is_played_timer";
	
	public static final String BACKGROUND_URI = "background_uri";
	public static final String BACKGROUND_ID = "background_id";
	
	public static final String IS_AUTO_LOCK_ON = "is_auto_lock_on";
	public static final String IS_AUTO_SHUTDOWN_ON 	= "auto_shutdown_on";
	
	/**
	 * Stored values are found by these exact strings, so changing one, including this camel-case
	 * "isPlaying", would orphan values already saved.
	 */
	public static final String IS_PLAYING = "isPlaying";
	public static final String IS_RUNNING_TIMER = "is_running_timer";
	public static final String IS_RUNNING_PLAYLIST = "is_running_playlist";
	
	public static final String TIMER_STARTED_TIME = "timer_started_time";
	public static final String TIMER_ENDUP_TIME = "timer_endup_time";
	
	public static final String CURRENT_PLAYING_SOUND_ID = "current_playing_sound_id";
	public static final String PLAYING_SOUND_ID = "playing_sound_id";
	public static final String PLAYING_SOUND_TYPE = "playing_sound_type";
}
