/*
 * Any failure gives null instead of an exception, so callers must handle a null hash.
 */
package com.brasanix.forum.android.util;

import java.security.MessageDigest;

/**
 * The lower-case hex MD5 of a string's UTF-8 bytes; passwords go to the server only in this form.
 */
public class MD5Util {

	public static String toMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < digest.length; i++) {
				// OR-ing in 0x100 forces three hex digits before the first one is dropped, so 0x0a
				// becomes 10a and then 0a, keeping two digits per byte.
				sb.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
