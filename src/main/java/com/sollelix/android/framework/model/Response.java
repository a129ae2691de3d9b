/*
 * Wraps a generic server reply: getStatus reads the integer rcode and getErrorMessage reads the
 * rdesc text, and getModelType reports 3.
 */
package com.sollelix.android.framework.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Response extends BaseModel {
    public static final String STATUS = "rcode";
    public static final String ERROR_MESSAGE = "rdesc";

    public static final String TAG = "Response";

    public Response() {
    }

    public Response(JSONObject jsonObject) {
        super(jsonObject);
    }

    public Response(String jsonString) throws JSONException {
        super(jsonString);
    }

    /**
     * ProfileInfo reads the same status and message keys.
     */
    public final int getStatus() {
        return getInt(STATUS);
    }

    public final String getErrorMessage() {
        return getString(ERROR_MESSAGE);
    }

    @Override
    public int getModelType() {
        return 3;
    }

}
