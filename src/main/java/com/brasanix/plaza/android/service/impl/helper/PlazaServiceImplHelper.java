/*
 * Both readers go through getList, which parses the text, requires rs to be 1 and returns the list
 * array. Every exception lands in the reader's catch: bad text, another rs, or a required field
 * missing. The catch passes the partly filled list to getErrorList, which swaps its contents for
 * one CONNECTION_FAIL model.
 */
package com.brasanix.plaza.android.service.impl.helper;

import com.brasanix.ad.android.constant.BaseReturnCodeConstant;
import com.brasanix.ad.android.model.BaseModel;
import com.brasanix.plaza.android.api.constant.PlazaApiConstant;
import com.brasanix.plaza.android.service.model.PlazaAppModel;
import com.brasanix.plaza.android.service.model.SearchModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the plaza server's answers; an answer that is not rs 1 gives a one-model error list.
 */
public class PlazaServiceImplHelper implements PlazaApiConstant {

	public static List<PlazaAppModel> getPlazaAppModelList(String jsonStr) {
		List<PlazaAppModel> apps = new ArrayList<PlazaAppModel>();
		try {
			JSONArray list = getList(jsonStr);
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				PlazaAppModel app = new PlazaAppModel();
				// mid and name are read with get, so an entry missing either fails the whole list;
				// the icon is optional and becomes an empty string.
				app.setMid(item.getLong(MID));
				app.setName(item.getString(NAME));
				app.setIcon(item.optString(ICON));
				apps.add(app);
			}
			return apps;
		} catch (Exception e) {
			return getErrorList(apps, new PlazaAppModel());
		}
	}

	public static List<SearchModel> getSearchList(String jsonStr) {
		List<SearchModel> results = new ArrayList<SearchModel>();
		try {
			JSONArray list = getList(jsonStr);
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				SearchModel result = new SearchModel();
				result.setBoardId(item.getLong(BOARD_ID));
				result.setTopicId(item.getLong(TOPIC_ID));
				result.setTitle(item.getString(TITLE));
				// source_type falls back to 1 when absent.
				result.setSourceType(item.optInt(SOURCE_TYPE, 1));
				results.add(result);
			}
			return results;
		} catch (Exception e) {
			return getErrorList(results, new SearchModel());
		}
	}

	private static JSONArray getList(String jsonStr) throws Exception {
		JSONObject json = new JSONObject(jsonStr);
		// A missing rs reads as 0 and fails like any other code.
		if (json.optInt(RS) != 1) {
			// Thrown only to reach the caller's catch; the message is never read there.
			throw new IllegalStateException(jsonStr);
		}
		return json.getJSONArray(LIST);
	}

	private static <T extends BaseModel> List<T> getErrorList(List<T> list, T error) {
		// Drops the models read before the failure, so the list always holds just the error entry.
		list.clear();
		// Every failure, a server code included, is reported as CONNECTION_FAIL; the server's own
		// code is not kept.
		error.setErrorCode(BaseReturnCodeConstant.CONNECTION_FAIL);
		list.add(error);
		return list;
	}
}
