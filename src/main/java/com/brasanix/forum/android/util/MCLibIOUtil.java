package com.brasanix.forum.android.util;

import java.io.File;

/**
 * File helpers of the forum module.
 */
public class MCLibIOUtil {

	public static final String FS = File.separator;
}
