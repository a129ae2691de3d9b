package com.sollelix.android.soundmassage.adapters;

import android.view.View;
import android.widget.ToggleButton;

import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.manager.ResourceManager;
import com.sollelix.android.soundmassage.model.SoundItem;

import java.util.List;

public class EditableMixesListAdapter extends EditableMediaListAdapter{

	public EditableMixesListAdapter(List<SoundItem> list) {
		super(list);
	}

	/**
	 * Same toggle handling as the parent, but checking adds the sound to the current mix instead
	 * of playing it alone.
	 */
	@Override
	public void onClick(View v) {
		ToggleButton button = (ToggleButton)v.findViewById(R.id.editable_media_list_child_toggle_btn_check);
		boolean isChecked = !button.isChecked();
		button.setChecked(isChecked);
		SoundItem item  = (SoundItem)v.getTag(R.id.tag_sound_item);

		SoundItem storedItem = ResourceManager.getSoundItem(item.getId());

		boolean isLocked = storedItem.isLocked();
		// Unlike the parent, there is no null check here, so a listener must be set before rows
		// can be clicked. It runs first: it may refuse the sound by unchecking it.
		mListener.onSoundItemCheckedChanged(item,isChecked,button);
		mIds.remove((Integer) item.getId());
		if(button.isChecked()) mIds.add(item.getId());
		if(!isLocked && mBinder != null) {
			if(button.isChecked()) {
				mBinder.addMixSoundSample(storedItem);
			}else {
				mBinder.removeMixSoundSample(storedItem);
			}
		}
	}
}
