package com.sollelix.android.framework.model;

import org.json.JSONException;

/**
 * The server's answer to an image upload.
 */
public class UploadImage extends BaseModel {

    public UploadImage(String jsonString) throws JSONException {
        super(jsonString);
    }
}
