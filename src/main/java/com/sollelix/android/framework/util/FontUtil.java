/*
 * Loads a typeface by name, preferring a copy in the app's internal storage over the one under the
 * assets fonts folder. It can also join font pieces stored as separate assets into one
 * internal-storage file. setFontFromSplitedFile writes that file under the name it is given, so a
 * later getTypeface call with the same name finds it in the internal file list and loads it from
 * there instead of from assets.
 */
package com.sollelix.android.framework.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FontUtil {

	public static Typeface getTypeface(Context context, String fontName) {

		Typeface tf = null;
		String path = null;
		boolean isData = false;

		// A copy in internal storage takes precedence over the bundled asset. The name match
		// ignores case, and the path below uses the stored file's name.
		String[] fileList = context.fileList();
		for (String name : fileList) {
			if (name.equalsIgnoreCase(fontName)) {
				isData = true;
				fontName = name;
			}
		}
		if (isData) {
			path = context.getFilesDir() + File.separator + fontName;
			tf = Typeface.createFromFile(path);
		} else {

			// A RuntimeException from loading the asset is caught, so a font name that can't be
			// loaded from assets makes the method return null.
			try {
				tf = Typeface.createFromAsset(context.getAssets(), "fonts/"
						+ fontName);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}

		return tf;
	}

	/**
	 * Appends the named assets under fonts/ to one file in array order. For example, pieces
	 * {"a.0", "a.1"} produce the bytes of a.0 followed by the bytes of a.1.
	 */
	public static void setFontFromSplitedFile(Context context,
			String[] inputAssetName, String outputFileName) {

		String path = context.getFilesDir() + File.separator + outputFileName;
		File file = new File(path);
		// Once the output file exists, the pieces are not joined again; a join that stopped
		// partway deletes its output, so the next call joins them again.
		if (!file.exists()) {
			InputStream[] is = new InputStream[inputAssetName.length];
			BufferedInputStream[] bis = new BufferedInputStream[inputAssetName.length];

			FileOutputStream fos = null;
			BufferedOutputStream bos = null;
			try {
				AssetManager assets = context.getAssets();

				// Every piece is opened before the output file is created, so a missing piece
				// throws before any output is written.
				for (int i = 0; i < inputAssetName.length; i++) {
					is[i] = assets.open("fonts/" + inputAssetName[i]);
					bis[i] = new BufferedInputStream(is[i]);
				}

				fos = new FileOutputStream(file);
				bos = new BufferedOutputStream(fos);

				int read = -1;
				byte[] buffer = new byte[1024];

				for (int i = 0; i < is.length; i++) {
					while ((read = bis[i].read(buffer, 0, 1024)) != -1) {
						bos.write(buffer, 0, read);
					}
					// The flush after each piece pushes its bytes out of the buffer into the file
					// before the next piece is read.
					bos.flush();
				}
			} catch (IOException e) {
				e.printStackTrace();
				file.delete();
			} finally {
				// Every stream is closed separately and its errors are ignored, so one failed
				// close does not stop the others.
				for (int i = 0; i < is.length; i++) {
					try {
						if (is[i] != null) {
							is[i].close();
						}
					} catch (Exception e) {
					}
					try {
						if (bis[i] != null) {
							bis[i].close();
						}
					} catch (Exception e) {
					}
				}
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (Exception e) {
				}
				try {
					if (bos != null) {
						bos.close();
					}
				} catch (Exception e) {
				}
			}
		} else {
			Log.w("FontUtil", "font is aleady existed!");
		}
	}

}
