/*
 * Names the alarm SQLite database, its version, its single table and the column names that
 * DBHelper uses to create the table and DBAdapter uses to query it.
 */
package com.sollelix.android.framework.alarm;

public class AlarmDBScheme {
    public static final String DATABASE_NAME = "alarm.db";
    public static final int DATABASE_VERSION = 1;

    public static final String TABLE_ALARM = "alarm";

    /**
     * The order of these columns fixes the cursor column order for every query that passes
     * ALARMCOLUMNS as its projection.
     */
    public static final String[] ALARMCOLUMNS = new String[] {
        Alarm.UID, Alarm.TIME, Alarm.PATH, Alarm.ONVIBRATOR,
    };

    public static final class Alarm {
        /* Need to unique */
        public static final String UID = "uid";
        public static final String TIME = "time";
        public static final String PATH = "path";
        public static final String ONVIBRATOR = "onvibrator";
    }
}
