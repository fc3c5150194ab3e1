/*
 * Shows a pageable list of users in a pull-to-refresh list and answers the adapter's row clicks.
 * friendType picks which service call fills the list, and userId names whose fans or follows are
 * read; both are set before the views exist. onCreateView starts the first load by refreshing the
 * list. The refresh and bottom listeners start UserListAsyncTask for page 1 or for currentPage +
 * 1, and each task swaps a new list into userInfoList and the adapter. getImageURL and
 * getAllImageURL give the sized icon URLs of a range of rows or of all rows.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasanix.ad.android.ui.activity.helper.MCAdHelper;
import com.brasanix.ad.android.util.AsyncTaskLoaderImage;
import com.brasanix.base.android.ui.activity.adapter.FriendAdapter;
import com.brasanix.base.android.ui.activity.fragmentActivity.MsgChatRoomFragmentActivity;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.StringUtil;
import com.pelmevex.android.ui.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of users, each of whom can be followed or unfollowed: the fans (FRIEND_TYPE_FAN) or the
 * follows (FRIEND_TYPE_FOLLOW) of a user, or the users recommended to the logged-in user. A row's
 * icon opens the user's home, its message button the chat with the user.
 */
public class UserFollowFragment extends BaseListViewFragment implements FriendAdapter.FriendsClickListener {

    public static final int FRIEND_TYPE_FAN = 1;
    public static final int FRIEND_TYPE_FOLLOW = 2;
    public static final int FRIEND_TYPE_RECOMMEND = 3;

    /**
     * 1 means fans and 2 means follows; any other value, including the unset 0, lists recommended
     * users.
     */
    private int friendType;
    private long userId;
    private int pageSize = 20;
    private int currentPage = 1;
    /**
     * Replaced, not changed in place, after each successful load; the adapter is pointed at each
     * new list.
     */
    private List<UserInfoModel> userInfoList = new ArrayList<UserInfoModel>();
    private UserService userService;
    private FriendAdapter adapter;
    private PullToRefreshListView pullToRefreshListView;

    public void setFriendType(int friendType) {
        this.friendType = friendType;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    protected void initData() {
        userService = new UserServiceImpl(activity);
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(mcResource.getLayoutId("mc_forum_user_friends_fragment"), container, false);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(mcResource.getViewId("mc_forum_lv"));
        adapter = new FriendAdapter(activity, userInfoList, mHandler, asyncTaskLoaderImage, inflater, 1,
                new MCAdHelper(activity), pageSize, 0, this);
        adapter.setClickListener(this);
        pullToRefreshListView.setAdapter(adapter);
        return view;
    }

    @Override
    protected void initWidgetActions() {
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                new UserListAsyncTask().execute(1);
            }
        });
        pullToRefreshListView.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {
            public void onRefresh() {
                new UserListAsyncTask().execute(currentPage + 1);
            }
        });
        pullToRefreshListView.setScrollListener(listOnScrollListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Relies on super.onCreateView having run initViews, the only place pullToRefreshListView
        // is set. This refresh is the only start of the first load.
        pullToRefreshListView.onRefresh();
        return view;
    }

    public void onUserHomeClick(View v, UserInfoModel model) {
        MCForumHelper.gotoUserInfo(activity, mcResource, model.getUserId());
    }

    /**
     * Uses the extra names MsgChatRoomFragmentActivity reads. blackUserStatus is not passed, so
     * that screen reads 0 and offers to blacklist.
     */
    public void onMsgChatRoomClick(View v, UserInfoModel model) {
        Intent intent = new Intent(activity, MsgChatRoomFragmentActivity.class);
        intent.putExtra("chatUserId", model.getUserId());
        intent.putExtra("chatUserNickname", model.getNickname());
        startActivity(intent);
    }

    /**
     * end is exclusive: getImageURL(0, 3) gives the icons of rows 0, 1 and 2, each formatted to
     * the 100x100 size. Both bounds must lie within userInfoList.
     */
    @Override
    protected List<String> getImageURL(int start, int end) {
        List<String> imgUrls = new ArrayList<String>();
        for (int i = start; i < end; i++) {
            imgUrls.add(AsyncTaskLoaderImage.formatUrl(userInfoList.get(i).getIcon(), "100x100"));
        }
        return imgUrls;
    }

    @Override
    protected List<String> getAllImageURL() {
        return getImageURL(0, userInfoList.size());
    }

    /** Loads the page it is given: page 1 replaces the list, a later page is added to it. */
    private class UserListAsyncTask extends AsyncTask<Integer, Void, List<UserInfoModel>> {

        private int page;

        @Override
        protected List<UserInfoModel> doInBackground(Integer... params) {
            page = params[0];
            // The recommended list is the fallback and ignores userId.
            if (friendType == FRIEND_TYPE_FAN) {
                return userService.getFanList(userId, page, pageSize);
            } else if (friendType == FRIEND_TYPE_FOLLOW) {
                return userService.getFollowList(userId, page, pageSize);
            }
            return userService.getRecommendUserList(page, pageSize);
        }

        @Override
        protected void onPostExecute(List<UserInfoModel> result) {
            pullToRefreshListView.onRefreshComplete();
            // An error code on the first item marks a failure. currentPage is kept, and
            // BOTTOM_MORE lets the same page be asked for again.
            if (!result.isEmpty() && !StringUtil.isEmpty(result.get(0).getErrorCode())) {
                warnMessageByStr(MCForumErrorUtil.convertErrorCode(activity, result.get(0).getErrorCode()));
                pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
                return;
            }
            List<UserInfoModel> list = new ArrayList<UserInfoModel>();
            // Page 1 drops the shown users, since a pull to refresh replaces the whole list.
            if (page > 1) {
                list.addAll(userInfoList);
            }
            list.addAll(result);
            userInfoList = list;
            // Moves only here, after a page arrived, so currentPage + 1 in the bottom listener is
            // always the next unseen page.
            currentPage = page;
            adapter.setUserInfoList(userInfoList);
            adapter.notifyDataSetChanged();
            // No users at all gives BOTTOM_NO_DATA. The list shows more only when this page is
            // non-empty and its first user says hasNext 1; otherwise it is done, e.g. after an
            // empty page 3.
            if (userInfoList.isEmpty()) {
                pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_NO_DATA);
            } else if (!result.isEmpty() && result.get(0).getHasNext() == 1) {
                pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
            } else {
                pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_DONE);
            }
        }
    }
}
