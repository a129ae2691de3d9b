/*
 * Opens the app's SQLite database and, when the database is first created, builds its five tables
 * and fills the sound catalogue from an XML resource. getInstance keeps one helper for the
 * process, but every call stores the latest context in the static mContext, which loadSoundItems
 * later uses for resources and styled attributes. SQLiteOpenHelper calls onCreate only when the
 * database has no schema yet, and there createTables must run before loadSoundItems inserts into
 * the table it makes. The playlist and mix item tables hold a soundItemId column beside their
 * playlistId or mixesId.
 */
package com.sollelix.android.soundmassage.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.util.Log;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class DBHelper extends SQLiteOpenHelper {

    private final static String TAG = "DBHelper";
    /**
     * Static, so every instance shares it; both the constructor and getInstance overwrite it, and
     * loadSoundItems reads it.
     */
    private static Context mContext = null;
    /**
     * With AUTOINCREMENT, SQLite records the highest id used in sqlite_sequence, so ids are not
     * handed out again after deletes unless that row is reset.
     */
    private final String DB_PRIMARY_KEY_TYPE = "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL";
    private final String DB_INTEGER_TYPE = "INTEGER";
    private final String DB_TEXT_TYPE = "TEXT";

    private static DBHelper mInstance = null;

    public DBHelper(Context context) {
        super(context, DBScheme.DATABASE_NAME, null, DBScheme.DATABASE_VERSION);
        mContext = context;
    }

    /**
     * Synchronized so two threads cannot both see null and each build a helper; the first caller's
     * context goes to SQLiteOpenHelper, while mContext is replaced on every call.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DBHelper(context);
        }
        mContext = context;
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
        loadSoundItems(db);
    }

    /**
     * The version is still 1, so there is no migration.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Playlists and Mixes need AUTOINCREMENT: DBAdapter resets their counters in sqlite_sequence
     * when they become empty.
     */
    public void createTables(SQLiteDatabase db) {
        // setTransactionSuccessful is reached only after all five statements, so endTransaction
        // commits them together, and IF NOT EXISTS lets this run on a database that already has
        // some of the tables.
        db.beginTransaction();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DBScheme.TABLE_SOUNDITEM + " ("
                + DBScheme.SoundItem.ID + " " + DB_PRIMARY_KEY_TYPE + ","
                + DBScheme.SoundItem.RESOURCE_PATH + " " + DB_TEXT_TYPE + ","
                + DBScheme.SoundItem.NAME + " " + DB_TEXT_TYPE + ","
                + DBScheme.SoundItem.CATEGORY + " " + DB_TEXT_TYPE + ","
                + DBScheme.SoundItem.IS_LOCKED + " " + DB_INTEGER_TYPE + ","
                + DBScheme.SoundItem.PREMIUM + " " + DB_INTEGER_TYPE + ");");
        // The column names of this and the following tables are literals, not DBScheme constants,
        // so code that reads them must use the same spelling.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DBScheme.TABLE_PLAYLISTS + " (playlistId "
                + DB_PRIMARY_KEY_TYPE + ",playlistName " + DB_TEXT_TYPE + ",interval "
                + DB_INTEGER_TYPE + ",autoClose " + DB_INTEGER_TYPE + ");");
        // Nothing here makes soundItemId unique, so the same sound can fill several entries of one
        // playlist.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DBScheme.TABLE_PLAYLISTITEM + " (playlistItemId "
                + DB_PRIMARY_KEY_TYPE + ",playlistId " + DB_INTEGER_TYPE + "," + DBScheme.SoundItem.ID
                + " " + DB_INTEGER_TYPE + ");");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DBScheme.TABLE_MIXES + " (mixesId "
                + DB_PRIMARY_KEY_TYPE + ",mixesName " + DB_TEXT_TYPE + ");");
        // volume holds the level of each layer of a mix.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DBScheme.TABLE_MIXESITEM + " (mixesItemId "
                + DB_PRIMARY_KEY_TYPE + ",mixesId " + DB_INTEGER_TYPE + "," + DBScheme.SoundItem.ID
                + " " + DB_INTEGER_TYPE + ",volume " + DB_INTEGER_TYPE + ");");
        Log.d(TAG, "DB TABLES have been created.");
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Inserts the catalogue of the build (free or paid) in XML order, so the sounds get the ids
     * 1..n that the code relies on (e.g. 16 is forest8, 56 and 57 are the SNS unlock sounds).
     */
    private void loadSoundItems(SQLiteDatabase db) {
        // An is_free value of 1 picks the free catalogue, and any other value picks the paid one.
        Resources res = mContext.getResources();
        int xmlId = (res.getInteger(R.integer.is_free) == 1) ? R.xml.default_sound_items
                : R.xml.default_sound_items_paid;
        XmlResourceParser parser = res.getXml(xmlId);
        try {
            // Walks every parser event until END_DOCUMENT; only START_TAG events named SoundItem
            // make rows, so text, end tags and other elements are skipped at any depth.
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG || !"SoundItem".equals(parser.getName())) {
                    continue;
                }
                // Resolves the tag's attributes through the SoundItem styleable, so values written
                // as resource references come back resolved; the array is recycled once its five
                // values are copied.
                TypedArray a = mContext.obtainStyledAttributes(parser, R.styleable.SoundItem);
                ContentValues values = new ContentValues();
                values.put(DBScheme.SoundItem.RESOURCE_PATH, a.getString(R.styleable.SoundItem_resourcePath));
                values.put(DBScheme.SoundItem.NAME, a.getString(R.styleable.SoundItem_name));
                values.put(DBScheme.SoundItem.CATEGORY, a.getString(R.styleable.SoundItem_category));
                // Booleans are stored as 1 or 0 in the INTEGER columns; a missing boolean
                // attribute counts as false, and a missing string attribute gives null.
                values.put(DBScheme.SoundItem.IS_LOCKED, a.getBoolean(R.styleable.SoundItem_isRocked, false) ? 1 : 0);
                values.put(DBScheme.SoundItem.PREMIUM, a.getBoolean(R.styleable.SoundItem_premium, false) ? 1 : 0);
                a.recycle();
                // Rows go in one by one, in document order, inside the transaction
                // SQLiteOpenHelper opens around onCreate.
                db.insert(DBScheme.TABLE_SOUNDITEM, null, values);
            }
        } catch (XmlPullParserException | IOException e) {
            // Turning parse errors into an unchecked exception makes onCreate fail, so the open
            // fails instead of keeping a half-filled catalogue.
            throw new IllegalStateException("Bad sound catalogue", e);
        } finally {
            // Runs whether the loop ends normally or throws.
            parser.close();
        }
    }
}
