// Shell: its job comes with a later issue.
package com.brasanix.base.android.ui.activity.adapter;

import android.view.View;

import com.brasanix.forum.android.model.PostsNoticeModel;

/**
 * The rows of a notice list.
 */
public class PostsNoticeListAdapter {

	public interface PostsNoticeClickListener {
		void onUserHomeClick(View view, PostsNoticeModel model);

		void onReplyNoticeClick(View view, PostsNoticeModel model, long pageFrom);

		void onPostsNoticeClick(View view, PostsNoticeModel model);
	}
}
