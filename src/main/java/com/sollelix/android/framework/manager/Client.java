package com.sollelix.android.framework.manager;

import android.util.Log;

import com.sollelix.android.framework.http.HttpClient;
import com.sollelix.android.framework.model.BaseModel;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The client is responsible for sending requests through the HTTP client
 * and converting the responses into JSON objects.
 *
 * @see {@link com.sollelix.android.framework.task.DataTask}
 * @see {@link com.sollelix.android.framework.http.HttpClient}
 */
@SuppressWarnings({"UnusedDeclaration"})
public final class Client {

    public static final String TAG = "Client";
    public static final String QUESTION = "?";
    public static final String EQUAL = "=";
    public static final String AMPERSAND = "&";
    // Divisor that turns Date milliseconds into epoch seconds.
    private static final long THOUSAND = 1000;
    private static Client instance;
    private HttpClient client;

    private Client() {
        client = HttpClient.getInstance();
    }

    public static synchronized Client getInstance() {
        if (instance == null) {
            instance = new Client();
        }

        return instance;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException("Singleton");
    }


    /**
     * <p/>
     * Sends a GET request when there are no parameters, otherwise a POST
     * request, and parses the response as JSON.
     *
     * @param url
     * @param params
     * @return
     * @throws IOException
     */
    public JSONObject request(String url, Map<String, Object> params)
            throws IOException, JSONException {

        String response;

        // An empty map is treated like null, so a GET is sent and no parameters go with it.
        if (params == null || params.size() == 0) {
            response = client.get(url);
        } else {
            response = client.post(url, params);
        }

        // A malformed response throws JSONException from here, before anything is logged.
        JSONObject json = new JSONObject(response);

        try {
            // Parsed a second time only to pretty-print it. A failure here is only logged and does
            // not change the returned result.
            JSONObject nJson = new JSONObject(response);
            Log.d(TAG, "Retrieved :" + nJson.toString(4));
        } catch (JSONException jsonEx) {
            Log.d(TAG, jsonEx.getMessage());
        }

        return json;
    }

    private void putRequired(JSONObject json, String name, Date value, String error)
            throws JSONException, IOException {

        if (value == null) {
            throw new IOException(error + " parameter is required");
        }

        // Sent as epoch seconds in a string. For example, 1500 ms becomes "1".
        json.put(name, String.valueOf(value.getTime() / THOUSAND));

    }

    // Absent entities are skipped rather than sent as null.
    private void putOptional(JSONObject params, String name, BaseModel entity)
            throws JSONException {

        if (entity != null) {
            params.put(name, entity.getJSONObject());
        }
    }

    public void cancel() {
        client.cancel();
    }

}
