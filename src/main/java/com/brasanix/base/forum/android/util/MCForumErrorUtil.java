/*
 * Builds the resource name from the error code and shows that string, or falls back to a generic
 * string with the code filled in.
 */
package com.brasanix.base.forum.android.util;

import android.content.Context;

/**
 * Turns the error code of a failed forum call into the message shown to the user: the string
 * mc_forum_error_<code>, or mc_forum_error_other with the code for a code without one.
 */
public class MCForumErrorUtil {

	public static String convertErrorCode(Context context, String errorCode) {
		MCResource resource = MCResource.getInstance(context);
		int id = resource.getStringId("mc_forum_error_" + errorCode);
		// An id of 0 is taken to mean there is no string for this code; for example,
		// connection_fail looks up mc_forum_error_connection_fail.
		if (id == 0) {
			return MCStringBundleUtil.resolveString(resource.getStringId("mc_forum_error_other"), errorCode, context);
		}
		return context.getResources().getString(id);
	}
}
