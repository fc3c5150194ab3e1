/*
 * Maps a share-sync answer's rs and reason fields to one result string.
 */
package com.brasanix.android.service.impl.helper;

import com.brasanix.android.constants.MCShareBrasaNixApiConstant;

import org.json.JSONObject;

/**
 * Reads the result of a share-sync answer.
 */
public class MCShareBaseJsonHelper implements MCShareBrasaNixApiConstant {

	/**
	 * RS_SUCC when rs is 1, else the server's reason; RS_FAIL when there is no readable answer.
	 */
	public static String formJsonRS(String jsonStr) {
		try {
			JSONObject json = new JSONObject(jsonStr);
			// optInt gives 0 when rs is missing or not a number, so that counts as failure; an
			// answer without a reason falls back to RS_FAIL, and a null or malformed one throws
			// and also ends in RS_FAIL.
			if (json.optInt(RS) == 1) {
				return RS_SUCC;
			}
			return json.optString(RS_REASON, RS_FAIL);
		} catch (Exception e) {
			return RS_FAIL;
		}
	}
}
