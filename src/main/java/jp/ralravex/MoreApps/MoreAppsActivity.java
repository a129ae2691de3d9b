/*
 * Shows a zone's more-apps page in a WebView and logs clicks on ads for apps that are not yet
 * installed. onCreate reads display options and the zone id from the launching intent, opens a
 * per-zone database and starts an AsyncFetchPageTask with this activity as its callback.
 * onSuccessFetchPage turns the fetched CSV into three maps keyed by ad id, builds the page URL
 * from the ad ids of installed apps and attaches a WebViewClient that routes each started URL. The
 * maps, appList, db and isLoading are shared between these callbacks, while the static waitDialog
 * and zone id outlive a single instance.
 */
package jp.ralravex.MoreApps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MoreAppsActivity extends Activity implements AsyncFetchPageTaskCallback{
	
	/**
	 * Spinner shown while a page on the more-apps server loads; being static, it is dismissed and
	 * cleared before a new one is made and whenever loading stops or a link leaves the page.
	 */
	private static ProgressDialog waitDialog;
	
	/**
	 * URLs under this prefix that are not under MOREAPPS_SERVER_URL are ad links and get click
	 * logging in onPageStarted; the moreApps prefixes all begin with it.
	 */
	static final String SMAAD_AD_SERVER_URL = "http://ads.example";
	static final String MOREAPPS_SERVER_URL = "http://ads.example/moreApps/";
	static final String MOREAPPS_WEB_URL = "http://ads.example/moreApps/2/";
	static final String MOREAPPS_APPLIST_URL = "http://ads.example/moreApps/dataCSV2.php";
	static final String MOREAPPS_DB_TABLE = "clickstatus";
	/**
	 * Set from the intent in onCreate, then read by onRestart and the WebView client, and used in
	 * the database name, fetch URL, page URL and tracking token.
	 */
	static String SMAAD_ZONEID;
	

	WebView web;
    ProgressDialog mPrgDlg = null;
    private List<ApplicationInfo> appList = null;
    private int backgroundColor;
    private int background;
    private String buttonText;
    /**
     * Keyed by ad id: package name, price and a site-open flag, all filled from the fetched list
     * in onSuccessFetchPage.
     */
    private HashMap<String, String> packages, prices, siteopen;
    /**
     * True from the first load and from each page start until the page finishes or fails; back and
     * the close button only finish the activity while it is false.
     */
    Boolean isLoading = false;
    boolean headerBar;
    private MoreAppsDatabaseHelper helper;
    public SQLiteDatabase db;
    private LinearLayout rootLayout;
    
    public void onCreate( Bundle savedInstanceState ){
        super.onCreate( savedInstanceState );
        
    	if( BuildConfig.DEBUG ) Log.d( "MOREAPPS", "ACTIVITY START" );
    	
    	Intent intent = getIntent();
    	headerBar = intent.getBooleanExtra( "HeaderBar", false );
    	backgroundColor = intent.getIntExtra( "BackgroundColor", Color.BLACK );
    	// -1 means no drawable; any other value is set as the header's background resource in
    	// place of the colour.
    	background = intent.getIntExtra( "Background", -1 );
    	buttonText = intent.getStringExtra( "ButtonText" );
    	if( buttonText == null || buttonText.length() == 0 ){
    		buttonText = "閉じる";
    	}
    	SMAAD_ZONEID = intent.getStringExtra( "MoreAppsZoneId" );
    	// Without a zone id nothing is built or fetched, and the alert's only button finishes the
    	// activity.
    	if( SMAAD_ZONEID == null ){
    		showAlertDialog( "エラー", "ZONE_IDが設定されていません" );
    	} else {
	    	rootLayout = new LinearLayout( this );
			setContentView( rootLayout );
			rootLayout.setOrientation( LinearLayout.VERTICAL );
	    	if( headerBar ){
				LinearLayout headerLayout = new LinearLayout( this );
				headerLayout.setOrientation( LinearLayout.VERTICAL );
				headerLayout.setBackgroundColor( backgroundColor );
				if( background != -1 ) headerLayout.setBackgroundResource( background );
				headerLayout.setGravity( Gravity.RIGHT );
				rootLayout.addView( headerLayout, new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT ) );
				Button bt = new Button( this );
				bt.setTag( "MOREAPPS_CLOSE_BUTTON" );
				bt.setText( buttonText );
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
				params.setMargins(0, 0, 0, -5);
				bt.setLayoutParams( params );
				headerLayout.addView( bt );
	    	}
			
			//db open
	    	helper = new MoreAppsDatabaseHelper( this, "moreapps_"+SMAAD_ZONEID );
			// The database name carries the zone id, so each zone keeps its own click table.
			db = helper.getWritableDatabase();
			
			// The fetch result comes back to this activity through onSuccessFetchPage or
			// onFailedFetchPage.
			AsyncFetchPageTask task = new AsyncFetchPageTask( MoreAppsActivity.this, this );
			task.execute( MOREAPPS_APPLIST_URL+"?zoneId="+SMAAD_ZONEID+"&type=android" );
    	}
    }

	public void onFailedFetchPage() {
		showAlertDialog( "エラー", "ネットワークに接続できません" );
	}

	public void onSuccessFetchPage( String data ){
		String[] fields;

		if( BuildConfig.DEBUG ) Log.d( "MOREAPPS", data );
		
		if( BuildConfig.DEBUG ) Log.d( "MOREAPPS", "GET_APP_LIST START" );
		//siteごとにパッケージ名と広告ID、アプリの無料/有料フラグを取得
		packages = new HashMap<String, String>();
		prices = new HashMap<String, String>();
		siteopen = new HashMap<String, String>();
		if( data != null && data.length() > 0 ) {
			fields = data.split( "," );
			// Reads groups of four fields: ad id, package name, price and site-open flag, with a
			// trailing group of fewer than four dropped. For "12,com.a,0,0,34,com.b,100,1" the
			// maps get keys 12 and 34, and a repeated ad id keeps its last group.
			for( int j = 0; j + 3 < fields.length; j += 4 ) {
				if( fields[j] != null && fields[j+1] != null && fields[j+2] != null && fields[j+3] != null ) {
					packages.put( fields[j], fields[j+1] );
					prices.put( fields[j], fields[j+2] );
					siteopen.put( fields[j], fields[j+3] );
				}
			}
		}
		if( BuildConfig.DEBUG ) Log.d( "MOREAPPS", "GET_APP_LIST END" );
        
        WebView wv = new WebView( this );
        wv.setTag( "MOREAPPS_WEB_VIEW" );
        rootLayout.addView( wv, new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT ) );
    	
        //インストールされているアプリの広告IDをURLに付与
		String adids = new String();
		// With no listed apps the installed-app list is never read and the h parameter stays
		// empty.
		if( packages.size() == 0 ){
			adids="";
		} else {
			appList = getPackageManager().getInstalledApplications( PackageManager.GET_META_DATA );
			// Joins with hyphens the ad id of each listed package that is installed, in the map's
			// iteration order; with 12 and 34 installed, h is "12-34" or "34-12".
			Iterator<String> it = packages.keySet().iterator();
			while( it.hasNext() ){
				String adid = it.next();
				for( int i = 0; i < appList.size(); i++ ) {
					if( packages.get( adid ).equals(appList.get( i ).packageName)) {
						if( adids.length() == 0 ) {
							adids += adid;
						} else {
							adids += "-"+adid;
						}
					}
				}
			}
		}
        
		if( BuildConfig.DEBUG ) Log.d( "MOREAPPS", "WEB_VIEW START" );
		web = (WebView)rootLayout.findViewWithTag( "MOREAPPS_WEB_VIEW" );
		String url = MOREAPPS_WEB_URL+SMAAD_ZONEID+"/android"+"/?h="+adids;
		
    	if( BuildConfig.DEBUG ) Log.d( "MOREAPPS", "WEB_VIEW URL: "+url );
		web.setVerticalScrollbarOverlay(true);
		WebSettings ws = web.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setBuiltInZoomControls(false);
		isLoading = true;
		web.loadUrl( url );
		web.setWebViewClient( new WebViewClient(){
			public void onPageStarted( WebView view, String url, Bitmap favicon ) {
				isLoading = true;
            	// indexOf > 0 matches the marker anywhere after the first character; close
            	// finishes the activity and refresh reloads the current page.
            	if( url.indexOf("closeMoreApps") > 0 ){
            		finish();
            	} else if( url.indexOf("refreshMoreApps") > 0 ){
            		view.reload();
            	} else if( !url.startsWith(MOREAPPS_SERVER_URL) ) {
            		if( url.startsWith(SMAAD_AD_SERVER_URL) ){
						//for click logging
    					if( BuildConfig.DEBUG ) Log.d( "MOREAPPS", "OPEN_URL_BEFORE: "+url );
	    				String regex = "adid=([0-9]+)";
	    				String adid = null;
	    				try {
	    					// Takes the digits after adid=, e.g. 123 from ...?adid=123&x=1.
	    					adid = extractMatchString( regex, url );
	    				} catch( IllegalStateException e ) {
	    					// a link without an ad id is only opened
	    				}
	    				// null for an ad that is not in the fetched list (or for any ad of an empty
	    				// list, whose installed apps were never read): it is only opened
	    				String pname = packages.get( adid );
						boolean installed = false;
	    				// The loop runs only for a listed ad, checking its package against the
	    				// installed apps read in onSuccessFetchPage.
	    				for( int i = 0; pname != null && i < appList.size(); i++ ) {
	    					if( pname.equals(appList.get( i ).packageName)) {
	        					installed = true;
				    		}
						}
	    				//未インストール状態だけ処理する 
	    				if( !installed && pname != null ){
	    					// Only ads whose site-open field is 0 are logged; the price and flag
	    					// fields must be integer text, or Integer.valueOf throws
	    					// NumberFormatException.
	    					if( Integer.valueOf(siteopen.get( adid )) == 0 ){
	    						if( BuildConfig.DEBUG ) Log.d( "MOREAPPS", "NOT INSTALLED: "+pname );
	        					// Type 1 is stored for a free app and 2 for one whose price is
	        					// above zero.
	        					String afPrice = "1", afToken = "";
	        					if( Integer.valueOf(prices.get( adid )) > 0 ){
	        						afPrice = "2";
	        					}

	        					//AFパラメータのセット
	        					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
	        					Date date = new Date();
	        					// The token reads moreApps-<zone>-<yyyyMMddHHmmss>-<six random
	        					// digits>, and the same value goes onto the opened URL as u and
	        					// into the stored row.
	        					afToken = "moreApps-"+SMAAD_ZONEID+"-"+sdf.format(date)+"-";
	        		    		Random rnd = new Random();
	        		    		for( int i = 0; i < 6; i++ ) {
	        		    		    int num = rnd.nextInt(10);
	        		    		    afToken += Integer.toString(num);
	        		    		}
	        					//AFパラメータをURLに追加
	        					url += "&u="+afToken;
	        					
	        					//SQLiteにデータを登録
	        					sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        					date = new Date();
	        		            ContentValues values = new ContentValues();
	        		            values.put("id", pname);
	        		    		values.put("status", 1);
	        		    		values.put("adid", adid);
	        		    		values.put("type", afPrice);
	        		    		values.put("clicklog", sdf.format(date));
	        		    		values.put("token", afToken);
	        		    		// replace inserts the row, or replaces any row it conflicts with
	        		    		// under the table's unique constraints.
	        		    		db.replace( MOREAPPS_DB_TABLE, null, values );
			    				if( BuildConfig.DEBUG ) Log.d( "MOREAPPS", "CLICKLOG_SAVED: "+pname );
	    					}
	    				}
            		}
            		// Keeps the WebView from loading the link itself; the link then opens in
            		// whichever app handles the view intent.
            		MoreAppsActivity.this.web.stopLoading();
        			if (waitDialog != null) {
        				waitDialog.dismiss();
        				waitDialog = null;
        			}
    	        	Intent moreappsIntent = new Intent( Intent.ACTION_VIEW, Uri.parse(url) );
    	        	startActivity( moreappsIntent );
    				if( BuildConfig.DEBUG ) Log.d( "MOREAPPS", "OPEN_URL: "+url );
            	} else {
        			//wait dialog
        			if (waitDialog != null) {
        				waitDialog.dismiss();
        				waitDialog = null;
        			}
        			// Pages on the more-apps server load in place behind a non-cancelable spinner,
        			// which replaces any one still open.
        			waitDialog = new ProgressDialog(view.getContext());
        			waitDialog.setMessage("ネットワーク接続中...");
        			waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        			waitDialog.setCancelable(false);
        			waitDialog.show();
            	}
			}
			public void onLoadResource( WebView view, String url ) {
			}
			public void onPageFinished( WebView view, String url ) {
				if( waitDialog != null ) {
					waitDialog.dismiss();
					waitDialog = null;
				}
				isLoading = false;
			}
			// mailto and tel links go to the mail and dialer apps and return true so the WebView
			// skips them, while false lets the WebView load every other URL itself.
			public boolean shouldOverrideUrlLoading( WebView view, String url ){
                boolean overridden = true;
                Intent intent = null;
                if( url.startsWith("mailto:") ){
                    intent = new Intent( Intent.ACTION_VIEW );
                    intent.setData( Uri.parse(url) );
                    startActivity(intent);
                } else if( url.startsWith("tel:") ){
                    intent = new Intent( Intent.ACTION_DIAL );
                    intent.setData( Uri.parse(url) );
                    startActivity(intent);
                } else {
                    overridden = false;
                    // other http, https is load in same WebView
                }
                return overridden;
			}
			// Clears the spinner and the loading flag, then shows an alert whose button finishes
			// the activity.
			public void onReceivedError( WebView view, int errorCode, String description, String failingUrl ) {
				if (waitDialog != null) {
					waitDialog.dismiss();
					waitDialog = null;
				}
				showAlertDialog( "エラー", "ネットワークに接続できません" );
				isLoading = false;
			}
		});

		// The close button exists only with the header bar, so its listener is attached only then.
		if( headerBar ){
			Button closebt = (Button)rootLayout.findViewWithTag( "MOREAPPS_CLOSE_BUTTON" );
			closebt.setOnClickListener( new OnClickListener() {
				public void onClick( View v ){
					//閉じる
					if( !isLoading ) finish();
				}
			});
		}
    }

    //再表示時にサービスを起動し、アプリ一覧を再取得する
	protected void onRestart() {
		// On return to the activity the intent service is started with the zone id and the list is
		// fetched again, so onSuccessFetchPage runs once more.
		Intent intent = new Intent( getApplication(), MoreAppsIntentService.class );
		intent.putExtra( "MoreAppsZoneId", SMAAD_ZONEID );
		startService( intent );
		
		super.onRestart();
		AsyncFetchPageTask task = new AsyncFetchPageTask( MoreAppsActivity.this, this );
		task.execute( MOREAPPS_APPLIST_URL+"?zoneId="+SMAAD_ZONEID+"&type=android" );
	}

	public void onConfigurationChanged( Configuration newConfig ){
   	 	super.onConfigurationChanged(newConfig);
	}
	
    //flatform backキーのオーバーライド
    public boolean onKeyDown( int keyCode, KeyEvent event ){
        if( keyCode == KeyEvent.KEYCODE_BACK ){
        	// Steps back through the WebView's history when it has one; otherwise the key gets
        	// default handling.
        	if( web.canGoBack() ){
        		web.goBack();
        		return true;
        	}
        }
        return super.onKeyDown( keyCode, event );
    }
    
    public void onDestroy(){
        super.onDestroy();
        // helper stays null when no zone id was given.
        if( helper != null ) helper.close();
    }

	public boolean dispatchKeyEvent( KeyEvent event ) {
		// Only key-down events are handled here: back finishes the activity unless a page is
		// loading and is consumed either way, while volume and other keys fall through to default
		// handling.
		if( event.getAction() == KeyEvent.ACTION_DOWN ) {// do this because dispatchKeyEvent also fired when key up, down
			switch( event.getKeyCode() ) {
			case KeyEvent.KEYCODE_BACK:
				if( !isLoading ) finish();
				return true;
			case KeyEvent.KEYCODE_VOLUME_UP:
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				break;
			}
		}
		return super.dispatchKeyEvent( event );
	}
	
    /**
     * Returns the first capture group of the first match and throws IllegalStateException when
     * nothing matches, which the click logger catches.
     */
    public static String extractMatchString( String regex, String target ) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(target);
        if( matcher.find() ) {
        	return matcher.group(1);
        } else {
            throw new IllegalStateException("No match found.");
        }
    }

	/**
	 * The dialog cannot be cancelled, so its only way out is the button, which finishes the
	 * activity.
	 */
	private void showAlertDialog( String title, String message ){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( this );
		alertDialogBuilder.setTitle( title );
		alertDialogBuilder.setMessage( message );
		alertDialogBuilder.setIcon( android.R.drawable.ic_dialog_alert );

		alertDialogBuilder.setPositiveButton( "戻る",
		    new DialogInterface.OnClickListener(){
				public void onClick( DialogInterface dialog, int which ){
					finish();
		        }
		    }
		);

		// ダイアログの作成
		alertDialogBuilder.setCancelable( false );
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
}
