/*
 * Works out the background drawable from two preferences: the chosen id, stored as a string, and,
 * for the custom choice, the content URI of the picked image. getBackground decodes that image
 * through the content resolver and falls back to the first preset when no URI is kept or the image
 * cannot be read. setBackground writes both preferences, then returns what getBackground gives.
 * The instance holds no state of its own, so each call reads the preferences afresh.
 */
package com.sollelix.android.soundmassage.manager;

import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.sollelix.android.framework.base.ContextHolder;
import com.sollelix.android.framework.util.PrefUtil;
import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.constants.PreferenceKeys;
import com.sollelix.android.soundmassage.util.Log;

/**
 * The background every screen shows: one of four presets (ids 0 to 3) or, with id -1, an image the
 * user picked. The choice is kept in the preferences.
 */
public class ThemeManager {

	private static final String TAG = "ThemeManager";
	private static final int CUSTOM_BACKGROUND_ID = -1;
	private static final int[] PRESETS = { R.drawable.background_image_01, R.drawable.background_image_02,
			R.drawable.background_image_03, R.drawable.background_image_04 };

	private static ThemeManager instance;

	public static synchronized ThemeManager getInstance() {
		if (instance == null) {
			instance = new ThemeManager();
		}
		return instance;
	}

	private Context getContext() {
		return ContextHolder.getInstance().getContext();
	}

	public int getCurrentBackgroundId() {
		// Parses the stored string; with nothing stored it gives 0, the first preset.
		return Integer.parseInt(new PrefUtil(getContext()).getString(PreferenceKeys.BACKGROUND_ID, "0"));
	}

	public Drawable getBackground() {
		PrefUtil prefs = new PrefUtil(getContext());
		int id = getCurrentBackgroundId();
		if (id == CUSTOM_BACKGROUND_ID) {
			Drawable custom = decode(prefs.getString(PreferenceKeys.BACKGROUND_URI, null));
			if (custom != null) {
				return custom;
			}
			// A custom choice whose image is missing or unreadable shows preset 0, while the
			// stored id stays -1.
			id = 0;
		}
		// Indexes PRESETS directly, so at this point the id must be 0 to 3.
		return getContext().getResources().getDrawable(PRESETS[id]);
	}

	/**
	 * Keeps the choice and returns the background it gives; uri is read only for the custom id.
	 */
	public Drawable setBackground(int id, Uri uri) {
		PrefUtil prefs = new PrefUtil(getContext());
		prefs.setString(PreferenceKeys.BACKGROUND_ID, String.valueOf(id));
		// Clears the stored URI when none is given, so choosing a preset drops the earlier
		// picture.
		prefs.setString(PreferenceKeys.BACKGROUND_URI, uri != null ? uri.toString() : null);
		return getBackground();
	}

	private Drawable decode(String uri) {
		if (uri == null) {
			return null;
		}
		try {
			InputStream in = getContext().getContentResolver().openInputStream(Uri.parse(uri));
			// decodeStream returns null rather than throwing for data it cannot decode, and that
			// null also leads to the preset fallback.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap != null ? new BitmapDrawable(getContext().getResources(), bitmap) : null;
		} catch (IOException e) {
			Log.e(TAG, "cannot read the picked background " + uri, e);
			return null;
		}
	}
}
