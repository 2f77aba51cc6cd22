// Replacement for the common log helper: small working version written from its callers.
package com.android.common.utils;

import android.util.Log;

/**
 * Writes messages through android.util.Log under one tag, only while debug is on.
 */
public class LogUtils {

    private static volatile boolean debug = false;
    private static volatile String tag = "LogUtils";

    private LogUtils() {
    }

    /**
     * Sets whether messages are written and the tag they carry.
     */
    public static void init(boolean isDebug, String tag) {
        debug = isDebug;
        if (tag != null && !tag.isEmpty()) {
            LogUtils.tag = tag;
        }
    }

    /**
     * Logs at error level; null prints as "null".
     */
    public static void e(Object msg) {
        if (debug) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /**
     * Logs at debug level; null prints as "null".
     */
    public static void d(Object msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
