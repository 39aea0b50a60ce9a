package com.pelderix.cache;

import android.util.Log;

/**
 * Debug logging of the download cache, through android.util.Log under one tag.
 */
public final class DebugLog {
    private static final String TAG = "DownloadCache";

    private DebugLog() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String msg, Throwable e) {
        Log.d(TAG, msg, e);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
