package jp.ralravex.MoreApps;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The More Apps click log: one row per advertised package (the key that a new click replaces),
 * read by column index in this order: id, adid, status, type, timelog, clicklog, token.
 */
public class MoreAppsDatabaseHelper extends SQLiteOpenHelper {

	private static final int DB_VERSION = 1;

	public MoreAppsDatabaseHelper(Context context, String dbName) {
		super(context, dbName, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Readers take columns by index in this order, so a new column goes last. With id as the
		// primary key, each package has one row.
		db.execSQL("CREATE TABLE IF NOT EXISTS clickstatus (id TEXT PRIMARY KEY, adid INTEGER, status INTEGER, "
				+ "type TEXT, timelog TEXT, clicklog TEXT, token TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
