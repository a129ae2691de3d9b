/*
 * Keeps one lazily created instance in a static field, creating it on the first getInstance call,
 * and records the Context passed to each getInstance call.
 */
package com.sollelix.android.soundmassage.sns;

import android.content.Context;

public class SnsFactory {
	private static SnsFactory INSTANCE;
	private Context mContext;
		
	private SnsFactory(){
	}
	
	public SnsFactory getInstance(Context context){
		if(INSTANCE==null){
			INSTANCE = new SnsFactory();
		}
		
		mContext = context;
		return INSTANCE;
	}
	
	public void twitterWebAuth(){
		
	}
	
	public void recommendAppOnTwitter(){
		
	}
	
}
