/*
 * requestAds sends the parameters as a URL-encoded form POST, with the web view's user agent when
 * one is given, and reads the body only on a success status. parse copies each field with the opt
 * getters, so a missing key leaves an empty string, a zero or no parameters instead of failing.
 * The status is stored after parsing, so an exception in the request or the parse skips that step.
 */
package net.daum.mobilead.protocol;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a command request to the listener and reads its answer, a JSON object such as
 * {"message":"…","interval":600,"cmd_action":"agree","cmd_params":["…"],"imp_action":"send",
 * "imp_params":["…"]}, into an AdCommand whose result is the HTTP status. A failed request or an
 * unreadable answer gives a command with result 0.
 */
public final class AdCommandHttpContext {

	private String userAgent;

	public AdCommandHttpContext(String userAgent) {
		this.userAgent = userAgent;
	}

	public AdCommand requestAds(String in_Uri, List<NameValuePair> params) {
		AdCommand command = new AdCommand();
		try {
			HttpPost httpPost = new HttpPost(in_Uri);
			httpPost.setEntity(new UrlEncodedFormEntity(params));
			HttpParams httpparams = new BasicHttpParams();
			// One AdCommon value bounds both the connection set-up and each wait for data.
			HttpConnectionParams.setConnectionTimeout(httpparams, AdCommon.CLICK_REQUEST_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpparams, AdCommon.CLICK_REQUEST_TIMEOUT);
			// A null or empty user agent sends no header of its own, and the client's default is
			// used.
			if (userAgent != null && userAgent.length() > 0) {
				httpPost.setHeader("User-Agent", userAgent);
			}
			HttpResponse response = new DefaultHttpClient(httpparams).execute(httpPost);
			int status = response.getStatusLine().getStatusCode();
			// Any other status is still stored below, but its command keeps no parsed fields.
			if (status == AdCommand.RESULT_SUCCESS) {
				parse(command, EntityUtils.toString(response.getEntity(), "UTF-8"));
			}
			// This runs after parse, so a body that is not a JSON object skips it and the command
			// keeps its default result.
			command.setResult(status);
		} catch (Exception e) {
			AdCommon.debug("AdCommandHttpContext", "command request failed", e);
		}
		return command;
	}

	private static void parse(AdCommand command, String body) throws JSONException {
		JSONObject json = new JSONObject(body);
		command.setMessage(json.optString("message"));
		command.setInterval(json.optInt("interval"));
		command.setCmdActionType(json.optString("cmd_action"));
		command.setImpActionType(json.optString("imp_action"));
		JSONArray cmdParams = json.optJSONArray("cmd_params");
		// The null test runs on every pass, so an absent or non-array value adds no parameters.
		for (int i = 0; cmdParams != null && i < cmdParams.length(); i++) {
			command.addCmdParameter(cmdParams.getString(i));
		}
		JSONArray impParams = json.optJSONArray("imp_params");
		for (int i = 0; impParams != null && i < impParams.length(); i++) {
			command.addImpParameter(impParams.getString(i));
		}
	}
}
