/*
 * Writes info and error messages to Android's log under the one tag reader.
 */
package com.pelsatra.reader.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "reader";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
