/*
 * Callback run with the item whose delete button was pressed.
 */
package com.sollelix.android.soundmassage.listener;

public interface OnDeleteButtonClickListener {
	void OnDeleteButtonClicked(Object item);
}
