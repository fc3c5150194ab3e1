/*
 * Fills the inherited topic list with the topics userId wrote, page by page from postsService, and
 * titles it.
 */
package com.brasanix.base.android.ui.activity.fragment;

import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

import java.util.List;

/**
 * Lists the topics a user wrote.
 */
public class UserTopicFragment extends UserGenericTopicFragment {

    protected void initSpecialViews() {
        // The default title, left in place for the logged-in user's own list or when nickName is
        // null.
        titleText.setText(mcResource.getStringId("mc_forum_user_topic"));
        // As for the replies: another user's list is titled with the user's nickname.
        if (userId != new UserServiceImpl(activity).getLoginUserId() && nickName != null) {
            titleText.setText(nickName);
        }
    }

    protected List<TopicModel> getGenericTopicModelList(int page, int pageSize) {
        return postsService.getUserTopicList(userId, page, pageSize);
    }
}
