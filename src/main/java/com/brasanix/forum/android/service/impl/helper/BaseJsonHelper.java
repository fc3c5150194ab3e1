/*
 * Shared rules for reading server answers. formJsonRS turns an answer into null or an error code,
 * errorList wraps a failure as a single-item list, and setPage copies paging fields onto list
 * items.
 */
package com.brasanix.forum.android.service.impl.helper;

import com.brasanix.forum.android.constant.PostsApiConstant;
import com.brasanix.forum.android.model.BaseModel;
import com.brasanix.forum.android.util.StringUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What every forum answer shares: its result and its paging.
 */
public class BaseJsonHelper implements PostsApiConstant {

	/** The code of an answer that is no JSON or that fails without saying why. */
	public static final String JSON_ERROR = "json_error";

	/**
	 * null when the answer says rs 1, else its error code.
	 */
	public static String formJsonRS(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// optInt gives 0 when rs is missing or not numeric, so such an answer counts as
			// failed.
			if (jsonObject.optInt(RS) == 1) {
				return null;
			}
			String errorCode = jsonObject.optString(ERROR_CODE);
			// rs 0 with an error code "x" returns "x". An empty or missing code returns
			// JSON_ERROR.
			return StringUtil.isEmpty(errorCode) ? JSON_ERROR : errorCode;
		} catch (Exception e) {
			// Any exception while parsing, such as text that is not JSON, yields JSON_ERROR.
			return JSON_ERROR;
		}
	}

	/**
	 * A failed list: the one model, carrying the error code.
	 */
	public static <T extends BaseModel> List<T> errorList(T model, String errorCode) {
		// The passed model is changed and becomes the only item, so callers check
		// get(0).getErrorCode().
		model.setErrorCode(errorCode);
		List<T> list = new ArrayList<T>();
		list.add(model);
		return list;
	}

	/**
	 * Copies the answer's paging onto a model of its list.
	 */
	public static void setPage(BaseModel model, JSONObject jsonObject) {
		// Missing paging keys leave totalNum, hasNext and page at 0.
		model.setTotalNum(jsonObject.optInt(TOTAL_NUM));
		model.setHasNext(jsonObject.optInt(HAS_NEXT));
		model.setPage(jsonObject.optInt("page"));
	}
}
