/*
 * Maps HTTP cookies to rows of one SQLite table and back, on a database handle that the caller
 * opens and closes. Writes take ContentValues keyed by the column constants. Reads rebuild each
 * row into a BasicClientCookie wrapped in a PersistedCookie through getCookie(Cursor). Rows are
 * found and updated by cookie name alone, and expiry is kept as epoch milliseconds so that expired
 * rows can be deleted by a numeric comparison.
 */
package com.sollelix.android.framework.http;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.impl.cookie.BasicClientCookie;

public class CookieDAO {

	private static final String TAG = "CookieDAO";
	private SQLiteDatabase db;
	
	public CookieDAO(SQLiteDatabase db) {
        this.db = db;
	}
	
	public static final String TABLE = "COOKIE";
	public static final String COLUMN_ID = "ID";
    public static final String COLUMN_NAME = "NAME";
    public static final String COLUMN_VALUE = "VALUE";
    public static final String COLUMN_DOMAIN = "DOMAIN";
    public static final String COLUMN_PATH = "PATH";
    public static final String COLUMN_EXPIRATION_TIME = "EXPIRATION_TIME";
    public static final String COLUMN_VERSION = "VERSION";
    
    public static final String COOKIE_SELECTION = COLUMN_NAME + "=?";
    public static final String COOKIE_EXPIRED_SELECTION = COLUMN_EXPIRATION_TIME + "<=?";

    /**
     * The column order here sets the cursor indexes that getCookie(Cursor) reads when getCookies
     * selects all columns, so reordering the columns breaks reads.
     */
    public static final String CREATE =
            "CREATE TABLE " + TABLE + "(" +
    		COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            COLUMN_NAME + " VARCHAR NOT NULL," +
            COLUMN_VALUE + " VARCHAR NOT NULL," +
            COLUMN_DOMAIN + " VARCHAR," +
            COLUMN_PATH + " VARCHAR," +
            COLUMN_EXPIRATION_TIME + " LONG," +
            COLUMN_VERSION + " VARCHAR" +
    		")";
    public static final String DROP_COOKIE_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE;
    
    private static final String[] COLUMNS = {
    	COLUMN_ID,
    	COLUMN_NAME,
    	COLUMN_VALUE,
    	COLUMN_DOMAIN,
    	COLUMN_PATH,
    	COLUMN_EXPIRATION_TIME,
    	COLUMN_VERSION
    };
    
    protected static final DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public void addCookie(ContentValues cv) {
		db.insert(TABLE, null, cv);
	}
	
	public void updateCookie(ContentValues cv) {
		// Overwrites every row whose NAME equals the name inside cv, so cv must carry COLUMN_NAME.
		db.update(TABLE, cv, COOKIE_SELECTION, new String[] { cv.getAsString(COLUMN_NAME) });
	}
	
	/**
	 * Deletes rows whose expiry is at or before the given time in milliseconds. For example, 5000
	 * removes rows holding 4000 or 5000 but keeps 6000. Rows with a NULL expiry are never matched.
	 */
	public int deleteExpiredCookie(Date expiry) {
		return db.delete(TABLE, COOKIE_EXPIRED_SELECTION,
				new String[] { String.valueOf(expiry.getTime()) });
	}
	
	public void deleteCookies() {
		db.delete(TABLE, null,null);
	}

	public PersistedCookie getCookie(String name) {
		Cursor cursor = db.query(TABLE, COLUMNS, COOKIE_SELECTION,
				new String[] { name }, null, null, null);
		
		PersistedCookie cookie = null;
		if (cursor.moveToFirst())
			cookie = getCookie(cursor);
		
		cursor.close();
		return cookie;
	}
	
	public List<PersistedCookie> getCookies() {
		Cursor cursor = db.query(TABLE,null,null,null,null,null,null);
		
		// Stays null when the table is empty, so callers get null rather than an empty list.
		List<PersistedCookie> cookies = null;
		if (cursor.moveToFirst()) {
			cookies = new ArrayList<PersistedCookie>();
			do{
				cookies.add(getCookie(cursor));
			}while(cursor.moveToNext());
		}
		cursor.close();
		return cookies;
	}
	
	/**
	 * Reads positions 1 to 6, so the cursor must hold the columns in COLUMNS order with ID at 0. A
	 * stored expiry of 0 or less is skipped, which leaves the cookie with no expiry date.
	 */
	public PersistedCookie getCookie(Cursor cursor) {
		BasicClientCookie cookie = new BasicClientCookie(cursor.getString(1),
				cursor.getString(2));
		cookie.setDomain(cursor.getString(3));
		cookie.setPath(cursor.getString(4));
		cookie.setVersion(cursor.getInt(6));
		
		long expiry = cursor.getLong(5);
		if (expiry > 0) {
			cookie.setExpiryDate(new Date(expiry));
		}
		
		return new PersistedCookie(cookie);
	}
	
}
