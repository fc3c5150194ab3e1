/*
 * Adds a whole-file reader to the ad module's inherited helpers; it copies the stream into memory
 * in 4 KB chunks.
 */
package com.brasanix.forum.android.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * File helpers of the forum module: the ad module's, and the reading of a file the user sends.
 */
public class MCLibIOUtil extends com.brasanix.ad.android.util.MCLibIOUtil {

	/** The bytes of the file at path. */
	public static byte[] readFile(String path) throws IOException {
		FileInputStream in = new FileInputStream(path);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// read returns -1 at the end of the stream; the loop stops on any count that is not above
		// 0.
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}
}
