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
        // The day is set to the 1st first, so setMonth (zero-based) cannot roll over into the
        // next month on the 29th to 31st.
        date.setDate(1);
        date.setMonth(month);

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);


        // getActualMaximum gives that month's length in the current year, such as 29 for February
        // in a leap year.
        return cal.getActualMaximum( Calendar.DAY_OF_MONTH );
    }

    public static int distanceAtoB(int dA, int mA, int yA, int dB, int mB, int yB){
        // The year is given minus 1900, and months are zero-based. Both dates are at midnight, and
        // neither is built from today's day, which would roll a 31st over in a shorter month.
        Date A = new Date(yA, mA, dA);

        Date B = new Date(yB, mB, dB);

        // The millisecond difference is divided by 86,400,000 and rounded, so a 23- or 25-hour day
        // across a daylight-saving change still counts as one. A B earlier than A gives a negative
        // count.
        return (int) Math.round((B.getTime() - A.getTime())/(60 * 60 * 24 * 1000.0));
    }
}
