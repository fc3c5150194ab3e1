/*
 * Reads the forum's about answer into an AboutModel. The answer must first pass
 * BaseJsonHelper.formJsonRS, and each contact field is then copied with optString.
 */
package com.brasanix.forum.android.service.impl.helper;

import com.brasanix.forum.android.model.AboutModel;

import org.json.JSONObject;

/**
 * Reads the about answer.
 */
public class AboutServiceImplHelper extends BaseJsonHelper {

	/** The forum's contact details, each "" when not given; null when the call failed. */
	public static AboutModel getAboutInfo(String json) {
		// A failed answer gives null without its error code, so callers cannot tell failures
		// apart.
		if (formJsonRS(json) != null) {
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			AboutModel about = new AboutModel();
			// optString yields "" for a missing key, so the model's fields are never null.
			about.setDesc(jsonObject.optString("desc"));
			about.setEmail(jsonObject.optString("email"));
			about.setQq(jsonObject.optString("qq"));
			about.setTel(jsonObject.optString("tel"));
			about.setWebsite(jsonObject.optString("website"));
			about.setWeibo_qq(jsonObject.optString("weibo_qq"));
			about.setWeibo_sina(jsonObject.optString("weibo_sina"));
			return about;
		} catch (Exception e) {
			return null;
		}
	}
}
