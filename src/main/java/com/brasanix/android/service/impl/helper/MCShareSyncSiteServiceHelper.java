/*
 * Parses share-sync JSON answers with org.json: site lists into MCShareSiteModel objects, upload
 * answers into the picture path, and unbind answers into a success flag through
 * MCShareBaseJsonHelper.
 */
package com.brasanix.android.service.impl.helper;

import com.brasanix.android.constants.MCShareBrasaNixApiConstant;
import com.brasanix.android.model.MCShareSiteModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the share-sync server's answers into models.
 */
public class MCShareSyncSiteServiceHelper implements MCShareBrasaNixApiConstant {

	/** The sites of the answer, each with the user id the server knows the device by; null when it failed. */
	public static List<MCShareSiteModel> formSiteModels(String jsonStr) {
		try {
			JSONObject json = new JSONObject(jsonStr);
			if (json.optInt(RS) != 1) {
				return null;
			}
			long userId = json.getLong(USER_ID);
			JSONArray list = json.getJSONArray(LIST);
			// An answer with rs 1 and an empty list gives an empty list, not null.
			List<MCShareSiteModel> sites = new ArrayList<MCShareSiteModel>();
			for (int i = 0; i < list.length(); i++) {
				// getInt and getString throw when a site lacks its id or name, which discards the
				// whole list as null; the bound flag and link default to false and "".
				JSONObject site = list.getJSONObject(i);
				MCShareSiteModel model = new MCShareSiteModel();
				model.setUserId(userId);
				model.setSiteId(site.getInt(SITE_ID));
				model.setSiteName(site.getString(SITE_NAME));
				model.setBind(site.optBoolean(IS_BIND));
				model.setBindUrl(site.optString(BIND_URL));
				sites.add(model);
			}
			return sites;
		} catch (Exception e) {
			return null;
		}
	}

	/** The uploaded picture's path on the server, or null. */
	public static String formUploadImageJson(String jsonStr) {
		try {
			JSONObject json = new JSONObject(jsonStr);
			return json.optInt(RS) == 1 ? json.getString(PHOTO_PATH) : null;
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isUnbindSucc(String jsonStr) {
		// True only when rs is 1; any other answer, or a null one, is false.
		return RS_SUCC.equals(MCShareBaseJsonHelper.formJsonRS(jsonStr));
	}
}
