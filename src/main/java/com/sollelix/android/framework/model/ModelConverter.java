/*
 * Static helpers convert between org.json arrays and Java arrays: JSON strings become a String[],
 * and model objects become a JSONArray of their own JSON objects. In both directions null input
 * yields null output.
 */
package com.sollelix.android.framework.model;

import org.json.JSONArray;
import org.json.JSONException;

public class ModelConverter {
    private ModelConverter() {
    }

    /**
     * If any element fails getString, the JSONException leaves the method, so callers never get a
     * partial array.
     */
    public static String[] getArrayString(JSONArray jarr) throws JSONException {
        String[] strings;
        if (jarr == null) {
            strings = null;
        } else {
            int size = jarr.length();
            strings = new String[size];
            for (int i = 0; i < size; i++) {
                strings[i] = jarr.getString(i);
            }
        }
        return strings;
    }

    public static JSONArray getJSONArray(BaseModel[] models) {
        JSONArray jarr;
        if (models == null) {
            jarr = null;
        } else {
            int size = models.length;
            jarr = new JSONArray();
            for (int i = 0; i < size; i++) {
                jarr.put(models[i].getJSONObject());
            }
        }
        return jarr;
    }

}
