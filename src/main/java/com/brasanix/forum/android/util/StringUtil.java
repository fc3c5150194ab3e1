/*
 * Both checks treat null as failing: isEmpty reports it as empty and isPwdMatchRule rejects it.
 */
package com.brasanix.forum.android.util;

/**
 * String checks used by the forum screens.
 */
public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * A password may hold only letters and digits; its length is checked by the caller.
	 */
	public static boolean isPwdMatchRule(String pwd) {
		// matches requires the whole string to fit, and + needs at least one character, so an
		// empty password fails; non-ASCII letters fail too.
		return pwd != null && pwd.matches("[A-Za-z0-9]+");
	}
}
