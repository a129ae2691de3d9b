/*
 * Runs an image upload as an AsyncTask. doInBackground calls upload, which scales the image at the
 * given Uri to the size chosen in preferences, writes it to a timestamp-named file and posts it to
 * uploadUrl with params through the shared HttpClient. Progress reaches the listener as a percent
 * and total pair, and the result is parsed into an UploadImage. Any failure yields a DataEvent
 * with null data and the task's type. The pause and uploading flags are kept under one mutex for
 * other threads to set and read.
 */
package com.sollelix.android.framework.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.format.Time;
import android.util.Log;

import com.sollelix.android.framework.R;
import com.sollelix.android.framework.base.ContextHolder;
import com.sollelix.android.framework.constants.Constants;
import com.sollelix.android.framework.http.HttpClient;
import com.sollelix.android.framework.http.ProgressListener;
import com.sollelix.android.framework.listener.UploaderListener;
import com.sollelix.android.framework.model.UploadImage;
import com.sollelix.android.framework.util.ImageUtil;
import com.sollelix.android.framework.util.PrefUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONObject;

/**
 * Scales an image from a content Uri, writes it to a temporary file, then posts it to uploadUrl
 * with params.
 */
public class HttpUploadTask extends AsyncTask<Uri, Integer, Object> {

	private static final String TAG = "HttpUploadTask";

	private UploaderListener listener;
	
	private Map<String, Object> params;
	
	private int type;

	private HttpClient client;

	/**
	 * Read and written only inside the mutex; setUploading(true) also notifies one thread waiting
	 * on the mutex.
	 */
	private volatile boolean isUploading;
	private volatile boolean isPaused;
	private final Object mutex = new Object();
	
	private Uri url;
	
	/**
	 * Empty until set by the four-argument constructor or setUploadUrl; it must be set before
	 * execute.
	 */
	private String uploadUrl = "";
	
	/**
	 * Sum of the param values' character counts and the file's byte count, used as the denominator
	 * for percent progress.
	 */
	int totalLength = 0;

	public HttpUploadTask(Context context, Map<String, Object> params, int type) {
		super();
		this.params = params;
		this.type = type;
		setPaused(false);
		client = HttpClient.getInstance();		
	}

	public HttpUploadTask(Context context, Map<String, Object> params, int type, String sUrl) {
		super();
		this.params = params;
		this.type = type;
		setPaused(false);
		this.uploadUrl = sUrl;
		client = HttpClient.getInstance();		
	}
	
	public void setUploadUrl(String sUrl) {
		this.uploadUrl = sUrl;		
	}
	public void setListener(UploaderListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCancelled() {
		// Cancels through the shared HttpClient instance rather than anything owned by this task.
		client.cancel();
	}

	@Override
	protected final void onPostExecute(Object obj) {
		Log.d(TAG, "onPostExecute");
		if(listener != null) {
			listener.uploadingComplete(obj);
		}
	}

	@Override
	protected final void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		if(listener != null) {
			// values[0] is the percent and values[1] the total length, as published by progress.
			listener.progressUpdate(values[0], values[1]);
		}
	}

	@Override
	protected final Object doInBackground(Uri... uris) {
		this.url = uris[0];
		DataEvent event = null;
		try {
			event = upload(this.url);
				
		} catch(Exception e) {
			event = null;
			e.printStackTrace();
		}
		if(event == null) {
			event = new DataEvent(null, this.type);
		}
		return event;
	}

	private void progress(int total, int current) {
		// For example, with a total of 200000 and 50000 sent, 50000/200000 = 0.25, giving 25, and
		// publishes (25, 200000).
		int percent = (int)(100 * ((float)current / total));
		publishProgress(percent, total);
	}

	private DataEvent upload(Uri url) throws Exception {
		// make image file to upload from media file
		HashMap<String, ContentBody> filePart = new HashMap<String, ContentBody>();
		ContentBody fileBody;
		Context context = ContextHolder.getInstance().getContext();
		String fileName = getFileName();
		File mFile = new File(Constants.SDCARD_DIRECTORY, fileName);
// 이미지를 선택했을 때 최초로 보여질 사진의 사이즈는 1로 설정
		PrefUtil prefs = new PrefUtil(context);		
		// The stored value is an index into the preference_attach_size array, not a size itself.
		int selectedFileIndex = prefs.getInt("attach_file_size", 1);
		int selectedFileSize = context.getResources().getIntArray(R.array.preference_attach_size)[selectedFileIndex];
		if(!mFile.exists()) {
			try {
				mFile.createNewFile();
			} catch(IOException e) {
				// Wrapped as IllegalStateException so it reaches the catch in doInBackground with
				// the other failures.
				throw new IllegalStateException("Cannot create file : " + mFile.toString());
			}
		}
		Bitmap bitmap;
		
		bitmap = ImageUtil.createThumbnailBitmap(url, selectedFileSize);		
		// The thumbnail is resized again to the same selected size before being written.
		bitmap = ImageUtil.ResizeBitmap(bitmap, selectedFileSize);
		ImageUtil.WriteFileFromBitmap(bitmap, mFile);
		
		fileBody = new FileBody(mFile);
		filePart.put("Filedata", fileBody);
		
		String paramValue = "";

		for(String key: params.keySet()) {			
			paramValue = params.get(key).toString();
			// For example, one param whose value is "abc" and a 1000-byte file give a total of
			// 1003.
			totalLength += paramValue.length();
		}
		
		totalLength += mFile.length();

		ProgressListener progressListener = new ProgressListener() {
			@Override
			public void progress(int length) {
				HttpUploadTask.this.progress(totalLength, length);
			}
		};

		String response;
		try {
			response = client.postUpload(uploadUrl, params, filePart, progressListener);
		} finally {
			// The temp file is removed after the post, whether it succeeded or threw.
			if(mFile.exists()) {
				mFile.delete();
			}
		}
		JSONObject json = null;
		// A response that is not a JSON object throws here and becomes an empty event in
		// doInBackground; the raw response, not the parsed object, goes to UploadImage.
		json = new JSONObject(response);
		Log.d(TAG, "Retrieved :" + json.toString(4));
		return new DataEvent(new UploadImage(response), type);
	}
	

	/**
	 * This method is used to manage to upload thread
	 * 
	 * @param isUploading
	 */
	public void setUploading(boolean isUploading) {
		synchronized(mutex) {
			this.isUploading = isUploading;
			if(this.isUploading) {
				// Only a change to true notifies; setting false wakes no waiting thread.
				mutex.notify();
			}
		}
	}
	
	public boolean isUploading() {
		synchronized(mutex) {
			return isUploading;
		}
	}

	public void setPaused(boolean isPaused) {
		synchronized(mutex) {
			this.isPaused = isPaused;
		}
	}
	
	public boolean isPaused() {
		synchronized(mutex) {
			return isPaused;
		}
	}

	private String getFileName() {
		Time now = new Time();
		now.setToNow();
		// The name has second resolution, in the form year month day, underscore, hour minute
		// second, with a jpg extension.
		return now.format("%Y%m%d_%H%M%S.jpg");
	}
}
