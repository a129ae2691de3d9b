/*
 * Callback carrying a sound item, its new checked state and the button that changed.
 */
package com.sollelix.android.soundmassage.listener;

import android.widget.CompoundButton;

import com.sollelix.android.soundmassage.model.SoundItem;

public interface OnSoundItemCheckedChangeListener {
	void onSoundItemCheckedChanged(SoundItem item, boolean isChecked, CompoundButton button);
}
