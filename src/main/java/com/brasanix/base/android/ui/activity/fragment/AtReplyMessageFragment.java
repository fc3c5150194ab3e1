/*
 * Shows @-mention notices by reusing ReplyMessageFragment whole; only the source of each page
 * changes.
 */
package com.brasanix.base.android.ui.activity.fragment;

import com.brasanix.forum.android.model.PostsNoticeModel;

import java.util.List;

/**
 * The @-mention notices of the message screen; the list works as the reply notices' does.
 */
public class AtReplyMessageFragment extends ReplyMessageFragment {

	@Override
	protected List<PostsNoticeModel> getNoticeList(int page) {
		// The page number is passed through unchanged, and each page holds 20 notices.
		return heartMsgService.getAtNoticeList(page, 20);
	}
}
