package jp.ralravex.MoreApps;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

/**
 * Fetches one page as text in the background and hands it to the callback on the UI thread;
 * any failure goes to onFailedFetchPage.
 */
public class AsyncFetchPageTask extends AsyncTask<String, Void, String> {

	private final Activity mActivity;
	private final AsyncFetchPageTaskCallback mCallback;

	public AsyncFetchPageTask(Activity activity, AsyncFetchPageTaskCallback callback) {
		mActivity = activity;
		mCallback = callback;
	}

	@Override
	protected String doInBackground(String... urls) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			Log.d("MOREAPPS", "fetch failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String page) {
		if (mActivity.isFinishing()) {
			return;
		}
		if (page != null) {
			mCallback.onSuccessFetchPage(page);
		} else {
			mCallback.onFailedFetchPage();
		}
	}
}
