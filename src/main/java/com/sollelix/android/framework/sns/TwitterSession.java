/*
 * Keeps a Twitter client together with its OAuth access token, which is persisted in a private
 * SharedPreferences file, and caches the active session in a static field. save writes the token
 * pair and, once the commit succeeds, makes this instance the cached one. restore returns the
 * cached instance or rebuilds a client from the stored pair. clearSavedSession wipes both the file
 * and the cache. Once a session is cached, restore never rereads preferences until
 * clearSavedSession runs.
 */
package com.sollelix.android.framework.sns;

import android.content.Context;
import android.content.SharedPreferences;

import com.sollelix.android.soundmassage.util.Log;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

public class TwitterSession {
	private static final String TAG = "TSession";
	
	private Twitter tw;
	private static TwitterSession singleton;
	
    private static final String KEY = "twitter-session";
	
	public TwitterSession(Twitter tw){
		this.tw = tw;
	}
	
	public Twitter getTw(){
		return tw;
	}
	
	private static final String TOKEN = "token";
	private static final String TOKEN_SECRET = "token_secret";

	public boolean save(Context context, AccessToken at) {
		boolean flag = false;
		String token = at.getToken();
		String tokenSecret = at.getTokenSecret();
	    SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
	    Log.d(TAG, "Stores the session data on disk Token");
	    Log.d(TAG, "Stores the session data on disk okenSecret");
	    editor.putString(TOKEN, token);
	    editor.putString(TOKEN_SECRET, tokenSecret);
	    
	    // commit writes synchronously and reports success. The cache is updated only when it
	    // returns true, so a failed write leaves the previous session in place.
	    flag = editor.commit();
	    
	    if(flag) {
	    	Log.d(TAG, "Stores the session data on disk commit");
	    	singleton = this;
	    }
	    
	    return flag;
	}
	
	public static TwitterSession restore(Context context){
	    if (singleton != null) {
	      return singleton;
	    }

		SharedPreferences prefs = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		String token = prefs.getString(TOKEN, null);
		String tokenSecret = prefs.getString(TOKEN_SECRET, null);
		TwitterSession twSession = null;
		// Both parts must be stored. If either is missing, the method returns null and caches
		// nothing.
		if (token != null && tokenSecret != null) {
			Log.d(TAG, "restore session token");
			Log.d(TAG, "restore session tokenSecret");
			AccessToken at = new AccessToken(token, tokenSecret);
			Twitter twitter = new TwitterFactory(TwitterConfig.getTwitterConfiguration()).getInstance(at);
			twSession = new TwitterSession(twitter);
			singleton = twSession;
			
		}
		
		return twSession;
		
	}
	
	public static void clearSavedSession(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
		singleton = null;
	}

}
