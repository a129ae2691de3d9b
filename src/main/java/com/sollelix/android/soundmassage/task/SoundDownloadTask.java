/*
 * Downloads a URL into a file in the app's private files directory on a background thread, holding
 * a partial wake lock while it runs. doInBackground takes the source URL and the file name,
 * deletes any existing file of that name, and streams the body in 16 KB chunks. It publishes the
 * running byte count, which onProgressUpdate passes to the listener together with the
 * Content-Length total. After a successful download for a SoundItem, that item's database row is
 * unlocked and pointed at the new file. When a listener is set, onPostExecute sends a completion
 * broadcast and passes it a DataEvent whose data is null on failure.
 */
package com.sollelix.android.soundmassage.task;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.PowerManager;

import com.sollelix.android.framework.base.ContextHolder;
import com.sollelix.android.framework.task.DataEvent;
import com.sollelix.android.soundmassage.database.DBAdapter;
import com.sollelix.android.soundmassage.listener.DownloadListener;
import com.sollelix.android.soundmassage.model.SoundItem;
import com.sollelix.android.soundmassage.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class SoundDownloadTask extends AsyncTask<String, Integer, Object> {
	public static final String ACTION_DOWNLOAD_COMPLETE = "action.download.complete.update";

	private static final String CONNECTION = "Connection";
	private static final String KEEP_ALIVE = "Keep-Alive";
	/**
	 * Taken from ContextHolder when the task is built, and used for file output, the database and
	 * the broadcast.
	 */
	final Context context = ContextHolder.getInstance().getContext();
	/**
	 * Written in the background from Content-Length and read on the main thread in
	 * onProgressUpdate; it stays 0 when the header is absent or not a number.
	 */
	private int total;
	private DownloadListener listener;
	/**
	 * Null with the no-argument constructor, and then the database update after a download is
	 * skipped.
	 */
	private final SoundItem item;
	private static final int SOCKET_CONNECTION_TIMEOUT = 5000;

	public SoundDownloadTask() {
		item = null;
	}

	public SoundDownloadTask(SoundItem item) {
		this.item = item;
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	@Override
	protected DataEvent doInBackground(String... url) {

		// url[0] is the source URL and url[1] the output file name, so execute must be given at
		// least two strings.
		String fileName = url[1];

		PowerManager pm = (PowerManager) ContextHolder.getInstance()
				.getContext().getSystemService(Context.POWER_SERVICE);

		// A partial wake lock keeps the CPU running with the screen off until the finally block
		// releases it.
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				"DownloadTask");
		wl.acquire();

		boolean isSuccess = false;
		FileOutputStream out = null;
		try {

			URL soundUrl = new URL(url[0]);
			URLConnection connection = soundUrl.openConnection();

			connection.setDoInput(true);
			connection.setConnectTimeout(SOCKET_CONNECTION_TIMEOUT);
			connection.setRequestProperty(CONNECTION, KEEP_ALIVE);
			connection.connect();

			total = connection.getHeaderFieldInt("Content-Length", 0);

			InputStream is = new FlushedInputStream(
					connection.getInputStream());

			byte[] buf = new byte[16 * 1024];
			int numread;

			int totalReadBytes = 0;
			// Any earlier file of the same name is removed before the new one is opened.
			File outputFile = context.getFileStreamPath(fileName);
			if (outputFile != null && outputFile.exists()) {
				outputFile.delete();
			}

			out = context.openFileOutput(fileName, Context.MODE_PRIVATE);

			while (true) {
				// Cancellation is checked before every read; returning null here skips the
				// DataEvent, and the finally block still closes the stream and releases the lock.
				if (isCancelled()) {
					return null;
				}
				numread = is.read(buf);
				if (numread <= 0) {
					break;
				}
				out.write(buf, 0, numread);
				totalReadBytes += numread;
				// The count is cumulative, e.g. 32768 after two full 16 KB reads.
				publishProgress(totalReadBytes);
			}

			if (is != null) {
				is.close();
			}

			if (out != null) {
				out.flush();
			}

			// Reached only when the whole body was read without an exception; every catch below
			// leaves isSuccess false.
			isSuccess = true;

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			// Running out of memory is treated like an I/O failure rather than crashing the task.
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} finally {
			if (wl != null)
				wl.release();
			// The file is closed on every path, a cancel and a failure included.
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		DataEvent event;
		if (isSuccess) {
			if (item != null) {
				updateLock(item.getId(), fileName);
			}

			// A non-null data field marks success and a null field marks failure; both use event
			// code DOWNLOAD_SOUND.
			event = new DataEvent("", com.sollelix.android.soundmassage.constants.DataEvent.DOWNLOAD_SOUND);
		} else {
			event = new DataEvent(null, com.sollelix.android.soundmassage.constants.DataEvent.DOWNLOAD_SOUND);
		}

		return event;
	}

	private void updateLock(int id, String filename) {
		DBAdapter dbAdapter = new DBAdapter(context);

		ContentValues contentValues = new ContentValues();
		contentValues.put("isLocked", 0);
		File file = context.getFileStreamPath(filename);
		Uri newUri = Uri.fromFile(file);
		Log.i("NR", "[Download Complete] URI: " + newUri.toString());
		contentValues.put("resourcePath",
				newUri.toString());

		dbAdapter.updateSoundItem(id, contentValues);
	}

	/**
	 * skip keeps asking the wrapped stream until n bytes are skipped; when that stream skips
	 * nothing, one byte is read to make progress, and end of stream stops the loop. For example,
	 * n=10 with skips of 4 and then 0 reads one byte and continues at 5.
	 */
	static class FlushedInputStream extends FilterInputStream {
		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		@Override
		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				if (bytesSkipped == 0L) {
					int b = read();

					if (b < 0) {
						break;
					}
					bytesSkipped = 1;
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {

		// Progress is dropped once the task is cancelled; total may be 0 when the length is
		// unknown.
		if (listener != null && !isCancelled()) {
			listener.downloadProgressUpdate(progress[0], total);
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		// Nothing is broadcast or reported when no listener was set.
		if (listener != null) {
			if(isCancelled()){
				DataEvent cancelledEvent = new DataEvent(null, com.sollelix.android.soundmassage.constants.DataEvent.DOWNLOAD_SOUND);
				listener.downloadingComplete(cancelledEvent);
			}else{
				Intent intent = new Intent(ACTION_DOWNLOAD_COMPLETE);
				context.sendBroadcast(intent);
				listener.downloadingComplete(result);
			}
		}
	}
}
