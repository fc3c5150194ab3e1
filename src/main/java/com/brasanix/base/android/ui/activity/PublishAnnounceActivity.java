/*
 * Uses the publish flow of PublishTopicActivity with its own layout, label and draft id and with
 * the board picker hidden. The sending goes through publishAnnounce for the board the screen
 * already holds.
 */
package com.brasanix.base.android.ui.activity;

import android.view.View;

import com.brasanix.forum.android.service.PostsService;

/**
 * Publishes an announcement in the board of the extras "boardId" and "boardName", or, with board
 * 0, for the whole forum. Moderators announce in their boards, admins anywhere.
 */
public class PublishAnnounceActivity extends PublishTopicActivity {

	{
		// Draft id 4, so this screen's draft is kept under "draft4", apart from the poll screen's
		// id 2.
		draftId = 4L;
	}

	@Override
	protected String getLayoutName() {
		// The subclass's own layout name, in place of the base screen's.
		return "mc_forum_publish_announce_activity";
	}

	@Override
	protected void initViews() {
		super.initViews();
		titleLabelText.setText(resource.getStringId("mc_forum_publish_announce"));
		selectBoardImg.setVisibility(View.GONE);
	}

	@Override
	protected String publish(PostsService postsService, String title, String content) {
		return postsService.publishAnnounce(boardId, title, content);
	}
}
