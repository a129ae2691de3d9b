/*
 * Callback run with the child view that was clicked.
 */
package com.sollelix.android.soundmassage.listener;

import android.view.View;

public interface OnChildClickListener {
	void onChildClicked(View view);
}
