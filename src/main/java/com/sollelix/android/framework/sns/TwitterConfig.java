/*
 * Holds Twitter and TwitPic keys and builds the base twitter4j configuration.
 */
package com.sollelix.android.framework.sns;

import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterConfig {

	public static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";

	public static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

	public static final String TWITPIC_KEY = "YOUR_TWITPIC_API_KEY";
	
	/**
	 * Only the consumer key and secret are set here. User access tokens are attached later, when
	 * TwitterSession.restore calls TwitterFactory.getInstance.
	 */
	public static Configuration getTwitterConfiguration(){
		ConfigurationBuilder confBuild =  new ConfigurationBuilder();
		confBuild.setOAuthConsumerKey(CONSUMER_KEY);
		confBuild.setOAuthConsumerSecret(CONSUMER_SECRET);
		return confBuild.build();
	}

}
