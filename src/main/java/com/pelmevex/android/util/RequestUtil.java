/*
 * Holds setRequestUrl, which takes a URL and does nothing with it.
 */
package com.pelmevex.android.util;

public class RequestUtil {

    public static void setRequestUrl(String url) {
    }
    
}
