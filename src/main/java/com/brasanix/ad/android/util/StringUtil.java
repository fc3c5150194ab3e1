/*
 * String tests and MD5 hashing used across the modules.
 */
package com.brasanix.ad.android.util;

import java.security.MessageDigest;

public class StringUtil {

    public static boolean isEmpty(String str) {
        // Whitespace-only strings count as non-empty.
        return str == null || str.length() == 0;
    }

    /**
     * The 32 lower-case hex digits of the MD5 of the string's UTF-8 bytes.
     */
    public static String getMD5Str(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                // OR-ing 0x100 forces three hex digits so substring(1) keeps a zero pad: byte 0x0a
                // becomes 0x10a, "10a", then "0a".
                hex.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, a null input included, gives the input back unhashed.
            return str;
        }
    }
}
