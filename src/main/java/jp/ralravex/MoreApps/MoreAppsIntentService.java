/*
 * Finds which previously clicked apps are now installed and reports each one as a conversion for
 * the zone id carried by the incoming intent. onHandleIntent opens a per-zone SQLite database into
 * the static db field, runs checkPing, and then runs sendCv. checkPing removes old click rows and
 * moves matching installed packages from status 1 to status 2. sendCv sends one GET per status-2
 * row and deletes the row once the server answers 200. Both methods read the shared db and zoneid
 * fields, so they work only after onHandleIntent has set them, and their order matters because
 * sendCv reports only the rows checkPing has promoted.
 */
package jp.ralravex.MoreApps;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

public class MoreAppsIntentService extends IntentService {
    private String zoneid;
    /**
     * Reassigned on every handled intent that has a zone id, and read by checkPing and sendCv
     * instead of being passed to them.
     */
    public static SQLiteDatabase db;
    private MoreAppsDatabaseHelper helper;
    static final String MOREAPPS_DB_TABLE = "clickstatus";
    static final String SMAAD_CV_REPORT_URL = "https://ad.smaad.jp/ping/moreapps";

    public MoreAppsIntentService(String name) {
        super(name);
    }

    /**
     * The platform creates the service through this no-argument constructor; the name is used for
     * the worker thread.
     */
    public MoreAppsIntentService() {
        super("MoreAppsIntentService");
    }

    /**
     * IntentService calls this on its worker thread, one intent at a time, so the blocking
     * database and network work below stays off the main thread.
     */
    protected void onHandleIntent(Intent intent) {
        zoneid = intent.getStringExtra("MoreAppsZoneId");

        // Without a zone id nothing is done, and helper stays null for onDestroy.
        if(zoneid != null && !zoneid.isEmpty()) {
            // Each zone gets its own database named "moreapps_" plus the zone id, so click rows of
            // different zones never mix.
            helper = new MoreAppsDatabaseHelper(
                    this,
                    "moreapps_" + zoneid
            );

            db = helper.getWritableDatabase();

            Log.d("MOREAPPS", "SERVICE START");

            // get list of apps
            PackageManager pm =	getPackageManager();
            List<ApplicationInfo> appList = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            Log.d("MOREAPPS", "INSTALLED APPS: " + appList.size());

            Log.d("MOREAPPS", "CHECK_PING START");
            // If checkPing throws, the return skips sendCv for this run, and rows already set to
            // status 2 wait for a later intent.
            try{
                checkPing(appList);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            Log.d("MOREAPPS", "CHECK_PING END");

            Log.d("MOREAPPS", "SEND_CV START");
            // A failure here is only logged; rows that were not deleted keep status 2 and are sent
            // again on the next run.
            try {
                sendCv();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("MOREAPPS", "SEND_CV END");

            Log.d("MOREAPPS", "SERVICE END");
        }
    }


    /* checkPing(List)
     * 概要:クリック済みのアプリがインストールされているかDBを調べ、CV送信対象にするメソッド
     *
     * 引数:端末にインストールされているアプリの一覧のリスト
     *
     * 処理内容：
     * 60日より前のクリックログをDBから削除します。
     * ステータス(status)が1(クリック済み)のデータをアプリの一覧と比較します。
     *
     * アプリがインストールされていなければ
     * 何もしません。
     * アプリがインストールされていれば
     * typeが1の場合はステータスを2(ping処理対象)に変更します。
     * それ以外の場合はtimelogが未設定なら現在時刻を記録し、
     * 記録から15分以上経過していればステータスを2(ping処理対象)に変更します。
     */
    public int checkPing(List<ApplicationInfo> appList) throws Exception {

        // This fixed, zero-padded format sorts as text in time order, which lets the SQL "<" and
        // compareTo below compare timestamps as plain strings.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String deleteTime = null;

        // define date 60days ago
        long msDays = 60L * 24 * 60 * 60 * 1000;
        // The 60L keeps the arithmetic in long: 60×24×60×60×1000 = 5,184,000,000 would overflow
        // int, whose maximum is 2,147,483,647.
        Date date60 = new Date(System.currentTimeMillis() - msDays);
        // Rows whose clicklog is older than this cutoff are deleted next, whatever their status.
        deleteTime = sdf.format(date60);

        // delete data from database
        db.delete(
                MOREAPPS_DB_TABLE,
                "clicklog < ?",
                new String[] {deleteTime});
        Log.d("MOREAPPS", "CLICKLOG DELETED BEFORE: " + deleteTime);


        // Only status-1 rows, clicked but not yet promoted, are compared against the installed
        // apps.
        Cursor c = db.query(
                MOREAPPS_DB_TABLE,  // The table name.
                null,       // A list of which columns to return.
                "status = ?",       // The columns for the WHERE clause.
                new String[] { "1" },      // The values for the WHERE clause.
                null,       // don't group the rows
                null,       // don't filter by row groups
                null			// The sort order
        );

        // define date 15mins ago
        long ms = 1 * 15 * 60 * 1000;
        // 15×60×1000 = 900,000 ms; deleteTime is reused here as the cutoff for timelog.
        Date date = new Date(System.currentTimeMillis() - ms);
        deleteTime = sdf.format(date);

        if (c.moveToFirst()) {
            do {
                // Columns are read by position: the value at 0 is also the key matched by "id = ?"
                // in the updates, 3 is the type and 4 is the timelog.
                String DBpackageName = c.getString(0);
                String DBtype = c.getString(3);
                String DBtimeLog = c.getString(4);

                // Each row is checked against the whole installed list, and the loop goes on after
                // a match.
                for(int i = 0; i < appList.size(); i++) {
                    ApplicationInfo appInfo = appList.get(i);

                    if ( DBpackageName.equals(appInfo.packageName)) {

                        // Type "1" rows move to status 2 as soon as the package is seen installed.
                        if(DBtype.equals("1"))
                        {
                            String where = "id = ?";
						    String[] args = { DBpackageName };
						    ContentValues values = new ContentValues();
						    values.put("status", 2);
		                    db.update(MOREAPPS_DB_TABLE, values, where, args);
                        } else {
                            // Other types need two runs: the first run only stamps timelog, and a
                            // run 10 minutes later changes nothing, while a run 20 minutes later
                            // finds timelog below the cutoff and promotes the row.
                            if(DBtimeLog == null) {
                                ContentValues values = new ContentValues();

                                // date form
                                final SimpleDateFormat timeLogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date now = new Date();
                                String stringDate = timeLogSdf.format(now);

                                values.put("timelog", stringDate);
                                String where = "id = ?";
                                String[] args = { DBpackageName };
                                db.update(MOREAPPS_DB_TABLE, values, where, args);
                            } else if(DBtimeLog.compareTo(deleteTime) < 0) {
                                String whereClause = "id = ?";
                                String[] whereArgs = { DBpackageName };
                                ContentValues values = new ContentValues();
                                values.put("status", 2);
                                db.update(MOREAPPS_DB_TABLE, values, whereClause, whereArgs);
                            }
                        }

                    }
                }
            } while (c.moveToNext());
        }
        c.close();
        // The result is always 1, and onHandleIntent does not use it.
        return 1;
    }

    /**
     * Reports every status-2 row with one GET request, one row at a time; an exception from a
     * request ends the loop, and the remaining rows wait for the next run.
     */
    private void sendCv() throws NoSuchPaddingException, Exception {
        Cursor c = db.query(
                MOREAPPS_DB_TABLE,      // The table name.
                null,       // A list of which columns to return.
                "status=?",       // The columns for the WHERE clause.
                new String[] { "2" },     // The values for the WHERE clause.
                null,       // don't group the rows
                null,       // don't filter by row groups
                null			// The sort order
        );

        if( c.moveToFirst() ) {
            do {
                String DBpackageName = c.getString(0);
                // By position, column 1 is the ad id, column 5 the click time and column 6 the
                // token.
                int DBadId = c.getInt(1);
                String DBclickTime = c.getString(5);
                String DBtoken = c.getString(6);

                // DBを削除しないとCV送信を繰り返す
                StringBuffer reportUrl = new StringBuffer(SMAAD_CV_REPORT_URL);
                // Only the click time is URL-encoded; the ad id, zone id and token are appended as
                // they are.
                String click = URLEncoder.encode(DBclickTime, "utf-8");
                reportUrl.append("?adid=").append(DBadId);
                reportUrl.append("&zoneid=").append(zoneid);
                reportUrl.append("&u=").append(DBtoken);
                reportUrl.append("&click=").append(click);

                URL url = new URL(reportUrl.toString());
                HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                connection.setRequestMethod("GET");

                // getResponseCode sends the request and blocks until the server answers.
                int responseCode = connection.getResponseCode();
                // Only a 200 answer deletes the row; any other code leaves it at status 2, so it
                // is reported again later.
                if(responseCode == HttpURLConnection.HTTP_OK){
                    Log.d("MOREAPPS", "RPS OK: " + url.toString());

                    db.delete(
                            MOREAPPS_DB_TABLE,
                            "id = ?",
                            new String[] { DBpackageName });
                }
            } while ( c.moveToNext() );
        }
        c.close();
    }

    public void onDestroy() {
        super.onDestroy();
        // helper is null when no intent with a zone id was handled.
        if(helper != null) {
            helper.close();
        }
    }
}
