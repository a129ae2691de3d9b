/*
 * Sends an ad or command request to a URL with a parameter map, turning the map into POST
 * name/value pairs and also into a query string that is only written to the debug log. requestAd
 * runs the request through AdHttpContext and turns each failed stage into a MobileAdSDKException.
 * requestCommand returns whatever AdCommandHttpContext yields, with no checks.
 */
package net.daum.mobilead.protocol;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AdProtocolHandler {

	/**
	 * The list handed to the context is what gets inspected once requestAds returns. Checks run in
	 * a fixed order: HTTP status, then an empty list, then a null first element, then whether the
	 * context reached PROCESS_DOWNLOAD_AD_FINISH. Only the last check has an ad to hand, so only
	 * INVALIDAD carries its curl value.
	 */
	public MobileAd requestAd(String url, Map<String, Object> params, String userAgent) throws MobileAdSDKException {
		ArrayList<MobileAd> arrAds = new ArrayList<MobileAd>();

		AdHttpContext adHttpContext = new AdHttpContext(arrAds, userAgent);

		AdCommon.debug("AdProtocolHandler", url + "?" + makeGetParams(params));

		adHttpContext.requestAds(url, makePostParams(params));

		// 1. check if http request is failed.
		if (adHttpContext.httpResponseResult() != HttpURLConnection.HTTP_OK) {
			throw new MobileAdSDKException(MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED);
		}

		// 2. check if a size of array is lower than 1(no ad).
		if (arrAds.size() <= 0) {
			throw new MobileAdSDKException(MobileAdSDKError.AD_DOWNLOAD_ERROR_NOAD);
		}

		// 3. check if the first instance is null(no ad).
		MobileAd ad = arrAds.get(0);
		if (ad == null) {
			throw new MobileAdSDKException(MobileAdSDKError.AD_DOWNLOAD_ERROR_NOAD);
		}

		if (adHttpContext.currentProcess() != AdHttpContext.PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_FINISH) {
			throw new MobileAdSDKException(MobileAdSDKError.AD_DOWNLOAD_ERROR_INVALIDAD, ad.getCurl());
		}

		return ad;
	}

	public AdCommand requestCommand(String url, Map<String, Object> params, String userAgent) {
		AdCommandHttpContext adHttpContext = new AdCommandHttpContext(userAgent);

		AdCommon.debug("AdProtocolHandler", url + "?" + makeGetParams(params));

		return adHttpContext.requestAds(url, makePostParams(params));
	}

	/**
	 * Builds the logged query string only. Null values are skipped, and keys follow the map's
	 * iteration order, so {a=1, b=null, c=x} gives "a=1&c=x". An empty map gives an empty builder.
	 */
	private StringBuilder makeGetParams(Map<String, Object> params) {
		StringBuilder sb = new StringBuilder();
		for (String key : params.keySet()) {
			Object value = params.get(key);
			if (value == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(key);
			sb.append('=');
			sb.append(value.toString());
		}
		return sb;
	}

	/**
	 * Uses the same null-skipping rule as makeGetParams, so the logged string matches the pairs
	 * actually sent.
	 */
	private List<NameValuePair> makePostParams(Map<String, Object> params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (String key : params.keySet()) {
			Object value = params.get(key);
			if (value == null) {
				continue;
			}
			pairs.add(new BasicNameValuePair(key, value.toString()));
		}

		return pairs;
	}
}
