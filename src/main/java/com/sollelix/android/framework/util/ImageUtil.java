package com.sollelix.android.framework.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.sollelix.android.framework.base.ContextHolder;
import com.sollelix.android.framework.constants.Constants;

/**
 * Bitmap helpers: scaling, thumbnails from the content resolver and writing JPEG files.
 */
public class ImageUtil {

	private static final String TAG = "ImageUtil";

	/**
	 * Writes the bitmap into the file as a JPEG. Returns false when it could not be written.
	 */
	public static boolean WriteFileFromBitmap(Bitmap bitmap, File file) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, Constants.IMAGE_COMPRESSION_QUALITY, out);
		} catch (IOException e) {
			Log.d(TAG, Log.getStackTraceString(e));
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Returns a new bitmap of the given width with the source's aspect ratio.
	 */
	public static Bitmap ResizeBitmap(Bitmap bitmap, int width) {
		int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Decodes the image behind uri, sampled down by powers of two while both sides stay at least
	 * size pixels.
	 */
	public static Bitmap createThumbnailBitmap(Uri uri, int size) {
		ContentResolver resolver = ContextHolder.getInstance().getContext().getContentResolver();
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			InputStream in = resolver.openInputStream(uri);
			BitmapFactory.decodeStream(in, null, bounds);
			in.close();

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			while (bounds.outWidth / (options.inSampleSize * 2) >= size
					&& bounds.outHeight / (options.inSampleSize * 2) >= size) {
				options.inSampleSize *= 2;
			}
			in = resolver.openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e) {
			Log.d(TAG, Log.getStackTraceString(e));
			return null;
		}
	}
}
