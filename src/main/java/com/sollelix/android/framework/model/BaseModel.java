package com.sollelix.android.framework.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A model backed by a JSON object; missing keys read as null (0 for numbers).
 */
public class BaseModel {

    private JSONObject jsonObject;

    public BaseModel() {
        this(new JSONObject());
    }

    public BaseModel(JSONObject pJsonObject) {
        jsonObject = pJsonObject;
    }

    public BaseModel(String jsonString) throws JSONException {
        this(new JSONObject(jsonString));
    }

    public final JSONObject getJSONObject() {
        return jsonObject;
    }

    public final JSONObject getJSONObject(String name) {
        return jsonObject.optJSONObject(name);
    }

    public final JSONArray getJSONArray(String name) {
        return jsonObject.optJSONArray(name);
    }

    public final String getString(String name) {
        return jsonObject.isNull(name) ? null : jsonObject.optString(name);
    }

    public final int getInt(String name) {
        return jsonObject.optInt(name);
    }

    /**
     * Tells the kinds of model apart; each subclass gives its own number.
     */
    public int getModelType() {
        return 0;
    }
}
