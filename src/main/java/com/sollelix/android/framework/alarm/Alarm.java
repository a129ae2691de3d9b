package com.sollelix.android.framework.alarm;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One stored alarm: when it fires (wall-clock milliseconds), the sound it plays and whether it
 * vibrates instead (onVibrator 1).
 */
public class Alarm implements Parcelable {
	public int id;
	public long time;
	public String path;
	public int onVibrator;

	/**
	 * Reads a row of AlarmDBScheme.ALARMCOLUMNS, in that order: uid, time, path, onvibrator.
	 */
	public static Alarm create(Cursor cursor) {
		Alarm alarm = new Alarm();
		alarm.id = cursor.getInt(0);
		alarm.time = cursor.getLong(1);
		alarm.path = cursor.getString(2);
		alarm.onVibrator = cursor.getInt(3);
		return alarm;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeLong(time);
		dest.writeString(path);
		dest.writeInt(onVibrator);
	}

	public static final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>() {
		public Alarm createFromParcel(Parcel in) {
			Alarm alarm = new Alarm();
			alarm.id = in.readInt();
			alarm.time = in.readLong();
			alarm.path = in.readString();
			alarm.onVibrator = in.readInt();
			return alarm;
		}

		public Alarm[] newArray(int size) {
			return new Alarm[size];
		}
	};
}
