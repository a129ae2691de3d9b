package com.sollelix.android.soundmassage.database;

public class DBScheme {
    /**
     * Another name opens a new, empty database: onCreate runs there and reloads the catalogue.
     */
    public static final String DATABASE_NAME = "soundmassage.db";
    /**
     * Raising this makes SQLiteOpenHelper call DBHelper.onUpgrade on existing databases instead of
     * onCreate.
     */
    public static final int DATABASE_VERSION = 1;

    public static final String TABLE_SOUNDITEM = "SoundItem";
    public static final String TABLE_PLAYLISTS = "Playlists";
    public static final String TABLE_PLAYLISTITEM = "PlaylistItem";
    public static final String TABLE_MIXES = "Mixes";
    public static final String TABLE_MIXESITEM = "MixesItem";

    /**
     * Query projection of the sound selectors. premium is left out: DBAdapter filters on it but
     * never reads it back.
     */
    public static final String[] SOUNDITEM_COLUMNS = new String[] {
        SoundItem.ID, SoundItem.RESOURCE_PATH, SoundItem.NAME, SoundItem.CATEGORY, SoundItem.IS_LOCKED,
    };

    /**
     * Column names of the SoundItem table. The item tables of playlists and mixes share only
     * soundItemId with it, because DBAdapter joins them with SELECT * and reads columns by name.
     */
    public static final class SoundItem {
        /**
         * Also the sound column of the PlaylistItem and MixesItem tables.
         */
        public static final String ID = "soundItemId";
        public static final String RESOURCE_PATH = "resourcePath";
        public static final String NAME = "soundItemName";
        public static final String CATEGORY = "category";
        public static final String IS_LOCKED = "isLocked";
        public static final String PREMIUM = "premium";
    }
}
