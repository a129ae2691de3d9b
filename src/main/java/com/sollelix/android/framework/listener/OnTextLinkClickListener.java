/*
 * Callback for a click on a string shown in a text view.
 */
package com.sollelix.android.framework.listener;

import android.view.View;

public interface OnTextLinkClickListener {
    public void onTextLinkClick(View textView,
                                String clickedString);
}
