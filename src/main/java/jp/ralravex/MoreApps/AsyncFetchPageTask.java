package jp.ralravex.MoreApps;

import java.io.IOException;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.sollelix.android.framework.util.HTTPDownloader;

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
		try {
			// Only the first URL is fetched. An IOException becomes null, which onPostExecute
			// reports as a failure.
			return new HTTPDownloader(urls[0]).getBodyAsString();
		} catch (IOException e) {
			Log.d("MOREAPPS", "fetch failed: " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(String page) {
		// Once the activity is finishing, neither callback runs and the result is dropped.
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
