/*
 * Reads and writes the sound-massage SQLite database through a single writable connection opened
 * in the constructor. Rows of the SoundItem table are turned into SoundItem model objects, split
 * by their premium flag, and grouped or deduplicated by category. Playlists and mixes are stored
 * as a parent row plus child rows that point at SoundItem ids. Reading one back joins its child
 * table with SoundItem, while inserts, updates and deletes of a playlist or mix run inside one
 * transaction on the shared connection.
 */
package com.sollelix.android.soundmassage.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.sollelix.android.soundmassage.model.Mixes;
import com.sollelix.android.soundmassage.model.MixesItem;
import com.sollelix.android.soundmassage.model.Playlist;
import com.sollelix.android.soundmassage.model.PlaylistItem;
import com.sollelix.android.soundmassage.model.SoundItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every method works directly on the single connection held in mDb, so callers can use an adapter
 * straight after construction without calling open().
 */
public class DBAdapter {
    /**
     * Holds the application context taken from the constructor argument rather than the argument
     * itself.
     */
    private final Context mContext;

    /**
     * Helper obtained from DBHelper.getInstance, which supplies the connection and is closed by
     * close().
     */
    private DBHelper mHelper;
    /**
     * Writable database opened once in the constructor and shared by every query, update and
     * transaction in this class.
     */
    private SQLiteDatabase mDb;
    /**
     * Initialised to false and never changed.
     */
    private boolean mbConstraintStop;

    /**
     * Opens the database immediately, so construction can fail with whatever getWritableDatabase
     * throws.
     */
    public DBAdapter(Context context) {
        mContext = context.getApplicationContext();
        mHelper = DBHelper.getInstance(mContext);
        mDb = mHelper.getWritableDatabase();
        mbConstraintStop = false;
    }

    /**
     * Does no work and returns the same adapter, which allows the chained form new
     * DBAdapter(ctx).open().
     */
    public DBAdapter open() throws SQLException {
        // Open 할 내용이 없으며 생성자에서 DB를 열어버린다.
        return this;
    }

    public boolean getConstraintStopFlag() {
        return mbConstraintStop;
    }

    /**
     * Closes the helper, and with it the connection that mDb refers to, so this adapter should not
     * be used after this call.
     */
    public void close() {
        mHelper.close();
    }

    /**
     * Clears the premium flag on every row where it is 1 and returns how many rows changed.
     * Afterwards selectSoundItem lists those sounds and selectPremiumSoundItem returns an empty
     * list.
     */
    public int updatePremium() {
        ContentValues values = new ContentValues();
        values.put("premium", 0);
        String[] whereArgs = new String[]{"1"};
        int result = mDb.update("SoundItem", values, "premium = ?", whereArgs);
        return result;
    }

    /**
     * 비프리미엄 사운드 리스트를 가져옵니다
     *
     * @return List
     */
    public List<SoundItem> selectSoundItem() {
        // Stays null only when the query cursor is null. Otherwise an empty table gives an empty
        // list.
        List<SoundItem> array = null;
        Cursor c;

        String[] whereArgs = new String[]{"0"};
        // Only rows with premium 0 are read, sorted by soundItemId ascending, so the list order
        // and the first-seen category order in getCategories follow the id.
        c = mDb.query("SoundItem", DBScheme.SOUNDITEM_COLUMNS, "premium = ?", whereArgs,
                null, null, "soundItemId asc");

        if (c == null)
            return null;
        array = new ArrayList<SoundItem>();
        while (c.moveToNext()) {
            SoundItem sound = new SoundItem();
            String resourcePath = null;
            String soundName = null;
            String category = null;
            boolean isLocked = false;
            int soundId = 0;

            soundId = c.getInt(c.getColumnIndex("soundItemId"));
            resourcePath = c.getString(c
                    .getColumnIndex("resourcePath"));
            soundName = c.getString(c
                    .getColumnIndex("soundItemName"));
            category = c.getString(c.getColumnIndex("category"));
            // Any nonzero isLocked value counts as locked, and unlockSoundItem writes 0 to clear
            // it.
            isLocked = (c.getInt(c.getColumnIndex("isLocked")) != 0);

            sound.setId(soundId);
            sound.setResourcePath(resourcePath);
            sound.setName(soundName);
            sound.setCategory(category);
            sound.setLocked(isLocked);

            array.add(sound);
        }
        // The cursor is closed only after the loop; the early return above happens before any
        // cursor exists to close.
        c.close();
        return array;
    }

    /**
     * 프리미엄 사운드 리스트를 가져옵니다
     *
     * @return List
     */
    public List<SoundItem> selectPremiumSoundItem() {
        Cursor c;
        List<SoundItem> array = null;
        String[] whereArgs = new String[]{"1"};
        // Same column mapping as selectSoundItem, but for premium 1 and with no ORDER BY, so the
        // result order is whatever SQLite returns.
        c = mDb.query("SoundItem", DBScheme.SOUNDITEM_COLUMNS, "premium = ?", whereArgs,
                null, null, null);
        if (c != null) {
            array = new ArrayList<SoundItem>();
            while (c.moveToNext()) {
                SoundItem sound = new SoundItem();
                String resourcePath = null;
                String soundName = null;
                String category = null;
                boolean isLocked = false;
                int soundId = 0;

                soundId = c.getInt(c.getColumnIndex("soundItemId"));
                resourcePath = c.getString(c
                        .getColumnIndex("resourcePath"));
                soundName = c.getString(c
                        .getColumnIndex("soundItemName"));
                category = c.getString(c
                        .getColumnIndex("category"));
                isLocked = (c.getInt(c.getColumnIndex("isLocked")) != 0);

                sound.setId(soundId);
                sound.setResourcePath(resourcePath);
                sound.setName(soundName);
                sound.setCategory(category);
                sound.setLocked(isLocked);

                array.add(sound);
            }
            c.close();
        }
        // Returns null only if the cursor was null, otherwise a list that may be empty.
        return array;
    }

    /**
     * 사운드 정보를 가져옵니다
     *
     * @param itemId
     * @return SoundItem
     */
    public SoundItem selectSoundItem(int itemId) {
        Cursor c;
        SoundItem sound = null;
        // The id is concatenated into the WHERE clause instead of passed as a bound argument.
        String whereClause = "soundItemId=" + itemId;
        c = mDb.query("SoundItem", DBScheme.SOUNDITEM_COLUMNS, whereClause,
                null, null, null, null);
        // Both a null cursor and a zero-row result give null, and a non-null cursor is closed
        // before returning.
        if (c == null || c.getCount() == 0) {
            if (c != null)
                c.close();
            return sound;
        }

        // Only the first matching row is used; soundItemId is expected to identify one row.
        c.moveToFirst();

        sound = new SoundItem();
        String resourcePath = null;
        String soundName = null;
        String category = null;
        boolean isLocked = false;
        int soundId = 0;

        soundId = c.getInt(c.getColumnIndex("soundItemId"));
        resourcePath = c.getString(c
                .getColumnIndex("resourcePath"));
        soundName = c.getString(c.getColumnIndex("soundItemName"));
        category = c.getString(c.getColumnIndex("category"));
        isLocked = (c.getInt(c.getColumnIndex("isLocked")) != 0);

        sound.setId(soundId);
        sound.setResourcePath(resourcePath);
        sound.setName(soundName);
        sound.setCategory(category);
        sound.setLocked(isLocked);
        c.close();
        return sound;
    }

    /**
     * Applies whatever column values the caller put into values to the row with this id and
     * returns the number of rows changed, 0 when the id does not exist.
     */
    public int updateSoundItem(int itemId, ContentValues values) {
        String sql = " soundItemId=" + itemId;
        return mDb.update("SoundItem", values, sql, null);
    }

    /**
     * Sets isLocked to 0, which the select methods read back as unlocked. Returns the number of
     * rows changed.
     */
    public int unlockSoundItem(int itemId) {
        ContentValues values = new ContentValues();
        values.put("isLocked", 0);
        String sql = " soundItemId=" + itemId;
        return mDb.update("SoundItem", values, sql, null);
    }

    /**
     * Writes one Playlists row, then one PlaylistItem row for each item linked by the new row id,
     * all in one transaction. Returns that row id cast to int.
     */
    public int insertPlaylist(Playlist playlist) {
        long rowId = -1;
        mDb.beginTransaction();

        ContentValues contentValues = new ContentValues();

        contentValues.put("playlistName", playlist.getMedialistName());
        contentValues.put("interval", playlist.getInterval());
        // autoClose is stored inverted: 0 means auto close is on
        int tempAutoClose;
        if (playlist.isAutoClose()) tempAutoClose = 0;
        else tempAutoClose = 1;
        contentValues.put("autoClose", tempAutoClose);

        // The id returned here becomes the playlistId of every child row inserted below.
        rowId = mDb.insert("Playlists", null, contentValues);
        for (PlaylistItem item : playlist.getItems()) {
            ContentValues itemContentValue = new ContentValues();

            // Each child row stores only the playlist id and the sound id; interval and autoClose
            // live on the parent row.
            itemContentValue.put("playlistId", rowId);
            itemContentValue.put("soundItemId", item.getId());

            mDb.insert("PlaylistItem", null, itemContentValue);
        }

        // Marks the transaction successful before ending it so that the parent and child inserts
        // are committed together.
        mDb.setTransactionSuccessful();
        mDb.endTransaction();
        return (int) rowId;
    }

    /**
     * Returns the highest playlistId, or 0 when the Playlists table is empty. Example: with rows 3
     * and 7 the descending sort puts 7 first and 7 is returned.
     */
    public int getPlaylistLastNumber() {
        int insertId = 0;
        Cursor c;
        c = mDb.query("Playlists",
                new String[]{"playlistId"}, null, null, null, null,
                "playlistId desc");

        c.moveToFirst();
        // The getCount check covers the empty case, where moveToFirst above has no row to move to.
        if (c.getCount() > 0) {
            insertId = c.getInt(c.getColumnIndex("playlistId"));
        } else {
            // no playlists left: reset the autoincrement counter
            mDb.execSQL("DELETE FROM sqlite_sequence WHERE name = 'Playlists'");
        }
        c.close();
        return insertId;
    }

    /**
     * Same as getPlaylistLastNumber for the Mixes table: returns the highest mixesId or 0, and
     * clears the Mixes sequence entry when the table is empty.
     */
    public int getMixeslistLastNumber() {
        int insertId = 0;
        Cursor c;
        c = mDb.query("Mixes", new String[]{"mixesId"},
                null, null, null, null, "mixesId desc");

        c.moveToFirst();

        if (c.getCount() > 0) {
            insertId = c.getInt(c.getColumnIndex("mixesId"));
        } else {
            // no mixes left: reset the autoincrement counter
            mDb.execSQL("DELETE FROM sqlite_sequence WHERE name = 'Mixes'");
        }
        c.close();
        return insertId;
    }

    /**
     * Loads every playlist with its items, issuing one join query per playlist row. Returns null
     * only when the outer cursor is null.
     */
    public List<Playlist> selectPlaylist() {
        Cursor c;
        List<Playlist> array = null;
        c = mDb.query("Playlists", null, null, null,
                null, null, null);
        if (c == null)
            return array;

        array = new ArrayList<Playlist>();
        while (c.moveToNext()) {
            Playlist playlist = new Playlist();
            int playlistId = c.getInt(c.getColumnIndex("playlistId"));
            String playlistName = c.getString(c.getColumnIndex("playlistName"));
            int interval = c.getInt(c.getColumnIndex("interval"));

            int tempAutoCloseFlag = c.getInt(c.getColumnIndex("autoClose"));
            boolean isAutoClose = true;
            // Reverses the storage inversion used by insertPlaylist and updatePlaylist: a stored 0
            // becomes true and any other value becomes false.
            if (tempAutoCloseFlag == 0) isAutoClose = true;
            else isAutoClose = false;

            playlist.setMediaId(playlistId);
            playlist.setMedialistName(playlistName);
            playlist.setInterval(interval);
            playlist.setAutoClose(isAutoClose);

            // Inner join, so a PlaylistItem row whose soundItemId has no SoundItem row is left out
            // of the playlist. SELECT * returns soundItemId from both tables, but the join
            // condition makes the two values equal, so either column index gives the same id.
            String sql = "SELECT * FROM PlaylistItem, SoundItem WHERE PlaylistItem.soundItemId=SoundItem.soundItemId"
                    + " AND PlaylistItem.playlistId=" + playlistId;
            Cursor cc = mDb.rawQuery(sql, null);
            if (cc != null) {
                while (cc.moveToNext()) {
                    PlaylistItem sound = new PlaylistItem();
                    String resourcePath = null;
                    String soundName = null;
                    String category = null;
                    boolean isLocked = false;
                    int soundId = 0;

                    soundId = cc.getInt(cc.getColumnIndex("soundItemId"));
                    resourcePath = cc.getString(cc
                            .getColumnIndex("resourcePath"));
                    soundName = cc.getString(cc
                            .getColumnIndex("soundItemName"));
                    category = cc.getString(cc.getColumnIndex("category"));
                    isLocked = (cc.getInt(cc.getColumnIndex("isLocked")) != 0);

                    sound.setId(soundId);
                    sound.setResourcePath(resourcePath);
                    sound.setName(soundName);
                    sound.setCategory(category);
                    sound.setLocked(isLocked);

                    playlist.addItem(sound);
                }
                // A playlist is added to the result only when its item cursor is non-null.
                array.add(playlist);
                cc.close();
            }
        }
        c.close();
        return array;
    }

    /**
     * Writes one Mixes row, then one MixesItem row per item with that item's volume, all in one
     * transaction. Returns the new mixesId cast to int.
     */
    public int insertMixes(Mixes mixes) {
        long rowId = -1;
        mDb.beginTransaction();

        ContentValues contentValues = new ContentValues();

        contentValues.put("mixesName", mixes.getMedialistName());

        rowId = mDb.insert("Mixes", null, contentValues);
        for (MixesItem item : mixes.getItems()) {
            ContentValues itemContentValue = new ContentValues();

            itemContentValue.put("soundItemId", item.getId());
            itemContentValue.put("mixesId", rowId);
            itemContentValue.put("volume", item.getVolume());

            mDb.insert("MixesItem", null, itemContentValue);
        }

        mDb.setTransactionSuccessful();
        mDb.endTransaction();
        return (int) rowId;
    }

    /**
     * Loads every mix with its items, running one MixesItem-SoundItem join per mix. Returns null
     * only if the outer cursor is null.
     */
    public List<Mixes> selectMixes() {
        List<Mixes> array = null;

        Cursor c;
        c = mDb.query("Mixes", null, null, null,
                null, null, null);
        if (c != null) {
            array = new ArrayList<Mixes>();
            while (c.moveToNext()) {
                Mixes mixes = new Mixes();
                int mixesId = c.getInt(c.getColumnIndex("mixesId"));
                String mixesName = c.getString(c.getColumnIndex("mixesName"));

                mixes.setMediaId(mixesId);
                mixes.setMedialistName(mixesName);

                // Inner join: items pointing at a missing sound are dropped, and the item's volume
                // and mixesItemId come from the MixesItem side of the row.
                String sql = "SELECT * FROM MixesItem, SoundItem WHERE MixesItem.soundItemId=SoundItem.soundItemId"
                        + " AND MixesItem.mixesId=" + mixesId;
                Cursor cc = mDb.rawQuery(sql, null);
                if (cc != null) {
                    while (cc.moveToNext()) {
                        MixesItem sound = new MixesItem();
                        String resourcePath = null;
                        String soundName = null;
                        String category = null;
                        boolean isLocked = false;
                        int soundId = 0;
                        int mixesItemId = 0;
                        int volume = 0;

                        soundId = cc.getInt(cc.getColumnIndex("soundItemId"));
                        resourcePath = cc.getString(cc
                                .getColumnIndex("resourcePath"));
                        soundName = cc.getString(cc
                                .getColumnIndex("soundItemName"));
                        category = cc.getString(cc.getColumnIndex("category"));
                        volume = cc.getInt(cc.getColumnIndex("volume"));
                        isLocked = (cc.getInt(cc.getColumnIndex("isLocked")) != 0);
                        // mixesItemId is the child row's own id, which is distinct from the sound
                        // id stored with setId.
                        mixesItemId = cc.getInt(cc.getColumnIndex("mixesItemId"));

                        sound.setId(soundId);
                        sound.setResourcePath(resourcePath);
                        sound.setName(soundName);
                        sound.setCategory(category);
                        sound.setLocked(isLocked);
                        sound.setMixesItemId(mixesItemId);
                        sound.setVolume(volume);

                        mixes.addItem(sound);
                    }
                    // A mix is added to the result only when its item cursor is non-null.
                    array.add(mixes);
                    cc.close();
                }
            }
            c.close();
        }
        return array;
    }

    /**
     * Returns null when no Mixes row has this id. Otherwise returns the mix with its joined items,
     * built in the same way as getMixes.
     */
    public Mixes selectMixes(int mixId) {
        Cursor c;
        Mixes mixes = null;

        String wherestr = "mixesId=" + mixId;

        c = mDb.query("Mixes", null, wherestr, null,
                null, null, null);
        if (c == null || c.getCount() == 0) {
            if (c != null)
                c.close();
            return mixes;
        }

        c.moveToFirst();

        mixes = new Mixes();

        int mixesId = c.getInt(c.getColumnIndex("mixesId"));
        String mixesName = c.getString(c
                .getColumnIndex("mixesName"));

        mixes.setMediaId(mixesId);
        mixes.setMedialistName(mixesName);

        String sql = "SELECT * FROM MixesItem, SoundItem WHERE MixesItem.soundItemId=SoundItem.soundItemId"
                + " AND MixesItem.mixesId=" + mixId;
        Cursor cc = mDb.rawQuery(sql, null);
        if (cc != null) {
            while (cc.moveToNext()) {
                MixesItem sound = new MixesItem();
                String resourcePath = null;
                String soundName = null;
                String category = null;
                boolean isLocked = false;
                int soundId = 0;
                int volume = 0;
                int mixesItemId = 0;

                soundId = cc.getInt(cc.getColumnIndex("soundItemId"));
                resourcePath = cc.getString(cc
                        .getColumnIndex("resourcePath"));
                soundName = cc.getString(cc
                        .getColumnIndex("soundItemName"));
                category = cc.getString(cc.getColumnIndex("category"));
                volume = cc.getInt(cc.getColumnIndex("volume"));
                isLocked = (cc.getInt(cc.getColumnIndex("isLocked")) != 0);
                mixesItemId = cc.getInt(cc.getColumnIndex("mixesItemId"));

                sound.setId(soundId);
                sound.setResourcePath(resourcePath);
                sound.setName(soundName);
                sound.setCategory(category);
                sound.setLocked(isLocked);
                sound.setMixesItemId(mixesItemId);
                sound.setVolume(volume);

                mixes.addItem(sound);
            }
            cc.close();
        }
        c.close();
        return mixes;
    }

    /**
     * Deletes the playlist's child rows and then its parent row in one transaction, matching on
     * getMediaId. Any item fields in the argument are ignored.
     */
    public void deletePlaylist(Playlist playlist) {
        mDb.beginTransaction();

        String whereClause = "playlistId=" + playlist.getMediaId();
        mDb.delete("PlaylistItem", whereClause, null);
        mDb.delete("Playlists", whereClause, null);

        mDb.setTransactionSuccessful();
        mDb.endTransaction();
    }

    /**
     * Deletes the mix's MixesItem rows and then its Mixes row in one transaction, keyed by
     * getMediaId.
     */
    public void deleteMixes(Mixes mixes) {
        mDb.beginTransaction();

        String whereClause = "mixesId=" + mixes.getMediaId();
        mDb.delete("MixesItem", whereClause, null);
        mDb.delete("Mixes", whereClause, null);

        mDb.setTransactionSuccessful();
        mDb.endTransaction();
    }

    /**
     * Rewrites the parent row's name, interval and inverted autoClose, then replaces all child
     * rows with the playlist's current items. Always returns 0, whether or not a row matched.
     */
    public int updatePlaylist(Playlist playlist) {
        mDb.beginTransaction();

        ContentValues values = new ContentValues();

        values.put("playlistName", playlist.getMedialistName());
        values.put("interval", playlist.getInterval());
        int tempAutoCloseFlag;
        if (playlist.isAutoClose()) tempAutoCloseFlag = 0;
        else tempAutoCloseFlag = 1;
        values.put("autoClose", tempAutoCloseFlag);

        // The same playlistId clause is used for both the parent update and the child delete
        // below.
        String sql = "playlistId=" + playlist.getMediaId();
        mDb.update("Playlists", values, sql, null);

        // replace all items of the playlist
        mDb.delete("PlaylistItem", sql, null);

        // Items are reinserted in list order, so removed items disappear and duplicates in the
        // list become duplicate rows.
        for (PlaylistItem item : playlist.getItems()) {
            ContentValues itemContentValue = new ContentValues();

            itemContentValue.put("playlistId", playlist.getMediaId());
            itemContentValue.put("soundItemId", item.getId());
            mDb.insert("PlaylistItem", null, itemContentValue);

        }

        mDb.setTransactionSuccessful();
        mDb.endTransaction();
        return 0;
    }

    /**
     * Updates only the mix name on the parent row, then replaces all MixesItem rows, including
     * volumes, with the mix's current items. Always returns 0.
     */
    public int updateMixes(Mixes mixes) {

        mDb.beginTransaction();

        ContentValues values = new ContentValues();

        values.put("mixesName", mixes.getMedialistName());

        String sql = "mixesId=" + mixes.getMediaId();
        mDb.update("Mixes", values, sql, null);

        // replace all items of the mix
        mDb.delete("MixesItem", sql, null);

        for (MixesItem item : mixes.getItems()) {
            ContentValues itemContentValue = new ContentValues();

            itemContentValue.put("soundItemId", item.getId());
            itemContentValue.put("mixesId", mixes.getMediaId());
            itemContentValue.put("volume", item.getVolume());
            mDb.insert("MixesItem", null, itemContentValue);
        }

        mDb.setTransactionSuccessful();
        mDb.endTransaction();
        return 0;
    }

    /**
     * Groups premium sounds by category, scanning the whole list again for each category not yet
     * seen, so the cost is quadratic in the number of sounds.
     */
    public Map<String, List<SoundItem>> getPremiumCategoryList() {
        Map<String, List<SoundItem>> soundsByCategory = new HashMap<String, List<SoundItem>>();
        List<SoundItem> temp = selectPremiumSoundItem();
        for (SoundItem item : temp) {
            // The key check is case-sensitive while the match below ignores case. Example:
            // categories "Rain" then "rain" give two keys, "Rain" and "rain", each holding both
            // sounds.
            if (soundsByCategory.containsKey(item.getCategory())) continue;
            else {
                List<SoundItem> categorySounds = new ArrayList<SoundItem>();
                for (SoundItem item2 : temp) {
                    // Calls equalsIgnoreCase on the outer item's category, so that category must
                    // be non-null.
                    if (item.getCategory().equalsIgnoreCase(item2.getCategory())) {
                        categorySounds.add(item2);
                    }
                }
                soundsByCategory.put(item.getCategory(), categorySounds);
            }
        }
        return soundsByCategory;
    }

    /**
     * Same grouping as getPremiumCategoryList, applied to the non-premium sounds from
     * selectSoundItem.
     */
    public Map<String, List<SoundItem>> getCategoryList() {
        Map<String, List<SoundItem>> soundsByCategory = new HashMap<String, List<SoundItem>>();
        List<SoundItem> temp = selectSoundItem();
        for (SoundItem item : temp) {
            if (soundsByCategory.containsKey(item.getCategory())) continue;
            else {
                List<SoundItem> categorySounds = new ArrayList<SoundItem>();
                for (SoundItem item2 : temp) {
                    if (item.getCategory().equalsIgnoreCase(item2.getCategory())) {
                        categorySounds.add(item2);
                    }
                }
                soundsByCategory.put(item.getCategory(), categorySounds);
            }
        }
        return soundsByCategory;
    }

    /**
     * Lists the distinct premium categories in the order they first appear. List.contains uses
     * equals, so categories that differ only in letter case are kept as separate entries.
     */
    public List<String> getPremiumCategories() {
        List<SoundItem> temp = selectPremiumSoundItem();
        List<String> array = new ArrayList<String>();
        for (SoundItem item : temp) {
            if (array.contains(item.getCategory())) continue;
            else {
                array.add(item.getCategory());
            }
        }
        return array;
    }

    /**
     * Distinct non-premium categories in first-seen order. Because selectSoundItem sorts by
     * soundItemId, the category of the lowest id comes first.
     */
    public List<String> getCategories() {
        List<SoundItem> temp = selectSoundItem();
        List<String> array = new ArrayList<String>();
        for (SoundItem item : temp) {
            if (array.contains(item.getCategory())) continue;
            else {
                array.add(item.getCategory());
            }
        }
        return array;
    }

    /**
     * Returns null when no Mixes row has this id. Otherwise returns the mix name, its id and every
     * joined MixesItem with volume and item id.
     */
    public Mixes getMixes(int mixesId) {
        Cursor c;
        Mixes mixes = null;

        String wherestr = "mixesId=" + mixesId;

        c = mDb.query("Mixes", null, wherestr, null,
                null, null, null);
        // Both a null cursor and an empty result give null, after any non-null cursor is closed.
        if (c == null || c.getCount() == 0) {
            if (c != null)
                c.close();
            return mixes;
        }

        c.moveToFirst();

        mixes = new Mixes();

        int storedMixesId = c.getInt(c.getColumnIndex("mixesId"));
        String mixesName = c.getString(c
                .getColumnIndex("mixesName"));

        mixes.setMediaId(storedMixesId);
        mixes.setMedialistName(mixesName);

        String sql = "SELECT * FROM MixesItem, SoundItem WHERE MixesItem.soundItemId=SoundItem.soundItemId AND MixesItem.mixesId="
                + mixesId;
        Cursor cc = mDb.rawQuery(sql, null);
        if (cc != null) {
            while (cc.moveToNext()) {
                MixesItem sound = new MixesItem();
                String resourcePath = null;
                String soundName = null;
                String category = null;
                boolean isLocked = false;
                int mixesItemId = 0;
                int soundId = 0;
                int volume = 0;

                soundId = cc.getInt(cc.getColumnIndex("soundItemId"));
                resourcePath = cc.getString(cc
                        .getColumnIndex("resourcePath"));
                soundName = cc.getString(cc
                        .getColumnIndex("soundItemName"));
                category = cc.getString(cc.getColumnIndex("category"));
                volume = cc.getInt(cc.getColumnIndex("volume"));
                isLocked = (cc.getInt(cc.getColumnIndex("isLocked")) != 0);
                mixesItemId = cc.getInt(cc.getColumnIndex("mixesItemId"));

                sound.setId(soundId);
                sound.setResourcePath(resourcePath);
                sound.setName(soundName);
                sound.setCategory(category);
                sound.setLocked(isLocked);
                sound.setMixesItemId(mixesItemId);
                sound.setVolume(volume);

                mixes.addItem(sound);
            }
            cc.close();
        }
        c.close();
        return mixes;
    }

    /**
     * Returns null when no Playlists row has this id. Otherwise returns the playlist with its
     * settings and its joined sound items.
     */
    public Playlist getPlaylist(int playId) {
        Cursor c;
        Playlist playlist = null;
        String wherestr = "playlistId=" + playId;
        c = mDb.query("Playlists", null, wherestr, null,
                null, null, null);
        if (c == null || c.getCount() == 0) {
            if (c != null)
                c.close();
            return playlist;
        }

        c.moveToFirst();

        playlist = new Playlist();

        int playlistId = c.getInt(c.getColumnIndex("playlistId"));
        String playlistName = c.getString(c.getColumnIndex("playlistName"));
        int interval = c.getInt(c.getColumnIndex("interval"));

        int tempAutoCloseFlag = c.getInt(c.getColumnIndex("autoClose"));
        boolean isAutoClose = true;
        // A stored 0 means auto close is on, matching the value insertPlaylist and updatePlaylist
        // write for true.
        if (tempAutoCloseFlag == 0) isAutoClose = true;
        else isAutoClose = false;

        playlist.setMediaId(playlistId);
        playlist.setMedialistName(playlistName);
        playlist.setInterval(interval);
        playlist.setAutoClose(isAutoClose);

        // Inner join on soundItemId, so only items whose sound still exists in SoundItem are
        // added.
        String sql = "SELECT * FROM PlaylistItem, SoundItem WHERE PlaylistItem.soundItemId=SoundItem.soundItemId AND PlaylistItem.playlistId="
                + playId;
        Cursor cc = mDb.rawQuery(sql, null);
        if (cc != null) {
            while (cc.moveToNext()) {
                PlaylistItem sound = new PlaylistItem();
                String resourcePath = null;
                String soundName = null;
                String category = null;
                boolean isLocked = false;
                int soundId = 0;

                soundId = cc.getInt(cc.getColumnIndex("soundItemId"));
                resourcePath = cc.getString(cc
                        .getColumnIndex("resourcePath"));
                soundName = cc.getString(cc
                        .getColumnIndex("soundItemName"));
                category = cc.getString(cc.getColumnIndex("category"));
                isLocked = (cc.getInt(cc.getColumnIndex("isLocked")) != 0);

                sound.setId(soundId);
                sound.setResourcePath(resourcePath);
                sound.setName(soundName);
                sound.setCategory(category);
                sound.setLocked(isLocked);
                playlist.addItem(sound);
            }
            cc.close();
        }
        // The outer cursor is closed last, after the item cursor has been read and closed.
        c.close();
        return playlist;
    }
}
