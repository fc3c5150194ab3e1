/*
 * Thin wrappers over android.util.Log for error and info lines.
 */
package com.brasanix.ad.android.util;

import android.util.Log;

/**
 * Log output of the ad module, under one tag when the caller gives none.
 */
public class MCLogUtil {

    private static final String TAG = "MCAd";

    public static void e(String tag, String msg) {
        // String.valueOf logs a null message as the text null instead of handing Log a null.
        Log.e(tag == null || tag.length() == 0 ? TAG : tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag == null || tag.length() == 0 ? TAG : tag, String.valueOf(msg));
    }
}
