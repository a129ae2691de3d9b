package com.sollelix.android.framework.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.sollelix.android.framework.base.ContextHolder;

/**
 * AlarmPlayManager.java
 *
 * When alarm-time is comming, It will let you know using sound or vibrator<br>
 * This manager will request alarm to AlarmManager and AlarmManger will callback when alarm-time is comming.<br>
 * There is {@link AlarmPlayService} if alarm is played, It will play your setting.<br>
 *
 */
public class AlarmPlayManager {

    private static AlarmPlayManager INSTANCE = null;
    private Context mContext = null;
    private Intent mIntent;

    /**
     * The instance is created lazily without locking, so the first call should come from one
     * thread after ContextHolder has a context.
     */
    public static AlarmPlayManager getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new AlarmPlayManager();
        }
        return INSTANCE;
    }

    private AlarmPlayManager() {
        // The application context is kept so this singleton does not hold on to an activity.
        mContext = ContextHolder.getInstance().getContext().getApplicationContext();
    }

    /**
     * add alarm
     *
     * @param alarm
     */
    public void addAlram(Alarm alarm) {
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(mContext, AlarmPlayService.class);
        intent.putExtra(AlarmConstants.EXTRA_ALARM, alarm);

        intent.putExtra(AlarmConstants.EXTRA_START_ACTIVITY, getStartActivity());
        // The request code is the alarm id, so each alarm gets its own pending intent and alarms
        // with different ids do not replace each other.
        PendingIntent pendingIntent = PendingIntent.getService(mContext, alarm.id, intent, PendingIntent.FLAG_ONE_SHOT);

            // RTC_WAKEUP takes wall-clock milliseconds in alarm.time and wakes the device when it
            // fires.
            am.set(AlarmManager.RTC_WAKEUP, alarm.time, pendingIntent);

    }

    /**
     * cancel alarm
     *
     * @param alarm
     */
    public void cancelAlram(Alarm alarm) {
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(mContext, AlarmPlayService.class);
        intent.putExtra(AlarmConstants.EXTRA_ALARM, alarm);
        intent.putExtra(AlarmConstants.EXTRA_START_ACTIVITY, getStartActivity());

        // The intent is rebuilt with the same component and request code as in addAlram so the
        // system matches the registered pending intent; extras are not part of that match.
        PendingIntent pendingIntent = PendingIntent.getService(mContext, alarm.id, intent, PendingIntent.FLAG_ONE_SHOT);

        am.cancel(pendingIntent);
    }

    private Intent getStartActivity() {
        return mIntent;
    }

    public void setStartActivity(Intent intent) {
        mIntent = intent;
    }
}
