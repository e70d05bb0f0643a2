/*
 * Writes messages to the Android log under one shared tag, and String.valueOf turns a null message
 * into the text "null".
 */
package com.evrorix.taodi.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "taodi";

    public static void logInfo(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void logError(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
