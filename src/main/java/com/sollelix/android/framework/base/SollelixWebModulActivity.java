/*
 * Shows HTML content (a promotion or a notice page, chosen by setType) in a WebView from a local
 * copy that is refreshed from a server. On each resume, startAction either loads the stored copy
 * while offline or runs CheckUpdate. CheckUpdate asks the server for the latest version number,
 * downloads the theme's zip into the cache directory, unpacks it into the files directory and
 * loads index.html from there. The stored version and the last seen locale live in preferences,
 * and a changed locale forces a download. Most settings are static fields, so all instances share
 * the values last set.
 */
package com.sollelix.android.framework.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Browser;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.sollelix.android.framework.R;
import com.sollelix.android.framework.constants.Constants;
import com.sollelix.android.framework.util.CheckInternet;
import com.sollelix.android.framework.util.HTTPDownloader;
import com.sollelix.android.framework.util.PrefUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * init reads the values given to setType, setLocale and setDefaultLocale, so they must be set
 * before onCreate. setWebview must come before the first resume, since startAction loads into the
 * view.
 */
public class SollelixWebModulActivity extends Activity {
	private static final int ALERT_DIALOG = 4;
	private static final int LOADING_DIALOG = 5;
	/**
	 * Dialogs keyed by ALERT_DIALOG or LOADING_DIALOG; each is built once by createDialog and
	 * reused afterwards.
	 */
	private Map<Integer, Dialog> mDialogs = new HashMap<Integer, Dialog>();
	
	private static SharedPreferences	mSharedPreferences;
	private static String 					PREFERENCES_FILE;
	private static String 					PREFERENCES_KEY;
	private static String 					PAGE_DISABLE_UNTIL_KEY;
	
	private static String 					CENTER_URLBASE;

	/**
	 * Version of the unpacked content, read from preferences in init; 0 means nothing has been
	 * stored yet.
	 */
	private int mVersionCodeCurrent = Integer.MAX_VALUE;
	private String mDefaultLocale = Locale.US.toString();
	private Map<String, String> mLocales = new HashMap<String, String>();
	private static int CONTENTS_TYPE;

	private static String 					DEFAULT_CONTENTS_FILE;
	private static String 					DEFAULT_CONTENTS_THEMEID;
	
	private String DOWNLOAD_FILEPATH;
	private String DESTINATION_FILEPATH;

	private WebView webview;
	
	private static String CONTENTS_PREFIX;
	private static String CONTENTS_INDEX;
	private static String localPromotionUrl;
	private CheckUpdate mLoader;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A check still running ends with the screen, and no dialog outlives it.
		if (mLoader != null) {
			mLoader.cancel(true);
		}
		for (Dialog dialog : mDialogs.values()) {
			dialog.dismiss();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// Posting defers startAction until after onResume returns, and it runs again on every
		// resume, so each return to the screen checks for updates.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				startAction();
				
		    }
		});
	}
	
	protected void setWebview(WebView v){
		webview = v;
		setupWebView();
	}
	protected void setBaseUrl(String url){
		CENTER_URLBASE = url;
	}
	protected void setLocale(String locale, String value){
		mLocales.put( locale, value);
	}
	protected void setDefaultLocale(String locale){
		mDefaultLocale = locale;
	}
	/**
	 * Only the two known types set CONTENTS_PREFIX; any other value leaves the prefix as it was.
	 */
	protected void setType(int type){
		CONTENTS_TYPE = type;
		switch (type) {
		case Constants.TYPE_PROMOTION	:CONTENTS_PREFIX = "_promotion";	break;
		case Constants.TYPE_FAQ	:CONTENTS_PREFIX = "_notice";		break;
		}
	}
	

	/**
	 * Every preference key, file name and path gets the prefix. With "_promotion" the zip is
	 * cached as "_promotion.zip" and the page is expected at files/_promotion/index.html, so the
	 * archive must hold a "_promotion" folder.
	 */
	private void init() {
		PREFERENCES_FILE = "init_pref" + CONTENTS_PREFIX;
		PREFERENCES_KEY = "current_version" + CONTENTS_PREFIX;
		DEFAULT_CONTENTS_FILE = CONTENTS_PREFIX+".zip";
		DEFAULT_CONTENTS_THEMEID = getThemeId();
		PAGE_DISABLE_UNTIL_KEY = "disable_until" + CONTENTS_PREFIX;
		CONTENTS_INDEX= "index.html";
		DOWNLOAD_FILEPATH = this.getCacheDir().toString();
		DESTINATION_FILEPATH= this.getFilesDir().toString();

		
		mSharedPreferences = this.getApplicationContext().getSharedPreferences(PREFERENCES_FILE, android.content.Context.MODE_PRIVATE);
		localPromotionUrl = "file://" + DESTINATION_FILEPATH +"/"+CONTENTS_PREFIX+"/" + CONTENTS_INDEX ;
		mVersionCodeCurrent = getVersionCode(this);
	}

	/**
	 * Falls back to the default locale's theme id; if neither locale is registered, the result is
	 * null.
	 */
	private String getThemeId() {
        String themeId;
		String locale = getCurrentLocale();
		if(mLocales.containsKey(locale)){
			themeId = mLocales.get(locale);
		}
		else{
			themeId = mLocales.get(mDefaultLocale);
		}

		return themeId;
	}
	private void setupWebView() {
		webview.setWebViewClient(new AppsWebViewClient());
		webview.setVerticalScrollBarEnabled(false);
		webview.setHorizontalScrollBarEnabled(false);

		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setPluginsEnabled(true);
		settings.setBuiltInZoomControls(true);
		
		webview.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		webview.setBackgroundDrawable(null);
		webview.setBackgroundResource(0);

	}

	/**
	 * Offline with a stored version, the local page is shown. Offline with version 0 there is
	 * nothing to show, so only the alert appears. When online, an update check runs.
	 */
	private void startAction() {
	    CheckInternet checkInternet = CheckInternet.getInstance(this);
	    
		if (!checkInternet.isDataConnected() && mSharedPreferences.getInt(  PREFERENCES_KEY  ,0) > 0) {
			loadUrl(localPromotionUrl);
			return;
		} else if (!checkInternet.isDataConnected() && mSharedPreferences.getInt(  PREFERENCES_KEY  ,0) == 0) {
			showLocalDialog(ALERT_DIALOG);
		} else {
			mLoader = new CheckUpdate();
			mLoader.execute(isLocaleChanged());
		}

	}

	/**
	 * getPrevLocale returns "null_" before any locale was saved, so the first run counts as a
	 * change and forces a download.
	 */
	private boolean isLocaleChanged() {
		String	curLocale 	= getCurrentLocale();
		String	prevLocale 	= getPrevLocale();
		return !(curLocale.equalsIgnoreCase(prevLocale));
	}

	public class CheckUpdate extends AsyncTask<Boolean, Object, Boolean> {

		@Override
		protected void onPreExecute() {
			showLocalDialog(LOADING_DIALOG);
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			// After a locale change the content is downloaded whatever the server version is,
			// because the cached files belong to the old theme.
			boolean isLocaleChanged = params[0];
			
			if(isLocaleChanged){
				try {
					int versionCodeNew = getVersionCodeNew();
					downloadData();
					setUpdateLastSuccessfull(versionCodeNew);
				} catch (Exception e) {
					return false;
				}
				setCurrentLocale();
				return true;
			}
			else{
				// If stored is 3 and the server reports 3, nothing is downloaded. If the server
				// reports 5, the zip is fetched and 5 is stored. A server value of 0 or below is
				// never treated as current, so it always triggers a download.
				int versionCodeNew;
				try {
					versionCodeNew = getVersionCodeNew();
				} catch (Exception e) {
					return false;
				}

				/*
				 * already up to date
				 */
				if (versionCodeNew > 0 && versionCodeNew <= mVersionCodeCurrent) {
					return true;
				}

				try {
					downloadData();
				} catch (Exception e) {
					return false;
				}

				setUpdateLastSuccessfull(versionCodeNew);
				return true;
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {
			dismissLocalDialog(LOADING_DIALOG);
			loadUrl(localPromotionUrl);
			if (!result){
				showLocalDialog(ALERT_DIALOG);
			}
		}

		/**
		 * Any IOException here, from network, file or zip, reaches doInBackground and makes the
		 * task report failure.
		 */
		private void downloadData() throws IOException {

			File downloadDirectory = new File(DOWNLOAD_FILEPATH);
			downloadDirectory.mkdir();

			// The path holds the version stored before this download, since the new number is
			// saved only after downloadData returns.
			String fileUrl = CENTER_URLBASE+"/download/"+getUpdateLastSuccessfull()+"/"+ DEFAULT_CONTENTS_THEMEID+".zip"; 

			URL downloadUrl = new URL(new URL(fileUrl), fileUrl);

			fileUrl = downloadUrl.toString();
			
			URL url = new URL(fileUrl);

			URLConnection conn = url.openConnection();

			// Set connection timeout time.
			conn.setConnectTimeout(2000);
			conn.connect();

			InputStream fin = conn.getInputStream();

			String zipfile= DOWNLOAD_FILEPATH+"/"+DEFAULT_CONTENTS_FILE;
			File zipfileFile = new File(zipfile);
			zipfileFile.createNewFile();

			FileOutputStream fOut = new FileOutputStream(zipfileFile);
			byte[] buffer = new byte[65536];
			int BUFFER_SIZE = 65536;
			int numread = 0;
			// Copies the response into the cache zip until read returns no more bytes.
			while ((numread = fin.read(buffer)) > 0) {
				fOut.write(buffer, 0, numread);
			}

			fin.close();
			fOut.close();

			/*
			 * Unzip files
			 */
			ZipFile zipFile = new ZipFile(zipfile);
			Enumeration<? extends ZipEntry> zippedFiles = zipFile.entries();
			// The trailing separator makes the prefix check below match whole directory names
			// only.
			String destinationRoot = new File(DESTINATION_FILEPATH).getCanonicalPath() + File.separator;

			while (zippedFiles.hasMoreElements()) {

				ZipEntry zipEntry = zippedFiles.nextElement();
				// Canonical paths resolve ".." parts, so any entry whose resolved path falls
				// outside destinationRoot is skipped.
				File file = new File(DESTINATION_FILEPATH, zipEntry.getName());
				// skip entries that would land outside the destination directory
				if (!file.getCanonicalPath().startsWith(destinationRoot)) {
					continue;
				}
				if ( zipEntry.isDirectory() ) {
					file.mkdirs();
				}

				if (!zipEntry.isDirectory()) {
					// Creates parent folders for files whose directory entry came later in the
					// archive or is missing.
					new File(file.getParent()).mkdirs();
					int currentByte;
					// establish buffer for writing file
					BufferedInputStream is = new BufferedInputStream(zipFile.getInputStream(zipEntry), BUFFER_SIZE);

					byte zipbuffer[] = new byte[BUFFER_SIZE];

					// write the current file to disk
					FileOutputStream fos = new FileOutputStream(file);
					BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER_SIZE);

					// read and write until last byte is encountered
					while ((currentByte = is.read(zipbuffer, 0, BUFFER_SIZE)) != -1) {
						dest.write(zipbuffer, 0, currentByte);
					}
					dest.flush();
					dest.close();
					is.close();
				}

			}
			zipFile.close();
		}
	};

	/**
	 * The positive button only closes the alert. The loading dialog is just a progress bar in the
	 * CustomDialog style.
	 */
	private Dialog createDialog(int id) {
		Dialog ret = null;
	
		switch (id) {
		case ALERT_DIALOG:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.networkProblem);
			builder.setPositiveButton(R.string.button_done, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			ret = builder.create();
			break;
		case LOADING_DIALOG:
			ret = new Dialog(this, R.style.CustomDialog);
			ProgressBar pBar = new ProgressBar(this);
			ret.addContentView(pBar,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			break;
		}

	
		mDialogs.put(id, ret);
		return ret;
	}

	/**
	 * Shows the cached dialog, or builds and caches it on first use.
	 */
	private void showLocalDialog(int id){
		if(mDialogs.containsKey(id)==false){
			createDialog(id).show();
		}
		else{
			mDialogs.get(id).show();;
		}
	}

	private void dismissLocalDialog(int id){
		if(mDialogs.containsKey(id)){
			mDialogs.get(id).dismiss();
		}
	}	
	/**
	 * The Context argument is not used; the value comes from the shared preferences opened in
	 * init.
	 */
	private static int getVersionCode(Context ctx) {
		return mSharedPreferences.getInt(  PREFERENCES_KEY  ,0);
	}

	/**
	 * The body is trimmed and parsed as an int, so a non-numeric reply throws
	 * NumberFormatException, which CheckUpdate treats as a failed check.
	 */
	private int getVersionCodeNew() throws Exception {
		String versionCodeNewBody;
		try {

			String url = CENTER_URLBASE+"/latest_version";
			HTTPDownloader downloader = new HTTPDownloader(url);
			versionCodeNewBody = downloader.getBodyAsString();
			if (versionCodeNewBody == null) {
				throw new Exception("Failed to retrieve: Body is null");
			}
		} catch (Exception e) {
			throw e;
		}

		try {
			return Integer.valueOf(versionCodeNewBody.trim());
		} catch (Exception e) {
			throw e;
		}
	}

	public void setUpdateLastSuccessfull(long millis){
		mSharedPreferences.edit().putLong( PAGE_DISABLE_UNTIL_KEY , millis  ).commit();
	}
	/**
	 * Stores the version that getVersionCode and startAction read back as the current local
	 * version.
	 */
	public void setUpdateLastSuccessfull(int versionCode){
		mSharedPreferences.edit().putInt( PREFERENCES_KEY  ,versionCode ).commit();
	}
	public int getUpdateLastSuccessfull(){
		return mSharedPreferences.getInt( PREFERENCES_KEY ,0);
	}
	
	/**
	 * Shows the loading dialog while a page loads and sends navigations out of the WebView.
	 */
	private class AppsWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			showLocalDialog(LOADING_DIALOG);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Each navigation this callback sees opens in an external app. The package name is
			// sent as the application id, so a browser can reuse one window for this app.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			i.addCategory(Intent.CATEGORY_BROWSABLE);
			i.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
			try {
				startActivity(i);
			} catch (ActivityNotFoundException e) {
				// If no app can open the URL, returning false lets the WebView load it itself.
				return false;
			}
			return true;    
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			dismissLocalDialog(LOADING_DIALOG);
		}
	}

	
	private void loadUrl(String url){
		webview.loadUrl(url);
	}
	
	private String getCurrentLocale() {
		return Locale.getDefault().toString();
	}
		
	/**
	 * The key depends on the content type, so promotion and notice pages track their locales
	 * apart.
	 */
	public void setCurrentLocale() {
		PrefUtil pu = new PrefUtil(this);
		String key = "prev_promotion_locale";
		if(CONTENTS_TYPE == Constants.TYPE_PROMOTION)  key = "prev_promotion_locale";
		else if(CONTENTS_TYPE == Constants.TYPE_FAQ) key = "prev_faq_locale";
		pu.setString(key,getCurrentLocale());
	}

	public String getPrevLocale() {
		PrefUtil pu = new PrefUtil(this);
		String key = "prev_promotion_locale";
		if(CONTENTS_TYPE == Constants.TYPE_PROMOTION)  key = "prev_promotion_locale";
		else if(CONTENTS_TYPE == Constants.TYPE_FAQ) key = "prev_faq_locale";
		// "null_" stands for a locale that was never saved, and it never matches a real locale
		// string.
		return pu.getString(key, "null_");
	}
}
