/*
 * Lists the topics a user has replied to, reusing the paging and ad logic of
 * UserGenericTopicFragment with postsService.getUserReplyList as the page source.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.adapter.TopicListAdapter;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

import java.util.List;

public class UserReplyTopicFragment extends UserGenericTopicFragment implements MCConstant {

    /**
     * Adds nothing to the parent's onCreateView, so the parent's onRefresh(true) call on the list
     * still runs.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    /**
     * The title defaults to the reply-posts string and switches to nickName only when the viewed
     * user is not the logged-in user and a nickname was set. The adapter from initData is replaced
     * here by one whose ad position is parsed from a string resource; new Integer throws
     * NumberFormatException if that text is not a whole number.
     */
    protected void initSpecialViews() {
        titleText.setText(mcResource.getStringId("mc_forum_user_reply_posts"));
        UserService userService = new UserServiceImpl(activity);
        if (userId != userService.getLoginUserId() && nickName != null) {
            titleText.setText(nickName);
        }
        topicListAdapter = new TopicListAdapter(activity, topicModelList, "", mHandler, inflater
                , mcAdHelper, pageSize, asyncTaskLoaderImage, new Integer(getResources()
                .getString(mcResource.getStringId("mc_forum_user_joined_position"))),
                postsClickListener, this);
    }

    /**
     * Runs on the worker thread for both refresh and load more, with page numbering starting at 1.
     */
    protected List<TopicModel> getGenericTopicModelList(int page, int pageSize) {
        return postsService.getUserReplyList(userId, page, pageSize);
    }
}
