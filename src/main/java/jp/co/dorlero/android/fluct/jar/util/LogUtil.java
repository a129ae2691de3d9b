/*
 * Forwards only verbose logging to android.util.Log: each v overload passes its arguments to Log.v
 * and returns that call's result. Every other method takes no arguments, writes nothing and
 * returns 0.
 */
package jp.co.dorlero.android.fluct.jar.util;

import android.util.Log;

public final class LogUtil {

    public static int v(final String tag, final String msg) {
        return Log.v(tag, msg);
    }

    private static int v(final String tag, final String msg, final Throwable th) {
        return Log.v(tag, msg, th);
    }

    private static int d() {
        return 0;
    }

    private static int dWithThrowable() {
        return 0;
    }

    private static int i() {
        return 0;
    }

    private static int iWithThrowable() {
        return 0;
    }

    /**
     * w, e and eWithThrowable are public yet log nothing, so callers always get 0.
     */
    public static int w() {
        return 0;
    }

    private static int wWithThrowable() {
        return 0;
    }

    private static int wThrowableOnly() {
        return 0;
    }

    public static int e() {
        return 0;
    }

    public static int eWithThrowable() {
        return 0;
    }

    private static int wtf() {
        return 0;
    }

    private static int showToast() {
        return 0;
    }
}
