/*
 * Downloads one image URL in the background and decodes it into a Bitmap. The first consumer's
 * type picks the path: BITMAP decodes straight from the connection and may resize, while GALLERY
 * copies the body to a cache file, posting progress to that consumer's Handler, then decodes from
 * the file. The connection and Content-Length are kept in fields shared by the download helpers
 * and stop, which every decode path calls in its finally block. Failures are logged and end as a
 * null result, which still goes to every consumer and then to ImageManager.complete.
 */
package com.sollelix.android.framework.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;

import com.sollelix.android.framework.base.ContextHolder;
import com.sollelix.android.framework.constants.MessageHelper;
import com.sollelix.android.framework.manager.ImageManager;
import com.sollelix.android.framework.util.ImageUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownloadTask extends AsyncTask<String, Void, Object> {
	private static final String TAG = "DownloadTask";
	private static final String CONNECTION = "Connection";
	private static final String KEEP_ALIVE = "Keep-Alive";
	private static final int SOCKET_CONNECTION_TIMEOUT = 5 * 1000;
	/**
	 * Every consumer gets the same decoded object; the first one also sets mode, size and progress
	 * Handler.
	 */
	private List<DownloadConsumer> consumers;

	private ImageManager manager;
	private String url;
	private HttpURLConnection conn;
	private boolean cache;
	/**
	 * Set from Content-Length by each download; stays 0 when the header is absent, which selects
	 * full-resolution decoding.
	 */
	private int filesize = 0;
	private File downloadingGalleryFile;
	
	public DownloadTask(ImageManager pManager, DownloadConsumer pConsumer, boolean cache) {
		super();
		this.consumers = new ArrayList<DownloadConsumer>();
		this.cache = cache;
		consumers.add(pConsumer);
		manager = pManager;
	}

	@Override
	protected final void onPostExecute(Object obj) {
		// A cancelled task skips the consumers but still reports to the manager below.
		if(!isCancelled()) {
			for(DownloadConsumer consumer:consumers) {
				consumer.consume(obj);	
			}
		}
		manager.complete(obj, url, cache);
	}

	@Override
	protected final Object doInBackground(String... url) {
		this.url = url[0];
		Object obj = null;
		// A type other than BITMAP or GALLERY matches no case and returns null.
		switch(consumers.get(0).getType()) {
		case DownloadConsumer.BITMAP:
			obj = downloadResizedBitmap(this.url, consumers.get(0).getWidth(), consumers.get(0).getHeight());
			break;
		case DownloadConsumer.GALLERY:
			obj = downloadGalleryBitmap(this.url);
			break;
		}
		return obj;
	}
	
	/**
	 * Returns the most recently added consumer, which is the constructor's one until addConsumer
	 * adds another.
	 */
	public DownloadConsumer getDownloadConsumer(){
		return consumers.get(consumers.size()-1);
	}
	
	private Bitmap downloadBitmap(String url) {
		Bitmap bitmap = null;

		InputStream stream = null;
		try {
			stream = download(url);
			// The stream from download is already wrapped in FlushedInputStream; this adds a
			// second wrapper with the same skip behaviour.
			bitmap = BitmapFactory.decodeStream(new FlushedInputStream(stream));
		} catch(OutOfMemoryError e) {
			Log.d(TAG, Log.getStackTraceString(e));
		} catch(Exception e) {
			Log.d(TAG, Log.getStackTraceString(e));
		} finally {
			if(stream != null) {
				try {
					stream.close();
				} catch(IOException e) {
				}
			}
			stop();
		}
		return bitmap;
	}

	private Bitmap downloadResizedBitmap(String url, int width, int height) {
		Bitmap decodedBitmap = null;
		Bitmap bitmap = null;

		InputStream stream = null;

		try {
			stream = download(url);

			// 임시코드 만약 stream이 1MB가 넘으면 사이즈를 줄여서 받는다.

			BitmapFactory.Options options = new BitmapFactory.Options();
			// Both size branches below differ only in inSampleSize; filesize was filled in by the
			// download call just above.
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inDither = true;
			if(filesize > 1000000) {
				// A sample size of 4 decodes a quarter of the width and height. For example, a
				// 4000x3000 image becomes 1000x750, which is one sixteenth of the pixels.
				options.inSampleSize = 4;
				options.inJustDecodeBounds = false;
				if((width != 0) && (height != 0)) {
					decodedBitmap = BitmapFactory.decodeStream(stream, null, options);
					// ResizeBitmap gets only the width; height only serves, with width, to decide
					// whether to resize at all.
					bitmap = ImageUtil.ResizeBitmap(decodedBitmap, width);
				} else {
					bitmap = BitmapFactory.decodeStream(stream, null, options);
				}
			} else {
				if((width != 0) && (height != 0)) {
					decodedBitmap = BitmapFactory.decodeStream(stream, null, options);
					bitmap = ImageUtil.ResizeBitmap(decodedBitmap, width);
				} else {
					bitmap = BitmapFactory.decodeStream(stream, null, options);
				}
			}
		} catch(OutOfMemoryError e) {
			Log.d(TAG, Log.getStackTraceString(e));
		} catch(Exception e) {
			Log.d(TAG, Log.getStackTraceString(e));
		} finally {
			if(stream != null) {
				try {
					stream.close();
				} catch(IOException e) {
				}
			}
			// The full decode is recycled only after ResizeBitmap has produced its result from it.
			if(decodedBitmap != null) {
				decodedBitmap.recycle();
			}
			stop();
		}
		return bitmap;
	}

	private Bitmap downloadGalleryBitmap(String url) {
		Bitmap bitmap = null;

		InputStream stream = null;
		try {

			stream = progressInDownload(url);

			if(filesize > 1000000) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 4;
				options.inJustDecodeBounds = false;
				options.inDither = true;
				// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, which halves
				// memory for large gallery images.
				options.inPreferredConfig = Bitmap.Config.RGB_565;

				bitmap = BitmapFactory.decodeStream(stream, null, options);

			} else {
				// Small files decode with default options, at full size.
				bitmap = BitmapFactory.decodeStream(stream);
			}

		} catch(OutOfMemoryError e) {
			Log.d(TAG, Log.getStackTraceString(e));
		} catch(Exception e) {
			Log.d(TAG, Log.getStackTraceString(e));
		} finally {
			if(stream != null) {
				try {
					stream.close();
				} catch(IOException e) {
				}
			}
			stop();
		}
		return bitmap;
	}

	/**
	 * Returns null on any caught failure; decodeStream then gets null, and the caller logs the
	 * resulting exception and returns null.
	 */
	private BufferedInputStream download(String url) {
		BufferedInputStream stream = null;
		try {
			Log.d(TAG, "download: " + url);
			URL connectUrl = new URL(url);
			// Stored in the field so that stop can disconnect it from the caller's finally block.
			conn = (HttpURLConnection)connectUrl.openConnection();
			conn.setDoInput(true);
			conn.setConnectTimeout(SOCKET_CONNECTION_TIMEOUT);
			conn.setRequestProperty(CONNECTION, KEEP_ALIVE);
			conn.connect();
			filesize = conn.getHeaderFieldInt("Content-Length", 0);
			// The 16384-byte buffer sits over a FlushedInputStream so the decoder's skips
			// complete.
			stream = new BufferedInputStream(new FlushedInputStream(conn.getInputStream()), 16384);
		} catch(MalformedURLException e) {
			Log.d(TAG, Log.getStackTraceString(e));
		} catch(IOException e) {
			Log.d(TAG, Log.getStackTraceString(e));
		} catch(OutOfMemoryError e) {
			Log.d(TAG, Log.getStackTraceString(e));
		} catch(IllegalStateException e) {
			Log.d(TAG, Log.getStackTraceString(e));
		}
		return stream;

	}

	/**
	 * A partial wake lock keeps the CPU running while the whole body is copied to a fixed cache
	 * file. The file is then reopened for decoding, so the Handler can show progress before
	 * decoding starts.
	 */
	private BufferedInputStream progressInDownload(String url) {
		BufferedInputStream stream = null;
		int totalReadBytes = 0;
		WakeLock wakeLock = null;
		FileOutputStream out = null;

		try {
			Log.d(TAG, "download: " + url);
			PowerManager pm = (PowerManager)ContextHolder.getInstance().getContext().getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
			wakeLock.acquire();
			URL connectUrl = new URL(url);
			conn = (HttpURLConnection)connectUrl.openConnection();
			conn.setDoInput(true);
			conn.setConnectTimeout(SOCKET_CONNECTION_TIMEOUT);
			conn.setRequestProperty(CONNECTION, KEEP_ALIVE);
			conn.connect();
			filesize = conn.getHeaderFieldInt("Content-Length", 0);
			InputStream is = new FlushedInputStream(conn.getInputStream());
			byte[] buf = new byte[16384];

			downloadingGalleryFile = new File(ContextHolder.getInstance().getContext().getCacheDir(),
				"downloadingGallery.dat");
			// The old copy is deleted so that a shorter new image cannot leave stale bytes at the
			// end.
			if(downloadingGalleryFile.exists()) {
				downloadingGalleryFile.delete();
			}
			out = new FileOutputStream(downloadingGalleryFile);

			int numread;
			// IMAGE_DOWNLOAD_PROGRESS carries bytes so far in arg1 and total in arg2; arg2 is 0 when
			// the length is unknown.
			while((numread = is.read(buf)) > 0) {
				out.write(buf, 0, numread);
				totalReadBytes += numread;
				if(consumers!=null && consumers.size()>0) {
					Handler mHandler = consumers.get(0).getHandler();
					if(mHandler != null) {
						// report download progress: bytes read so far / total size
						Message msg = mHandler.obtainMessage();
						msg.what = MessageHelper.IMAGE_DOWNLOAD_PROGRESS;
						msg.arg1 = totalReadBytes;
						msg.arg2 = filesize;
						mHandler.sendMessage(msg);
					}
				}
			}
			if(is != null) {
				is.close();
			}
			if(out != null) {
				out.flush();
			}

			// The file is reopened for reading only after flush, so the decoder sees every written
			// byte.
			FileInputStream fin = new FileInputStream(downloadingGalleryFile);
			stream = new BufferedInputStream(fin, 16384);
		} catch(MalformedURLException e) {
			Log.d(TAG, Log.getStackTraceString(e));
		} catch(IOException e) {
			Log.d(TAG, Log.getStackTraceString(e));
		} catch(OutOfMemoryError e) {
			Log.d(TAG, Log.getStackTraceString(e));
		} catch(IllegalStateException e) {
			Log.d(TAG, Log.getStackTraceString(e));
		} finally {
			if(wakeLock != null){
				// Released in finally, so a failed download does not keep the device awake.
				wakeLock.release();
			}
			// The cache file is closed on every path; the caller reads it anew.
			try {
				if(out != null) {
					out.close();
				}
			} catch(IOException e) {
				Log.d(TAG, Log.getStackTraceString(e));
			}
		}
		return stream;
	}

	/**
	 * Makes skip advance by the full count where possible, for decoders that skip over parts of
	 * the stream.
	 */
	static class FlushedInputStream extends FilterInputStream {
		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		@Override
		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			while(totalBytesSkipped < n) {
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				// A zero skip is ambiguous, so one byte is read to tell a stalled stream from end
				// of stream. For example, skip(10) with in.skip returning 4 and then 0 reads one
				// byte and reaches 5 before trying again.
				if(bytesSkipped == 0L) {
					int b = read();
					if(b < 0) {
						break; // we reached EOF
					} else {
						bytesSkipped = 1; // we read one byte
					}
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}

	/**
	 * Each decode path calls this in finally; setting conn to null keeps a second call harmless.
	 */
	public final void stop() {
		if(conn != null) {
			conn.disconnect();
			conn = null;
		}
	}

	public final void addConsumer(DownloadConsumer consumer) {
		// Duplicates are found by equals, so one consumer is never called twice for one download.
		if(!consumers.contains(consumer)) {
			consumers.add(consumer);
		}
	}

}
