/*
 * Thin wrappers over android.util.Log that write only in debug builds, defaulting to the tag silu.
 */
package com.elveria.silu.util;

import android.util.Log;

import com.elveria.silu.BuildConfig;

public class LogUtil {

    private static final String TAG = "silu";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        // String.valueOf turns a null message into the text null.
        if (BuildConfig.DEBUG) Log.e(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (BuildConfig.DEBUG) Log.i(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        if (BuildConfig.DEBUG) Log.d(TAG, String.valueOf(msg));
    }
}
