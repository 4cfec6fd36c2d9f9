/*
 * Writes the SDK's lines to Android's Log under the PPSDK tag. Error lines are always written and
 * info lines are gated by the static flag; the two-argument forms only join prefix and message.
 */
package com.pp.sdk;

import android.util.Log;

/**
 * Logs the SDK under one tag; info lines only while debug is on (WindPPUtil.LogOnOff).
 */
public class PPLogUtil {
    private static final String TAG = "PPSDK";
    private static boolean isdebug = false;

    public static void setIsdebug(boolean debug) {
        isdebug = debug;
    }

    public static boolean isIsdebug() {
        return isdebug;
    }

    public static void i(String msg) {
        if (isdebug) {
            // String.valueOf turns a null message into the text null before it is logged.
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void i(String prefix, String msg) {
        i(prefix + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String prefix, String msg) {
        e(prefix + msg);
    }
}
