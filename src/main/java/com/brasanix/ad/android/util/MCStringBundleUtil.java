/*
 * Loads a string resource and substitutes its numbered placeholders, one pass per argument.
 */
package com.brasanix.ad.android.util;

import android.content.Context;

/**
 * Fills a string resource's numbered placeholders {0}, {1} ... with the given values.
 */
public class MCStringBundleUtil {

    public static String resolveString(int resId, String arg, Context context) {
        return resolveString(resId, new String[] { arg }, context);
    }

    public static String resolveString(int resId, String[] args, Context context) {
        String str = context.getResources().getString(resId);
        for (int i = 0; i < args.length; i++) {
            // Every occurrence of {i} is replaced, in order of i; e.g. "{0} to {1}" with ["a",
            // "b"] gives "a to b", a null value becomes the text null, and args itself must not be
            // null.
            str = str.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return str;
    }
}
