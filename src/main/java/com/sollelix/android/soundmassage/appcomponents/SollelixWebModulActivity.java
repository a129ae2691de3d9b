/*
 * Base activity that shows web content of one kind, promotion (type 0) or FAQ notice (type 1), in
 * a WebView that a subclass supplies. On the first resume with no data connection it shows a
 * network alert. Otherwise type 0 loads a remote page, and type 1 runs CheckUpdate, which compares
 * the server version with the stored one, downloads and unpacks a zip when needed, then loads the
 * local index.html. Most settings are static and shared by all instances, so subclasses set them
 * before super.onCreate and call setWebview after it.
 */
package com.sollelix.android.soundmassage.appcomponents;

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
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.sollelix.android.framework.util.CheckInternet;
import com.sollelix.android.framework.util.HTTPDownloader;
import com.sollelix.android.framework.util.PrefUtil;
import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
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

public class SollelixWebModulActivity extends Activity {
    /*
     * Constants for preference key
     */
    private static String PREFERENCES_FILE;
    /**
     * Derived in init from CONTENTS_PREFIX. For type 1 these become init_pref_notice,
     * current_version_notice, _notice.zip and disable_until_notice.
     */
    private static String PREFERENCES_KEY;
    private static String DEFAULT_CONTENTS_FILE;
    private static String DEFAULT_CONTENTS_THEMEID;
    private static String PAGE_DISABLE_UNTIL_KEY;
    private static final int ALERT_DIALOG = 4;
    private static final int LOADING_DIALOG = 5;
    
    /**
     * Server root for the version check and the zip download, and for type 0 the start of the
     * remote page address. It is set by setBaseUrl.
     */
    private static String CENTER_URLBASE;
    
    private static String CONTENTS_INDEX;

    private static String CONTENTS_PREFIX;
    
    /**
     * Zip entries are unpacked under the files directory, while the archive itself is written to
     * the cache directory.
     */
    private String DESTINATION_FILEPATH;
    private String DOWNLOAD_FILEPATH;
    private static final int SOCKET_CONNECTION_TIMEOUT = 5000;
    
    private static SharedPreferences mSharedPreferences;
    
    /**
     * Holds one dialog per id, created on first show and reused after that.
     */
    private Map<Integer, Dialog> mDialogs = new HashMap<Integer, Dialog>();
    /**
     * init replaces this with the stored version, which is 0 before the first successful download.
     */
    private int mVersionCodeCurrent = Integer.MAX_VALUE;
    private String mDefaultLocale = Locale.US.toString();
    private Map<String, String> mLocales = new HashMap<String, String>();
    /**
     * An AsyncTask runs only once. startAction reaches it only on the first resume, which keeps to
     * that rule.
     */
    private CheckUpdate mLoader = new CheckUpdate();
    /**
     * init points this at the unpacked index.html. loadPromotionUrl replaces it with the remote
     * address for type 0.
     */
    private static String localPromotionUrl;
    private boolean isPlayFirst = true;
    
    private WebView webview;
    private static final String CONNECTION = "Connection";
    private static final String KEEP_ALIVE = "Keep-Alive";
    private String PROMOTION_T_VALUE = "/?t=1350386041";
    
    /**
     * Set to 0 for promotion or 1 for FAQ. It picks the branch in startAction and the
     * previous-locale preference key.
     */
    private static int CONTENTS_TYPE = 0;
    
    /**
     * Optional view kept hidden until the content is ready or three seconds pass, whichever comes
     * first.
     */
    private View hiddenView;
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check goes on while the screen is away, and ends with it; no dialog outlives it.
        mLoader.cancel(true);
        for (Dialog dialog : mDialogs.values()) {
            dialog.dismiss();
        }
        // Expects setWebview to have been called, since clearCache goes through the field.
        webview.clearCache(true);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // The check and the timer run only on the first resume. Later resumes, such as returning
        // from an app that opened a link, keep the current page.
        if(isPlayFirst) {
            Handler handler = new Handler();
            // Posted so that startAction runs on a later pass of the main loop, after onResume has
            // returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startAction();
                }
            });
            
            startShowCloseTimer();
        }
        
        isPlayFirst = false;
    }
    
    private void startShowCloseTimer() {
        // The one-second ticks do nothing. After three seconds the hidden view is revealed, unless
        // showHiddenView has already cleared the field.
        CountDownTimer t = new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {}
            public void onFinish() {
                if(hiddenView != null) {
                    if(hiddenView.getVisibility() != View.VISIBLE)
                        hiddenView.setVisibility(View.VISIBLE);
                }
            }
        };
        t.start();
    }
    
    
    protected void setWebview(WebView v) {
        webview = v;
        setupWebView();
    }
    
    protected void setHiddenView(View v) {
        hiddenView = v;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    
    protected void setBaseUrl(String url) {
        CENTER_URLBASE = url;
    }
    
    protected void setLocale(String locale, String value) {
        mLocales.put(locale, value);
    }
    
    protected void setDefaultLocale(String locale) {
        mDefaultLocale = locale;
    }
    
    /**
     * Any other value sets CONTENTS_TYPE but leaves the static CONTENTS_PREFIX as it was, possibly
     * from another instance.
     */
    protected void setType(int type) {
        CONTENTS_TYPE = type;
        
        switch(type) {
        // promotion
        case 0:
            CONTENTS_PREFIX = "_promotion";
            break;
        // faq
        case 1:
            CONTENTS_PREFIX = "_notice";
            break;
        }
    }
    
    protected void setPromotionValue(String value) {
        PROMOTION_T_VALUE = value;
    }
    
    private void init() {
        // Reads CONTENTS_PREFIX, mLocales and mDefaultLocale, so setType and the locale setters
        // must come first.
        PREFERENCES_FILE = "init_pref" + CONTENTS_PREFIX;
        PREFERENCES_KEY = "current_version" + CONTENTS_PREFIX;
        DEFAULT_CONTENTS_FILE = CONTENTS_PREFIX + ".zip";
        DEFAULT_CONTENTS_THEMEID = getThemeId();
        PAGE_DISABLE_UNTIL_KEY = "disable_until" + CONTENTS_PREFIX;
        
        CONTENTS_INDEX = "index.html";
        DOWNLOAD_FILEPATH = getCacheDir().toString();
        DESTINATION_FILEPATH = getFilesDir().toString();
        
        mSharedPreferences = getApplicationContext().getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        
        // For type 1 this is the files directory plus _notice/index.html, so the page exists only
        // if the zip has _notice/index.html at its top.
        localPromotionUrl = "file://"+ DESTINATION_FILEPATH +"/"+CONTENTS_PREFIX+"/"+CONTENTS_INDEX;
        Log.i("NR", "LocalPromotionURL: " + localPromotionUrl);
        Log.d("NR", "DESTINATION_FILEPATH: "+DESTINATION_FILEPATH);
        Log.d("NR", "CONTENTS_PREFIX: "+CONTENTS_PREFIX);
        Log.d("NR", "CONTENTS_INDEX: "+CONTENTS_INDEX);
        
        // The argument is ignored. The value comes from the preferences opened just above.
        mVersionCodeCurrent = getVersionCode(this);
    }
    
    private void loadPromotionUrl() {
        // The theme name is joined straight onto the base, with no separator added, and then the
        // query value follows.
        localPromotionUrl = CENTER_URLBASE+DEFAULT_CONTENTS_THEMEID+PROMOTION_T_VALUE;
        webview.loadUrl(localPromotionUrl);
    }
    
    private String getThemeId() {
        String locale = getCurrentLocale();
        String themeid = "";
        
        // If neither the current locale nor the default locale is in the table, the result is
        // null.
        if(mLocales.containsKey(locale)) {
            themeid = mLocales.get(locale);
        } else {
            themeid = mLocales.get(mDefaultLocale);
        }
        
        return themeid;
    }
    
    private void setupWebView() {
        webview.setWebViewClient(new AppsWebViewClient());
        webview.setVerticalScrollBarEnabled(false);
        webview.setHorizontalScrollBarEnabled(false);
        
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setPluginsEnabled(true);
        settings.setBuiltInZoomControls(true);
        
        // Transparent, so the root background set by the subclass shows through the page.
        webview.setBackgroundColor(0x00000000);
        webview.setBackgroundDrawable(null);
        webview.setBackgroundResource(0);
    }
    
    private void startAction() {
        Log.d("NR", "[startAction]");
        // With no data the alert is shown and the hidden view revealed. A type 0 screen without
        // data loads nothing at all.
        if(!CheckInternet.getInstance(this).isDataConnected()) {
            showLocalDialog(ALERT_DIALOG);
            showHiddenView();
        } else if(CONTENTS_TYPE == 1) {
            // Prevents a second start while a check is still running.
            if (mLoader.getStatus() != AsyncTask.Status.RUNNING) {
                mLoader.execute(isLocaleChanged());
            }
        } else {
            loadPromotionUrl();
        }
    }
    private boolean isLocaleChanged() {
        String curLocale = getCurrentLocale();
        String prevLocale = getPrevLocale();
        // On the first run the stored value is null_, which never equals a real locale string, so
        // this returns true and forces a full download.
        return !curLocale.equalsIgnoreCase(prevLocale);
    }
    
    private Dialog createDialog(int id) {
        Dialog dialog = null;
        
        // The alert's button only closes it. The loading dialog is a bare ProgressBar in the
        // CustomDialog style.
        switch(id) {
        case ALERT_DIALOG:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.networkProblem);
            builder.setPositiveButton(R.string.button_done, new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            dialog = builder.create();
            
            break;
        case LOADING_DIALOG:
            Dialog pd = new Dialog(this, R.style.CustomDialog);
            pd.addContentView(new ProgressBar(this), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog = pd;
            break;
        }
        // Stored under its id so that showLocalDialog can reuse it and onDestroy can dismiss it.
        mDialogs.put(id, dialog);
        return dialog;
    }
    
    private void showLocalDialog(int id) {
        // Dialogs are neither shown nor dismissed once the activity is finishing.
        if(!isFinishing()) {
            if(!mDialogs.containsKey(id)) {
                Dialog dialog = createDialog(id);
                dialog.show();
            } else {
                Dialog dialog = mDialogs.get(id);
                dialog.show();
            }
        }
    }

    private void dismissLocalDialog(int id) {
        if(!isFinishing()) {
            if(mDialogs.containsKey(id)) {
                Dialog dialog = mDialogs.get(id);
                dialog.dismiss();
            }
        }
    }
    
    
    private static int getVersionCode(Context ctx) {
        return mSharedPreferences.getInt(PREFERENCES_KEY, 0);
    }
    
    private int getVersionCodeNew() throws Exception {
        // The body is trimmed and parsed, so " 12\n" gives 12. A null body or non-numeric text
        // throws, and callers treat that as a failed check.
        String url = CENTER_URLBASE+"/latest_version";
        String versionCodeNewBody;
        try {
            versionCodeNewBody = new HTTPDownloader(url).getBodyAsString();
            if(versionCodeNewBody == null) {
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
    
    /**
     * The long overload writes the disable-until key and the int overload writes the version key.
     * Overload resolution picks by argument type, so the int versionCodeNew updates the version.
     */
    public void setUpdateLastSuccessfull(long value) {
        mSharedPreferences.edit().putLong(PAGE_DISABLE_UNTIL_KEY, value).commit();
    }
    
    public void setUpdateLastSuccessfull(int value) {
        mSharedPreferences.edit().putInt(PREFERENCES_KEY, value).commit();
    }
    
    public int getUpdateLastSuccessfull() {
        return mSharedPreferences.getInt(PREFERENCES_KEY, 0);
    }
    
    /**
     * Takes whether the locale changed, and returns true when the content is already current or
     * was updated.
     */
    public class CheckUpdate extends AsyncTask<Boolean, Object, Boolean> {
        
        @Override
        protected void onPreExecute() {
            showLocalDialog(LOADING_DIALOG);
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            // Expects exactly one Boolean, which is unboxed here.
            boolean isLocaleChanged = (params[0]);
            
            
            // After a locale change the zip is downloaded whatever the version, since the archive
            // name depends on the locale's theme name.
            if (isLocaleChanged) {
                try {
                    if (isCancelled())
                        return false;
                    int versionCodeNew = getVersionCodeNew();
                    downloadData();
                    setUpdateLastSuccessfull(versionCodeNew);
                } catch (Exception e) {
                    return false;
                }
                if (isCancelled())
                    return false;
                // The locale is recorded only after a full success, so after a failure the old
                // locale stays and the next launch downloads again.
                setCurrentLocale();
                return true;
            }

            int versionCodeNew;
            try {
                if (isCancelled())
                    return false;
                versionCodeNew = getVersionCodeNew();
            } catch (Exception e) {
                return false;
            }
            // Example: stored 3 and server 5 downloads. Server 3 or 2 returns true with no
            // download. Server 0 or a negative value downloads.
            if (versionCodeNew <= 0 || mVersionCodeCurrent < versionCodeNew) {
                // The contents need to be downloaded.
            } else {
                return true;
            }
            try {
                downloadData();
            } catch (Exception e) {
                return false;
            }
            if (isCancelled())
                return false;
            // The version is stored only after unpacking completes, so an interrupted update is
            // tried again next time.
            setUpdateLastSuccessfull(versionCodeNew);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Cancellation comes from onDestroy, when the screen is already going away.
            if (isCancelled()) {
                // Nothing to show for a cancelled check.
            } else {
                dismissLocalDialog(LOADING_DIALOG);
                // The local page loads whether or not the check succeeded, so after a failure
                // whatever was unpacked earlier, if anything, is shown.
                loadUrl(localPromotionUrl);
                if(!result)
                    showLocalDialog(ALERT_DIALOG);
                showHiddenView();
            }
        }

        private void downloadData() throws IOException {
            File downloadDir = new File(DOWNLOAD_FILEPATH);
            downloadDir.mkdir();
            // 1. Download zip file.
            String fileUrl = CENTER_URLBASE+"/"+"download/"+getUpdateLastSuccessfull()+"/"+DEFAULT_CONTENTS_THEMEID+".zip";
            URL url = new URL(fileUrl);
            Log.i("NR", "Download URL: "+url.toString());
            URLConnection cn = url.openConnection();
            cn.setConnectTimeout(SOCKET_CONNECTION_TIMEOUT);
            cn.setRequestProperty(CONNECTION, KEEP_ALIVE);
            
            cn.connect();
            
            InputStream stream = new FlushedInputStream(cn.getInputStream());
            String downloadFilePath = DOWNLOAD_FILEPATH+"/"+DEFAULT_CONTENTS_FILE;
            // 16384 = 16Kb
            File dlFile = new File(downloadFilePath);
            dlFile.createNewFile();
            FileOutputStream out = new FileOutputStream(dlFile);
            byte buf[] = new byte[16384];
            // Copies until read returns -1, and also stops on 0.
            do {
                int numread = stream.read(buf);
                if(numread <= 0) {
                    break;
                } else {
                    out.write(buf, 0, numread);
                }
            } while(true);
            stream.close();
            out.close();
            
            // 2. Unzip the downloaded file
            ZipFile zip = new ZipFile(downloadFilePath);
            // Each entry's canonical path must equal this or lie beneath it. An entry such as ../x
            // resolves to the parent folder and throws, which leaves the entries unpacked before
            // it in place.
            String basePath = new File(DESTINATION_FILEPATH).getCanonicalPath();
            Enumeration<? extends ZipEntry> zippedFiles = zip.entries();
            while (zippedFiles.hasMoreElements()) {
                ZipEntry entry = zippedFiles.nextElement();
                File destFile = new File(DESTINATION_FILEPATH, entry.getName());
                String destPath = destFile.getCanonicalPath();
                if (!destPath.equals(basePath)
                        && !destPath.startsWith(basePath + File.separator)) {
                    zip.close();
                    throw new IOException("Zip entry outside target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    destFile.mkdirs();
                }
                if (!entry.isDirectory()) {
                    // Parent folders are made first because an archive may list a file before its
                    // folder, or have no folder entries at all.
                    new File(destFile.getParent()).mkdirs();
        
                    BufferedInputStream is = new BufferedInputStream(
                            zip.getInputStream(entry), 65536);
                    byte[] data = new byte[65536];
        
                    FileOutputStream fos = new FileOutputStream(destFile);
                    BufferedOutputStream dest = new BufferedOutputStream(fos, 65536);
        
                    int currentByte;
                    while ((currentByte = is.read(data, 0, 65536)) != -1) {
                        dest.write(data, 0, currentByte);
                    }
        
                    dest.flush();
                    dest.close();
                    is.close();
                }
            }
            zip.close();
        }
    }
    
    private void loadUrl(String url) {
        webview.loadUrl(url);
    }
    
    private String getCurrentLocale() {
        return Locale.getDefault().toString();
    }
    
    /**
     * Types other than 0 and 1 use the promotion key.
     */
    public void setCurrentLocale() {
        PrefUtil util = new PrefUtil(this);
        String key = "prev_promotion_locale";
        
        if (CONTENTS_TYPE == 0) {
            key = "prev_promotion_locale";
            
        } else if (CONTENTS_TYPE == 1) {
            key = "prev_faq_locale";
        }
        
        util.setString(key, getCurrentLocale());
    }
    
    public String getPrevLocale() {
        PrefUtil util = new PrefUtil(this);
        String key = "prev_promotion_locale";
        
        if (CONTENTS_TYPE == 0) {
            key = "prev_promotion_locale";
            
        } else if (CONTENTS_TYPE == 1) {
            key = "prev_faq_locale";
        }
        
        // null_ is the fallback when nothing has been stored yet, which makes the first check
        // count as a locale change.
        return util.getString(key, "null_");
    }
    
    /**
     * Overrides skip so that a zero return from the wrapped stream is not taken as the end.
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
                // On a zero skip one byte is read to tell the end from a stall. Example: for
                // skip(10) the inner stream skips 4 then 0, a byte is read, the total becomes 5,
                // and the loop goes on.
                if (bytesSkipped == 0L) {
                      int b = read();
                      if (b < 0) {
                          break;  
                      } else {
                          bytesSkipped = 1; 
                      }
                }
                totalBytesSkipped += bytesSkipped;
            }
            return totalBytesSkipped;
        }
    }
    
    private void showHiddenView() {
        if(hiddenView != null) {
            hiddenView.setVisibility(View.VISIBLE);
            // Clearing the field makes the three-second timer skip it afterwards.
            hiddenView = null;
        }
    }
    private class AppsWebViewClient extends WebViewClient {
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page load shows the loading dialog, and onPageFinished dismisses it.
            showLocalDialog(LOADING_DIALOG);
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("NR", "[shouldOverrideUrlLoading]URL: "+url);
            // Every link is offered to other apps as a browsable view. The browser's
            // application-id extra is set to this package.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.putExtra("com.android.browser.application_id", getPackageName());
            
            boolean handled = false;
            try {
                startActivity(intent);
                // Opened by another app, so the WebView does not load it.
                handled = true;
            } catch (android.content.ActivityNotFoundException e) {
            }
            // When no activity matches, false lets the WebView load the link itself.
            return handled;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("NR", "[onPageFinished] URL: "+url);
            dismissLocalDialog(LOADING_DIALOG);
        }
    }
}
