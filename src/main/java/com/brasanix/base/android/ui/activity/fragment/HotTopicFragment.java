/*
 * Reuses NewTopicFragment's list, paging and display; only the source of each page changes to hot
 * topics.
 */
package com.brasanix.base.android.ui.activity.fragment;

import com.brasanix.forum.android.model.TopicModel;

import java.util.List;

/**
 * The forum home's tab of the most read topics of every board.
 */
public class HotTopicFragment extends NewTopicFragment {

	@Override
	protected List<TopicModel> getTopicList(int page) {
		// pageSize is inherited from the parent, so both tabs page alike.
		return postsService.getHotTopicList(0, page, pageSize);
	}
}
