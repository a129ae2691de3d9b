package com.sollelix.android.soundmassage.manager;

import android.content.Context;

import com.sollelix.android.framework.base.ContextHolder;
import com.sollelix.android.soundmassage.constants.Constants;
import com.sollelix.android.soundmassage.database.DBAdapter;
import com.sollelix.android.soundmassage.model.SoundItem;

/**
 * Finds the catalogue rows and the resources named after each sound: string {@code <name>},
 * thumbnail drawable {@code btn_<name>} and background drawable {@code <name>}. The upgrade tile
 * (Constants.ID_MAIN_UPGRADE) has no row; its name is Constants.MAIN_UPGRADE_NAME.
 */
public class ResourceManager {

	private ResourceManager() {
	}

	private static Context getContext() {
		return ContextHolder.getInstance().getContext();
	}

	/**
	 * Returns 0 when no resource of that name and type exists.
	 */
	public static int getResourceId(String name, String type) {
		Context context = getContext();
		// Lookup by name: an id that is 0 means the resource does not exist.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * Reads the row again each time, so the lock state is current; null for an unknown id.
	 */
	public static SoundItem getSoundItem(int id) {
		if (id == Constants.ID_MAIN_UPGRADE) {
			return createUpgradeItem();
		}
		return new DBAdapter(getContext()).selectSoundItem(id);
	}

	/**
	 * The upgrade tile has no resource path or category.
	 */
	public static SoundItem createUpgradeItem() {
		SoundItem item = new SoundItem();
		item.setId(Constants.ID_MAIN_UPGRADE);
		item.setName(Constants.MAIN_UPGRADE_NAME);
		item.setLocked(false);
		return item;
	}

	public static int getThumbImageResourceId(int id) {
		// The id must have a row or be the upgrade id, because getSoundItem gives null otherwise.
		return getResourceId("btn_" + getSoundItem(id).getName(), "drawable");
	}

	public static String getLocalizedSoundName(int id) {
		// The same precondition as for the thumbnail applies.
		return getLocalizedString(getSoundItem(id).getName());
	}

	public static String getLocalizedCategoryName(String category) {
		return getLocalizedString(category);
	}

	private static String getLocalizedString(String name) {
		// A name without a string resource gives id 0, and getString then throws
		// Resources.NotFoundException.
		return getContext().getString(getResourceId(name, "string"));
	}
}
