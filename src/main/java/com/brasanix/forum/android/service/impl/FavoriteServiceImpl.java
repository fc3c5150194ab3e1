/*
 * Adds, removes and lists favourite topics on the server. Adding and removing share favor, which
 * differs only in the endpoint and returns null on success or an error code. The list is parsed by
 * the same helper as the posts topic lists, so it has their page shape: a failure is one item
 * carrying errorCode, and the first item carries totalNum and hasNext.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.api.BaseRestfulApiRequester;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.FavoriteService;
import com.brasanix.forum.android.service.impl.helper.BaseJsonHelper;
import com.brasanix.forum.android.service.impl.helper.PostsServiceImplHelper;

import java.util.HashMap;
import java.util.List;

public class FavoriteServiceImpl implements FavoriteService {

	private Context context;

	public FavoriteServiceImpl(Context context) {
		this.context = context;
	}

	public String addFavoriteTopic(long topicId, long boardId) {
		return favor("forum/favor/add.do", topicId, boardId);
	}

	public String delFavoriteTopic(long topicId, long boardId) {
		return favor("forum/favor/del.do", topicId, boardId);
	}

	private String favor(String path, long topicId, long boardId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("topicId", "" + topicId);
		params.put("boardId", "" + boardId);
		return BaseJsonHelper.formJsonRS(BaseRestfulApiRequester.doPostRequest(context, path, params));
	}

	public List<TopicModel> getUserFavoriteList(int page, int pageSize) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", "" + page);
		params.put("pageSize", "" + pageSize);
		return PostsServiceImplHelper.getTopicList(BaseRestfulApiRequester.doPostRequest(context,
				"forum/favor/list.do", params));
	}
}
