/*
 * Four static pass-throughs with no filtering or build check, so debug and info messages are
 * logged in every build.
 */
package com.dordavex.app.helper;

import android.util.Log;

/**
 * The app's log calls, passed on to android.util.Log.
 */
public class AppLog {

    public static void E(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * This variant also logs the Throwable's stack trace.
     */
    public static void E(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void I(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void D(String tag, String msg) {
        Log.d(tag, msg);
    }
}
