/*
 * Callback run with the item whose edit button was pressed.
 */
package com.sollelix.android.soundmassage.listener;

public interface OnEditButtonClickListener {
	void OnEditButtonClicked(Object item);
}
