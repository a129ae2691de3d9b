/*
 * Declares one method that builds a share URL from a Context.
 */
package com.sollelix.android.soundmassage.appcomponents;

import android.content.Context;

public interface GetShareUrlInterface {
    public String getShareUrl(Context context);
}
