package net.daum.mobilead.protocol;

import java.util.HashMap;

import net.daum.mobilead.MobileAdView;

/**
 * Builds the parameters of an ad or command request: the client id and test flag kept in AdCommon
 * and the SDK version. A value left null (such as an unset client id) is not sent.
 */
public final class AdParameterHelper {

	private AdParameterHelper() {
	}

	public static HashMap<String, Object> makeAdParams(MobileAdView adView) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appid", AdCommon.get("appid"));
		params.put("test", AdCommon.get("test"));
		// The SDK version is always sent. appid and test are read from AdCommon at call time.
		params.put("sdkver", AdCommon.SDK_VERSION);
		return params;
	}
}
