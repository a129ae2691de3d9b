/*
 * Opens the alarm SQLite database through one shared helper that getInstance returns. On the first
 * open, onCreate builds the alarm table inside a transaction, with an autoincrementing uid key,
 * text time and path columns and an integer vibrate flag.
 */
package com.sollelix.android.framework.alarm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper  {
	
	private final static String TAG = "DBHelper";
	private static Context mContext = null;
	private final String DB_PRIMARY_KEY_TYPE = "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL";
	private final String DB_INTEGER_TYPE = "INTEGER";
	private final String DB_TEXT_TYPE = "TEXT";
	private final String DB_DATE_TYPE = "DATETIME";
	private final String DB_FLOAT_TYPE = "FLOAT";
	private final String DB_DOUBLE_TYPE = "DOUBLE";
	private final String DB_BOOLEAN_TYPE = "BOOLEAN";

	private static DBHelper mInstance = null;

	public DBHelper(Context context) {
		super(context, AlarmDBScheme.DATABASE_NAME, null, AlarmDBScheme.DATABASE_VERSION);
		mContext = context;
	}

	/**
	 * Synchronized so that concurrent first calls create a single helper. The context given on the
	 * first call is the one passed to SQLiteOpenHelper, while mContext is overwritten on every
	 * call.
	 */
	public static synchronized DBHelper getInstance(Context context) {
		if (mInstance == null ) {
			mInstance = new DBHelper(context);
		}
		mContext = context;
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
	}

	public void createTables(SQLiteDatabase db) {
		db.beginTransaction();
		// IF NOT EXISTS lets createTables run without error on a database that already has the
		// table.
		String createDb = "CREATE TABLE IF NOT EXISTS "+AlarmDBScheme.TABLE_ALARM+" (" + AlarmDBScheme.Alarm.UID +" "+DB_PRIMARY_KEY_TYPE+","+
		AlarmDBScheme.Alarm.TIME+" "+DB_TEXT_TYPE+","+
		AlarmDBScheme.Alarm.PATH+" "+DB_TEXT_TYPE+","+
		AlarmDBScheme.Alarm.ONVIBRATOR +" "+ DB_INTEGER_TYPE+");";

		db.execSQL(createDb);
		Log.d(TAG, "DB TABLE(alarm) Has been created.");

		// endTransaction commits the CREATE only because success is marked first; without that
		// mark the transaction rolls back.
		db.setTransactionSuccessful();
		db.endTransaction();
	}
}
