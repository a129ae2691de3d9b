/*
 * Reads, inserts and deletes rows of the alarm table through the shared DBHelper. The constructor
 * opens the writable database once and keeps it for the adapter's lifetime, so open() just returns
 * the same adapter, and close() closes the helper.
 */
package com.sollelix.android.framework.alarm;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;

public class DBAdapter {
	private final static String TAG = "DBAdapter";

	private boolean mbConstraintStop;

	private final Context mContext;
	private SQLiteDatabase mDb;
	private DBHelper mHelper;

	public DBAdapter(Context ctx) {
		this.mContext = ctx;
		mHelper = DBHelper.getInstance(mContext);

		mDb = mHelper.getWritableDatabase();

		mbConstraintStop = false;
	}

	public DBAdapter open() throws SQLException {
		return this;
	}

	public boolean getConstraintStopFlag() {
		return mbConstraintStop;
	}

	public void close() {
		mHelper.close();
	}

	/*
	 *  Select OPERATION
	 */
	public ArrayList<Alarm> selectAlarm() {
		Log.d(TAG, "selectAlarm ");
		ArrayList<Alarm> list = new ArrayList<Alarm>();
		// Queries all columns in ALARMCOLUMNS order with no filter or sort; an empty table gives
		// an empty list.
		Cursor cursor = mDb.query(AlarmDBScheme.TABLE_ALARM,
				AlarmDBScheme.ALARMCOLUMNS, null, null, null, null, null);
		while (cursor.moveToNext()) {
			// Alarm.create builds an Alarm from the cursor's current row.
			list.add(Alarm.create(cursor));
		}
		cursor.close();
		return list;
	}

	/*
	 * Insert OPERATION
	 */
	public long  insertAlarm(Alarm alarm) {
		Log.d(TAG, "insertAlarm ");

		// uid is left out so that the AUTOINCREMENT key assigns it. executeInsert returns the new
		// row id, or -1 if the insert fails.
		SQLiteStatement statement =
			mDb.compileStatement("INSERT INTO "+AlarmDBScheme.TABLE_ALARM+"('"+AlarmDBScheme.Alarm.TIME+"','"+AlarmDBScheme.Alarm.PATH+"','"+AlarmDBScheme.Alarm.ONVIBRATOR+"') VALUES (?,?,?)");
		statement.bindLong(1, alarm.time);
		statement.bindString(2, alarm.path);
		statement.bindLong(3, alarm.onVibrator);

		return statement.executeInsert();
	}

	/*
	 * Delete OPERATION
	 */
	public void deleteAlarm(int alarmId) {
		Log.d(TAG, "deleteAlarm");
		SQLiteStatement statement =
			mDb.compileStatement("DELETE FROM "+AlarmDBScheme.TABLE_ALARM+" WHERE "+AlarmDBScheme.Alarm.UID+"=?");
		// An id that matches no row deletes nothing.
		statement.bindLong(1, alarmId);

		statement.execute();
	}

	public void deleteAll() {
		// A null where clause removes every row.
		mDb.delete(AlarmDBScheme.TABLE_ALARM,null,null);
	}
}
