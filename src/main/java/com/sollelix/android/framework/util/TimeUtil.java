package com.sollelix.android.framework.util;

import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

    public static int getDay(int dPlus){
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar.add rolls the month and year over. For example, adding 1 to January 31 gives
        // February 1, so getDay(1) returns 1.
        cal.add(Calendar.DATE,dPlus);

        return cal.get(Calendar.DATE);
    }


    public static int getMonth(int dPlus){
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE,dPlus);

        // Calendar.MONTH is zero-based, so January is 0.
        return cal.get(Calendar.MONTH);
    }

    public static int getYear(int dPlus){
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE,dPlus);

        return cal.get(Calendar.YEAR);
    }

    public static int getDays(int month){
        Date date = new Date();
        // setMonth changes only the month of today's date, using a zero-based month.
        date.setMonth(month);

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);


        // getActualMaximum gives that month's length in the current year, such as 29 for February
        // in a leap year.
        return cal.getActualMaximum( Calendar.DAY_OF_MONTH );
    }

    public static int distanceAtoB(int dA, int mA, int yA, int dB, int mB, int yB){
        Date A = new Date();
        A.setDate(dA);
        A.setMonth(mA);
        // Date.setYear expects the year minus 1900, and months are zero-based. Both dates keep the
        // current time of day.
        A.setYear(yA);

        Date B = new Date();
        B.setDate(dB);
        B.setMonth(mB);
        B.setYear(yB);

        // The millisecond difference is divided by 86,400,000 and truncated toward zero. A B
        // earlier than A gives a negative count.
        return (int) ((B.getTime() - A.getTime())/(60 * 60 * 24 * 1000));
    }
}
