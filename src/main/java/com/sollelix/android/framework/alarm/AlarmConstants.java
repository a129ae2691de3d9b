package com.sollelix.android.framework.alarm;

public class AlarmConstants {

    /**
     * Extra key for the {@link Alarm} passed to {@link AlarmPlayService}
     */
    public static final String EXTRA_ALARM = "extra_alarm";

    /**
     * Extra key for the activity intent started by {@link AlarmPlayService}
     */
    public static final String EXTRA_START_ACTIVITY = "extra_start_activity";
}
