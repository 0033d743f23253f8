/*
 * Each method passes its tag and message straight to the android.util.Log call of the same level,
 * with no filtering.
 */
package com.android.cheyoohdriver.utils;

import android.util.Log;

/**
 * Static wrappers over android.util.Log, so every log line of the app goes through one place.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
