package com.pelmevex.android.service;

import com.pelmevex.android.model.InfoPostModel;
import com.pelmevex.android.model.InfoTopicModel;

import java.util.List;

/**
 * The articles of the info boards.
 */
public interface InfoService {
	/** The style of the channel screen (string resource mc_info_channel_id): "1" or "3". */
	String getInfoChannelId();

	/** The style of the article lists (string resource mc_info_list_id), e.g. "3". */
	String getInfoListId();

	/** The style of the article screens (string resource mc_info_detail_id): "1" or "2". */
	String getInfoDetailId();

	/**
	 * A page of a board's articles, each carrying the page, total and rs; a failed page is one item
	 * carrying errorCode.
	 */
	List<InfoTopicModel> getInfoTopicList(long boardId, int page, int pageSize);

	/** An article with its blocks; errorCode set when it failed. */
	InfoPostModel getInfoPost(long boardId, long topicId);
}
