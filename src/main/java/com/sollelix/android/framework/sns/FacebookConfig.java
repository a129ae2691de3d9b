/*
 * Holds Facebook application constants: the app ID, the secret, the login callback value and a
 * result key name.
 */
package com.sollelix.android.framework.sns;

public class FacebookConfig {
    public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";

    public static final String APP_SECRET = "YOUR_FACEBOOK_APP_SECRET";

    public static final String CALLBACK_URL = "fbconnect://success";

    public static final String RESULT = "src";
}
