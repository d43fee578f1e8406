/*
 * Writes every SDK log line at info level under the tag ZALROVIK.
 */
package com.zalrovik.sdk.utils;

import android.util.Log;

public class LogUtils {
    public static void logInfo(String message) {
        Log.i("ZALROVIK", message);
    }
}
