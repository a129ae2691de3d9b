/*
 * Wraps a user profile JSON object and exposes its fields through typed getters, each reading one
 * key from BaseModel's JSON. Counts such as the today and reply counts come back as strings, not
 * numbers. The avatar key can be read three ways: as a single string, as a JSONArray, or converted
 * to a String[] through ModelConverter. The error message uses the same rdesc key as Response.
 */
package com.sollelix.android.framework.model;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileInfo extends BaseModel {

    public static final String STATUS = "rcode";
    public static final String ERROR_MESSAGE = "rdesc";

    public static final String ID = "id";
    public static final String FG_COUNT = "fg_count";
    public static final String AVATAR_IMG = "avatar_img";
    public static final String GENDER = "gender";
    public static final String TODAY_COUNT = "today_count";
    public static final String USER_DOMAIN = "domain";
    public static final String USER_NICKNAME = "nickname";
    public static final String USER_IDX = "user_idx";
    public static final String SECU_CODE = "secu_code";
    public static final String REPLY_COUNT = "reply_count";
    public static final String FS_COUNT = "fs_count";
    public static final String PUBLIC_KWD = "public_kwd";
    public static final String UPIMG_COUNT = "upimg_count";
    public static final String BIRTH = "birth";
    public static final String BLOOD = "blood";
    public static final String KWD_LIST = "kwd_list";
    public static final String PUBLIC_PRF = "public_prf";
    public static final String RELATION_TYPE = "relation_type";

    public static final String TAG = "ProfileInfo";
    private static final long THOUSAND = 1000L;

    public ProfileInfo() {
    }

    public ProfileInfo(JSONObject jsonObject) {
        super(jsonObject);
    }

    public ProfileInfo(String jsonString) throws JSONException {
        super(jsonString);
    }

    public final String getUserID() {
        return getString(ID);
    }

    public final String getUserIdx() {
        return getString(USER_IDX);
    }

    public final String getUserNickname() {
        return getString(USER_NICKNAME);
    }

    public final String getDomain() {
        return getString(USER_DOMAIN);
    }

    public final String getSecuCode() {
        return getString(SECU_CODE);
    }

    /**
     * Reads AVATAR_IMG as a plain string, while getAvatarImagesArray reads the same key as an
     * array, so which getter fits depends on the shape of the stored value.
     */
    public final String getArvatarImg() {
        return getString(AVATAR_IMG);
    }

    public final JSONArray getAvatarImagesArray() {
        return getJSONArray(AVATAR_IMG);
    }

    /**
     * Returns null both when getAvatarImagesArray returns null and when any element fails
     * conversion. A conversion failure is logged under TAG rather than thrown.
     */
    public final String[] getAvaterImagesStringArray() {
        String[] avatarImages = null;
        try {
            avatarImages = ModelConverter.getArrayString(getAvatarImagesArray());
        } catch (JSONException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return avatarImages;
    }

    public final String getBirth() {
        return getString(BIRTH);
    }

    public final String getGender() {
        return getString(GENDER);
    }

    public final String getBlood() {
        return getString(BLOOD);
    }

    /**
     * The count is kept as the raw string, so callers must parse it themselves.
     */
    public final String getTodayCount() {
        return getString(TODAY_COUNT);
    }

    public final String getReplyCount() {
        return getString(REPLY_COUNT);
    }

    public final String getErrorMessage() {
        return getString(ERROR_MESSAGE);
    }

    @Override
    public int getModelType() {
        // This is the same type number as Profile, so getModelType alone does not tell the two
        // apart.
        return 2;
    }

}
