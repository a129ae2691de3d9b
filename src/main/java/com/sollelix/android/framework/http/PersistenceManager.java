/*
 * Serves cookie storage to the cookie store. Each public method takes the instance lock, gets a
 * writable database, runs one operation on a fresh CookieDAO, and closes the database in finally.
 * Failures are logged and swallowed, so callers receive null, 0 or nothing instead of an
 * exception. getContentValues turns a cookie into the row layout that CookieDAO expects.
 */
package com.sollelix.android.framework.http;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sollelix.android.framework.base.ContextHolder;

import java.util.Date;
import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * Singleton owning the cookie database; each operation opens a connection, runs, and closes it,
 * one operation at a time, so no thread closes the connection while another uses it.
 */
public final class PersistenceManager {

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb = null;
	private static PersistenceManager instance;

	public static final String TAG = PersistenceManager.class.getName();
	
	/**
	 * The helper is built once, from the context that ContextHolder holds at the first getInstance
	 * call.
	 */
	private PersistenceManager() {
		Context ctx = ContextHolder.getInstance().getContext();
		mDbHelper = new DatabaseHelper(ctx);
	}

	public static synchronized PersistenceManager getInstance() {
		if (instance == null) {
			instance = new PersistenceManager();
		}

		return instance;
	}
	
	/**
	 * Reopens when the handle was never opened or has been closed, so it still works after close()
	 * has nulled it.
	 */
	private synchronized SQLiteDatabase getConnection() {
		if (mDb == null || !mDb.isOpen()) {
			mDb = mDbHelper.getWritableDatabase();
		}
		return mDb;
	}

	/**
	 * Clearing mDb after closing makes the next getConnection open a new handle.
	 */
	private synchronized void close() {
		if (mDb != null && mDb.isOpen()) {
			mDb.close();
			mDb = null;
		}
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException("Singleton");
	}

	/*********************************************************************************
	 * Cookie related methods
	 **********************************************************************************/
	
	public synchronized PersistedCookie getCookie(String name) {
		// Stays null when no row has this name or when the query fails.
		PersistedCookie cookie = null;

		try {
			CookieDAO cookieDAO = new CookieDAO(getConnection());
			cookie = cookieDAO.getCookie(name);
		} catch (Exception etcEx) {
			// Log.d takes no null message, and an exception's message can be null.
			Log.d(TAG, String.valueOf(etcEx.getMessage()));
		} finally {
			close();
		}

		return cookie;
	}
	
	public synchronized List<PersistedCookie> getCookies() {
		List<PersistedCookie> cookies = null;

		try {
			CookieDAO cookieDAO = new CookieDAO(getConnection());
			cookies = cookieDAO.getCookies();
		} catch (Exception etcEx) {
			Log.d(TAG, String.valueOf(etcEx.getMessage()));
		} finally {
			close();
		}

		return cookies;
	}
	
	public synchronized void addCookie(PersistedCookie cookie) {
		try {
			CookieDAO cookieDAO = new CookieDAO(getConnection());
			cookieDAO.addCookie(getContentValues(cookie));
		} catch (Exception etcEx) {
			Log.d(TAG, String.valueOf(etcEx.getMessage()));
		} finally {
			close();
		}
	}
	
	public synchronized void updateCookie(PersistedCookie cookie) {
		try {
			CookieDAO cookieDAO = new CookieDAO(getConnection());
			cookieDAO.updateCookie(getContentValues(cookie));
		} catch (Exception etcEx) {
			Log.d(TAG, String.valueOf(etcEx.getMessage()));
		} finally {
			close();
		}
	}
	
	public synchronized int deleteExpiredCookie(Date expireDate) {
		// Stays 0 on failure, so callers can't tell a failure from nothing having expired.
		int deletedCookies = 0;

		try {
			CookieDAO cookieDAO = new CookieDAO(getConnection());
			deletedCookies = cookieDAO.deleteExpiredCookie(expireDate);
		} catch (Exception etcEx) {
			Log.d(TAG, String.valueOf(etcEx.getMessage()));
		} finally {
			close();
		}

		return deletedCookies;
	}
	
	public synchronized void deleteCookies() {
		try {
			CookieDAO cookieDAO = new CookieDAO(getConnection());
			cookieDAO.deleteCookies();
		} catch (Exception etcEx) {
			Log.d(TAG, String.valueOf(etcEx.getMessage()));
		} finally {
			close();
		}
	}

	/**
	 * Without an expiry date the expiration column is omitted. On insert the row then stores NULL,
	 * which deleteExpiredCookie never matches; on update the row keeps its previous expiry. The
	 * version int goes into a VARCHAR column and is read back with getInt.
	 */
	private ContentValues getContentValues(PersistedCookie pCookie) {
		ContentValues cv = new ContentValues();

		Cookie cookie = pCookie.getCookie();
		cv.put(CookieDAO.COLUMN_NAME, cookie.getName());
		cv.put(CookieDAO.COLUMN_VALUE, cookie.getValue());
		cv.put(CookieDAO.COLUMN_DOMAIN, cookie.getDomain());
		cv.put(CookieDAO.COLUMN_PATH, cookie.getPath());

		Date expiry = cookie.getExpiryDate();
		if (expiry != null)
			cv.put(CookieDAO.COLUMN_EXPIRATION_TIME, expiry.getTime());

		cv.put(CookieDAO.COLUMN_VERSION, cookie.getVersion());

		return cv;
	}
	
}
