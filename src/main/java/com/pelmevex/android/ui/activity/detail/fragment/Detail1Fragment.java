/*
 * Shows one info topic as a list whose header holds the topic's title, time, source and body, with
 * replies loaded below a page at a time. The host must call setInfoTopicModel before the view is
 * built, because initViews and onRefresh read the model without a null check. initViews fills the
 * header and wires the bottom-refresh listener, and onActivityCreated then starts the base class's
 * post task through onRefresh. Each scroll to the bottom starts a PostsByDescAsyncTask, which
 * fetches the next page of 20 posts and adds their replies to replyModelList, the list the adapter
 * was given.
 */
package com.pelmevex.android.ui.activity.detail.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.android.model.InfoTopicModel;
import com.pelmevex.android.ui.activity.detail.fragment.adapter.Detail1FragmentItemAdapter;
import com.pelmevex.android.ui.activity.helper.ABMGlobalHelper;
import com.pelmevex.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.pelmevex.android.util.ABMInfoUtil;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.PostsModel;
import com.brasanix.forum.android.model.ReplyModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Detail1Fragment extends BaseDetailFragment{
    private LinearLayout detail1FragmentPagerItem;
    private LinearLayout detail1FragmentPagerItemContent;
    private PullToRefreshListView detail1Listview;
    private Detail1FragmentItemAdapter detail1FragmentItemAdapter;
    private InfoTopicModel infoTopicModel;
    /**
     * Replies shown under the header; the same list is handed to the adapter in initViews, and
     * onPostExecute changes it in place and then notifies the adapter.
     */
    private List<ReplyModel> replyModelList;
    private PostsService postsService;
    //分页获取帖子回复的页码
    private int page = 1;
    /**
     * Reply total taken from the latest post of type 1; onPostExecute compares it with the loaded
     * count to decide whether the footer offers more.
     */
    private int totalNum = 0;

    public Detail1Fragment () {

    }

    /**
     * Must run before the view is created, since initViews and onActivityCreated call into the
     * model directly.
     */
    public void setInfoTopicModel(InfoTopicModel infoTopicModel) {
        this.infoTopicModel = infoTopicModel;
    }

    public static Detail1Fragment newInstance() {
        Detail1Fragment infoListFragment = new Detail1Fragment();
        return infoListFragment;
    }

    @Override
    protected void initData() {
        super.initData();
        // Creates the image lists, caches and task list per instance; asyncTaskList has to exist
        // before onRefresh or the bottom listener adds tasks to it.
        originalImageUrlList = new ArrayList<>();
        imageUrlList = new ArrayList<>();
        asyncTaskList = new ArrayList<>();
        replyModelList = new ArrayList<ReplyModel>();
        bitMapCache = new HashMap<>();
        imageViewCache = new HashMap<>();
        postsService = new PostsServiceImpl(getActivity());
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initViews(inflater, container, savedInstanceState);

        // Key is built from the topic, so topic 57 gives "detail57".
        imageCacheKey = "detail" + infoTopicModel.getTopicId();

        detail1FragmentPagerItem = (LinearLayout) inflater.inflate(infoResource.getLayoutId("detail1_fragment_pager_item"), container, false);
        detailListview = (PullToRefreshListView) detail1FragmentPagerItem.findViewById(infoResource.getViewId("detail1_listview"));

        // Inflated without a parent because this layout becomes the list header below rather than
        // a child of the container.
        detail1FragmentPagerItemContent = (LinearLayout) inflater.inflate(infoResource.getLayoutId("detail1_fragment_pager_item_content"), null, false);
        mcAdViewBox =  (RelativeLayout) detail1FragmentPagerItemContent.findViewById(infoResource.getViewId("mc_ad_box"));
        mcAdViewTopBox = (RelativeLayout) detail1FragmentPagerItemContent.findViewById(infoResource.getViewId("mc_ad_box_top"));
        detailLine = detail1FragmentPagerItemContent.findViewById(infoResource.getViewId("detail1_line"));
        detailSourceName = (TextView) detail1FragmentPagerItemContent.findViewById(infoResource.getViewId("detail1_source_name"));
        detailTitle = (TextView) detail1FragmentPagerItemContent.findViewById(infoResource.getViewId("detail1_title"));
        detailContent = (LinearLayout) detail1FragmentPagerItemContent.findViewById(infoResource.getViewId("detail1_content"));
        detailTime = (TextView) detail1FragmentPagerItemContent.findViewById(infoResource.getViewId("detail1_time"));
        detailTime2 = (TextView) detail1FragmentPagerItemContent.findViewById(infoResource.getViewId("detail1_time2"));
        detailLoading = (TextView) detail1FragmentPagerItemContent.findViewById(infoResource.getViewId("detail1_loading"));
        detailLinkBtn = (Button) detail1FragmentPagerItemContent.findViewById(infoResource.getViewId("detail1_link_btn"));

        detailTitle.setText(infoTopicModel.getTitle());
        String time = ABMInfoUtil.convertTime(infoTopicModel.getCreateTime());
        detailTime.setText(time);
        detailTime2.setText(time);
        detailSourceName.setText(infoTopicModel.getSourceName());

        // For source type 2, the divider, title and first time view are hidden and the second time
        // view is shown, which already holds the same text.
        if (infoTopicModel.getSourceType() == 2) {
            detailLine.setVisibility(View.GONE);
            detailTitle.setVisibility(View.GONE);
            detailTime.setVisibility(View.GONE);
            detailTime2.setVisibility(View.VISIBLE);
        }

        // The header is added before the adapter is set and passed as not selectable, so the topic
        // body does not act as a reply row.
        detailListview.addHeaderView(detail1FragmentPagerItemContent, null, false);
        detail1FragmentItemAdapter = new Detail1FragmentItemAdapter(getActivity(), replyModelList);
        detail1FragmentItemAdapter.setInfoTopicModel(infoTopicModel);
        detailListview.setAdapter(detail1FragmentItemAdapter);
        // Only bottom loading is used; each bottom refresh records its task in asyncTaskList
        // before executing it.
        detailListview.removePullToRefreshLayout();
        detailListview.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {
            @Override
            public void onRefresh() {
                PostsByDescAsyncTask postsByDescAsyncTask = new PostsByDescAsyncTask();
                asyncTaskList.add(postsByDescAsyncTask);
                postsByDescAsyncTask.execute();
            }
        });


        getDataDoInBackground(null, new Integer(0));

        return detail1FragmentPagerItem;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onDetailFragmentSelectedListener.onCallPrevActivity();
        onRefresh(true);
    }

    @Override
    protected void initWidgetActions() {
    }

    /**
     * Resets page to 1, so the next bottom load starts over and clears the old replies; isCache is
     * passed to the base task and is true on first display.
     */
    public void onRefresh(boolean isCache) {
        page = 1;
        long boardId = infoTopicModel.getBoardId();
        long topicId = infoTopicModel.getTopicId();
        ABMGlobalHelper.GetInfoPostAsyncTask getInfoPostAsyncTask = getBaseInfoPostAsyncTask(boardId, topicId, isCache);
        asyncTaskList.add(getInfoPostAsyncTask);
        getInfoPostAsyncTask.execute();
    }

    /**
     * Loads posts in descending order, 20 per page, off the main thread, using page as it stands
     * when doInBackground runs. onPostExecute advances page only on a good result, so after an
     * error or an empty page the same page is asked for again.
     */
    private class PostsByDescAsyncTask extends AsyncTask<Void, Void, List<PostsModel>> {
        @Override
        protected List<PostsModel> doInBackground(Void... params) {
            List<PostsModel> postsModelList = postsService.getPostsByDesc(infoTopicModel.getBoardId(), infoTopicModel.getTopicId(), page, 20);
            return postsModelList;
        }

        @Override
        protected void onPostExecute(List<PostsModel> postsModelList) {
            // A null result closes the footer as if no pages remain.
            if (postsModelList != null) {
                if (postsModelList.isEmpty()) {
                    detailListview.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_DONE);
                } else if (!StringUtil.isEmpty(postsModelList.get(0).getErrorCode())) {
                    detailListview.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
                    Toast.makeText(getActivity(), MCForumErrorUtil.convertErrorCode(getActivity(), postsModelList.get(0).getErrorCode()), Toast.LENGTH_SHORT).show();
                } else {
                    // Page 1 replaces the list instead of adding to it, so a refresh does not
                    // duplicate replies.
                    if (page == 1) {
                        replyModelList.clear();
                    }
                    for (int i = 0; i < postsModelList.size(); i++) {
                        PostsModel postsMode = postsModelList.get(i);
                        // Type-1 posts carry the total and are not listed. Other posts add their
                        // reply stamped with the total seen so far, so a reply that comes before
                        // the type-1 post keeps the older total, for example 0 on the first load.
                        if (postsMode.getPostType() == 1) {
                            totalNum = postsMode.getTotalNum();
                        }
                        if (postsMode.getPostType() != 1) {
                            ReplyModel replyModel = postsMode.getReply();
                            replyModel.setTotalNum(totalNum);
                            replyModelList.add(replyModel);
                        }
                    }
                    detail1FragmentItemAdapter.notifyDataSetChanged();
                    // More pages remain while fewer replies are loaded than totalNum. For example,
                    // 20 loaded of 45 leaves the footer open; 45 of 45 closes it with BOTTOM_DONE.
                    if (replyModelList.size() < totalNum) {
                        detailListview.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
                    } else {
                        detailListview.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_DONE);
                    }
                    page++;
                }
            } else {
                detailListview.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_DONE);
            }
            // Runs after every branch above, so an empty reply list always ends in
            // BOTTOM_NO_DATA, overriding the state just set.
            if (replyModelList.size() == 0) {
                detailListview.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_NO_DATA);
            }
        }
    }
}
