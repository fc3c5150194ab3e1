/*
 * Each list or post call builds a string map of parameters, posts it through
 * BaseRestfulApiRequester and hands the raw json to InfoServiceImplHelper. A failure never returns
 * null: the list call gives a one-item list, and the post call a fresh model, each carrying
 * errorCode. The three style ids come from string resources on every call.
 */
package com.pelmevex.android.service.impl;

import android.content.Context;

import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.api.BaseRestfulApiRequester;
import com.brasanix.forum.android.service.impl.helper.BaseJsonHelper;
import com.pelmevex.android.model.InfoPostModel;
import com.pelmevex.android.model.InfoTopicModel;
import com.pelmevex.android.service.InfoService;
import com.pelmevex.android.service.impl.helper.InfoServiceImplHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Asks the forum server's info API (info/topicList.do, info/post.do) and hands the answers to
 * InfoServiceImplHelper; a failed answer becomes a model carrying the error code.
 */
public class InfoServiceImpl implements InfoService {

	/**
	 * Used for the resource lookups and passed to every request.
	 */
	private Context context;

	public InfoServiceImpl(Context context) {
		this.context = context;
	}

	/**
	 * Looked up again on each call, not cached.
	 */
	public String getInfoChannelId() {
		return MCResource.getInstance(context).getString("mc_info_channel_id");
	}

	public String getInfoListId() {
		return MCResource.getInstance(context).getString("mc_info_list_id");
	}

	public String getInfoDetailId() {
		return MCResource.getInstance(context).getString("mc_info_detail_id");
	}

	public List<InfoTopicModel> getInfoTopicList(long boardId, int page, int pageSize) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Numbers are sent as decimal strings; boardId 12 becomes "12".
		params.put("boardId", "" + boardId);
		params.put("page", "" + page);
		params.put("pageSize", "" + pageSize);
		String json = BaseRestfulApiRequester.doPostRequest(context, "info/topicList.do", params);
		// Null means the answer carried no error, and only then is the json parsed.
		String errorCode = BaseJsonHelper.formJsonRS(json);
		List<InfoTopicModel> infoTopicList = errorCode == null ? InfoServiceImplHelper.getInfoTopicList(json, boardId) : null;
		// Null here means either an error code came back or the helper could not parse the answer.
		// A good answer that fails to parse gives one item with JSON_ERROR; an error answer gives
		// one item with that error code.
		if (infoTopicList == null) {
			InfoTopicModel error = new InfoTopicModel();
			error.setErrorCode(errorCode == null ? BaseJsonHelper.JSON_ERROR : errorCode);
			infoTopicList = new ArrayList<InfoTopicModel>();
			infoTopicList.add(error);
		}
		return infoTopicList;
	}

	public InfoPostModel getInfoPost(long boardId, long topicId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("boardId", "" + boardId);
		params.put("topicId", "" + topicId);
		String json = BaseRestfulApiRequester.doPostRequest(context, "info/post.do", params);
		// Parsed at once, with no check of the result code first; null means no post could be made
		// from the answer.
		InfoPostModel infoPostModel = InfoServiceImplHelper.getInfoPostList(json, boardId);
		if (infoPostModel == null) {
			infoPostModel = new InfoPostModel();
			try {
				// Takes errcode from the raw answer; unreadable json or a missing field throws and
				// falls back to JSON_ERROR.
				infoPostModel.setErrorCode(new JSONObject(json).getString("errcode"));
			} catch (Exception e) {
				infoPostModel.setErrorCode(BaseJsonHelper.JSON_ERROR);
			}
		}
		return infoPostModel;
	}
}
