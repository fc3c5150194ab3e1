/*
 * Copies a list into a String array of exactly its size, in list order; an empty list gives an
 * empty array.
 */
package com.brasanix.base.forum.android.util;

import java.util.List;

/**
 * Turns the menu item lists of the forum dialogs into the arrays dialogs take.
 */
public class MCForumReverseList {

	public static String[] convertListToArray(List<String> list) {
		return list.toArray(new String[list.size()]);
	}
}
