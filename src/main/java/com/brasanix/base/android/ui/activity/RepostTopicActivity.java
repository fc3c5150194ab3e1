/*
 * Reuses the publish screen to repost a topic. The title starts as the original's, the source
 * board is left out of the picker, and publish calls repostTopic with the original topic's id.
 * Drafts are kept under id 5, apart from those of a new topic.
 */
package com.brasanix.base.android.ui.activity;

import com.brasanix.forum.android.model.BoardModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.PostsService;

/**
 * Forwards the topic of the extra "topicModel" (from the board "repostBoardId", named
 * "boardName") to another board, as a new topic with the writer's words that carries it.
 */
public class RepostTopicActivity extends PublishTopicActivity {

	private TopicModel topicModel;
	private long repostBoardId;

	{
		// An instance initializer runs before onCreate, so getDraft in the superclass reads 5.
		draftId = 5L;
	}

	@Override
	protected void initData() {
		super.initData();
		topicModel = (TopicModel) getIntent().getSerializableExtra("topicModel");
		repostBoardId = getIntent().getLongExtra("repostBoardId", 0);
	}

	@Override
	protected void initViews() {
		super.initViews();
		titleLabelText.setText(resource.getStringId("mc_forum_publish_repost"));
		// The title is prefilled but stays editable, and the usual title checks still apply.
		titleEdit.setText(topicModel.getTitle());
	}

	@Override
	protected boolean isBoardOffered(BoardModel board) {
		// Leaves the board the topic came from out of the list.
		return board.getBoardId() != repostBoardId;
	}

	@Override
	protected String publish(PostsService postsService, String title, String content) {
		return postsService.repostTopic(boardId, title, content, topicModel.getTopicId(), longitude,
				latitude, locationStr, requireLocation);
	}
}
