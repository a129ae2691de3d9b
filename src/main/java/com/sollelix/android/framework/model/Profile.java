/*
 * Reads fields of a profile reply held in BaseModel's JSON. The customer name, message, site code,
 * status and session key come from top-level keys, while the customer ID alone is read from the
 * nested "Data" object.
 */
package com.sollelix.android.framework.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile extends BaseModel {
    public static final String STATUS = "Err";
    public static final String CSTM_ID = "cstmId";
    public static final String CSTM_NM = "cstmNm";
    public static final String MESSAGE = "Msg";
    public static final String SITE_CD = "siteCd";
    public static final String SESSION_KEY = "sessionKey";

    public static final String TAG = "Profile";

    public Profile() {
    }

    public Profile(JSONObject jsonObject) {
        super(jsonObject);
    }

    public Profile(String jsonString) throws JSONException {
        super(jsonString);
    }

    public final JSONObject getData() {
        return getJSONObject("Data");
    }

    public final String getUserID() {
        String userID = null;
        try {
            // Unlike the other getters, this one looks inside the "Data" object. A JSONException
            // is printed, and the method then returns null.
            userID = getData().getString(CSTM_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userID;
    }

    public final String getUsername() {
        return getString(CSTM_NM);
    }

    public final String getMessage() {
        return getString(MESSAGE);
    }

    public final String getSiteCode() {
        return getString(SITE_CD);
    }

    /**
     * Status is read as an int from the key named by STATUS, not from rcode as in Response.
     */
    public final int getStatus() {
        return getInt(STATUS);
    }

    public final String getSessionKey() {
        return getString(SESSION_KEY);
    }

    @Override
    public int getModelType() {
        return 2;
    }

}
