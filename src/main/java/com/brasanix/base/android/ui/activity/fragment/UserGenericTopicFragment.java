/*
 * Base fragment for a paged, pull-to-refresh list of one user's topics. Each subclass supplies the
 * page fetch and its own header setup. A pull from the top or a tap on the title runs RefreshTask,
 * which resets paging to page 1 and replaces the list. Reaching the bottom runs MoreTask, which
 * advances currentPage and appends. Both tasks fetch in the background through
 * getGenericTopicModelList, then request ads for that page's positions and store them in the
 * adapter keyed by page number. The shown list, currentPage and the adapter are shared by both
 * tasks and the list callbacks.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.ui.activity.delegate.MCAdGetViewDelegate;
import com.brasanix.ad.android.ui.activity.delegate.MCAdInitDataDelegate;
import com.brasanix.ad.android.ui.activity.helper.MCAdExhibitionHelper;
import com.brasanix.ad.android.ui.activity.helper.MCAdHelper;
import com.brasanix.ad.android.util.MCPositionUtil;
import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.adapter.TopicListAdapter;
import com.pelmevex.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.ad.android.util.AsyncTaskLoaderImage;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.FavoriteService;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.FavoriteServiceImpl;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses implement getGenericTopicModelList and initSpecialViews. initSpecialViews runs inside
 * initViews before the adapter is attached to the list, so a subclass may replace topicListAdapter
 * there.
 */
public abstract class UserGenericTopicFragment extends BaseListViewFragment implements MCConstant, MCAdInitDataDelegate {

    protected Button backBtn;
    protected LayoutInflater inflater;
    protected TopicListAdapter topicListAdapter;
    protected TextView titleText;
    protected PostsService postsService;
    protected FavoriteService favoriteService;
    protected long userId;
    protected String nickName;
    /**
     * The page the last request asked for. RefreshTask resets it to 1, and MoreTask increments it
     * before fetching and steps it back when the fetch fails or returns null.
     */
    protected int currentPage = 1;
    /**
     * The topics currently shown. Successful loads replace this reference with a new list rather
     * than adding to it; getRefreshImgUrl and getImageURL read it.
     */
    protected List<TopicModel> topicModelList = new ArrayList<TopicModel>();
    /**
     * Rows requested per page, also passed to MCPositionUtil to place ads within a page.
     */
    protected int pageSize = 50;
    protected MCAdHelper mcAdHelper;
    /**
     * Handed to the adapter when it is built, so the adapter gets whatever value this holds at
     * that moment.
     */
    protected TopicListAdapter.PostsClickListener postsClickListener;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    private PullToRefreshListView mPullToRefreshListView;
    private RefreshTask refreshTask;
    private MoreTask moreTask;
    /**
     * Picture URLs computed at the last successful refresh; the next refresh hands them to
     * recycleBitmaps before loading.
     */
    private List<String> refreshimgUrls;
    /**
     * Read by getDataDoInBackground to place ads on every load, and given to the adapter built in
     * initData.
     */
    protected int adPosition;

    public RelativeLayout tobBarBox;

    /**
     * Builds the services and the adapter around topicModelList. adPosition and postsClickListener
     * are read here, so the adapter gets the values their setters stored before this call.
     */
    protected void initData() {
        inflater = LayoutInflater.from(activity);
        mcAdHelper = new MCAdHelper(activity);
        postsService = new PostsServiceImpl(activity);
        favoriteService = new FavoriteServiceImpl(activity);
        topicListAdapter = new TopicListAdapter(activity, topicModelList, "", mHandler, inflater, mcAdHelper,
                pageSize, asyncTaskLoaderImage, adPosition, postsClickListener, this);
        // Starts empty so the first refresh has nothing to recycle.
        refreshimgUrls = new ArrayList<String>();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Called only after super.onCreateView has built the views, because mPullToRefreshListView
        // is set in initViews.
        mPullToRefreshListView.onRefresh(true);
        return view;
    }

    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(mcResource.getLayoutId("mc_forum_user_generic_topic_fragment"), null);
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(mcResource.getViewId("mc_forum_lv"));
        backBtn = (Button) view.findViewById(mcResource.getViewId("mc_forum_back_btn"));
        titleText = (TextView) view.findViewById(mcResource.getViewId("mc_forum_topic_list_title_btn"));
        tobBarBox = (RelativeLayout) view.findViewById(mcResource.getViewId("mc_forum_top_bar_box"));
        // Runs before setAdapter so that an adapter a subclass builds here is the one attached to
        // the list.
        initSpecialViews();
        mPullToRefreshListView.setAdapter(topicListAdapter);
        return view;
    }

    protected void initWidgetActions() {
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            public void onRefresh() {
                onRefreshs();
            }

        });

        mPullToRefreshListView.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {

            public void onRefresh() {
                onLoadMore();
            }
        });
        mPullToRefreshListView.setScrollListener(listOnScrollListener);
        backBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                activity.finish();
            }
        });

        titleText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // A tap on the title reloads from page 1, the same as a pull from the top.
                onRefreshs();
            }
        });
    }

    public int getAdPosition() {
        return adPosition;
    }

    public void setAdPosition(int adPosition) {
        this.adPosition = adPosition;
    }

    /**
     * Any unfinished refresh is cancelled before a new one starts. A cancelled AsyncTask gets
     * onCancelled instead of onPostExecute, so only the latest refresh updates the list.
     */
    public void onRefreshs() {
        if (refreshTask != null && refreshTask.getStatus() != AsyncTask.Status.FINISHED) {
            refreshTask.cancel(true);
        }
        refreshTask = new RefreshTask();
        refreshTask.execute(pageSize);
    }

    /**
     * Follows the same replace-the-running-task rule as onRefreshs, but for the bottom loader,
     * which also moves currentPage.
     */
    public void onLoadMore() {
        if (moreTask != null && moreTask.getStatus() != AsyncTask.Status.FINISHED) {
            moreTask.cancel(true);
            // The cancelled task had already advanced the page; step it back so it is asked again.
            currentPage--;
        }
        moreTask = new MoreTask();
        moreTask.execute(pageSize);
    }

    /**
     * Cancels both loaders so their onPostExecute does not run after the fragment is destroyed.
     */
    public void onDestroy() {
        super.onDestroy();
        if (refreshTask != null && refreshTask.getStatus() != AsyncTask.Status.FINISHED) {
            refreshTask.cancel(true);
        }
        if (moreTask != null && moreTask.getStatus() != AsyncTask.Status.FINISHED) {
            moreTask.cancel(true);
        }
    }

    private class RefreshTask extends AsyncTask<Integer, Void, List<TopicModel>> {

        protected void onPreExecute() {
            // Reset before the background fetch reads it, so a refresh asks for page 1 whatever
            // MoreTask left behind.
            currentPage = 1;
            // Clears the ad map so ads stored for earlier pages are dropped.
            initDataOnPreExecute();
            if (refreshimgUrls != null && !refreshimgUrls.isEmpty() && refreshimgUrls.size() > 0) {
                // These are the pictures of topics the previous refresh dropped from the list.
                asyncTaskLoaderImage.recycleBitmaps(refreshimgUrls);
            }
        }

        protected List<TopicModel> doInBackground(Integer... params) {
            int pageSize = params[0];
            List<TopicModel> topicList = getGenericTopicModelList(currentPage, pageSize);
            // Requests ads for this page before the result goes back to the UI thread.
            getDataDoInBackground(topicList, currentPage);
            return topicList;
        }

        protected void onPostExecute(List<TopicModel> result) {
            super.onPostExecute(result);
            mPullToRefreshListView.onRefreshComplete();
            if (result != null) {
                if (result.isEmpty()) {
                    topicListAdapter.setTopicList(result);
                    topicListAdapter.notifyDataSetInvalidated();
                    topicListAdapter.notifyDataSetChanged();
                    // Empty page 1 clears the list; BOTTOM_DONE is the state also used when there
                    // is no next page.
                    mPullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_DONE);
                } else {
                    // A failure comes back as a non-empty error code on the first topic. In that
                    // case the shown list is kept and the bottom is set to BOTTOM_MORE.
                    if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
                        Toast.makeText(activity,
                                MCForumErrorUtil.convertErrorCode(activity, result.get(0).getErrorCode()),
                                Toast.LENGTH_SHORT).show();
                        mPullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
                    } else {
                        // Must run before topicModelList is replaced at the end of this branch,
                        // because it compares the old list against the new result.
                        refreshimgUrls = getRefreshImgUrl(result);
                        updateDataOnPostExecute(result);
                        mPullToRefreshListView.onRefreshComplete();
                        topicListAdapter.setTopicList(result);
                        topicListAdapter.notifyDataSetInvalidated();
                        topicListAdapter.notifyDataSetChanged();
                        // hasNext is read from the first topic only; 1 means another page exists.
                        if (result.get(0).getHasNext() == 1) { // 是否有下一页
                            mPullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
                        } else {
                            mPullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_DONE);
                        }
                        // The result list itself becomes the shown list, so a following MoreTask
                        // appends to it.
                        topicModelList = result;
                    }
                }
            } else {
                // A null result shows a no-data warning and leaves the list and the bottom state
                // as they were.
                Toast.makeText(activity,
                        getString(mcResource.getStringId("mc_forum_warn_no_such_data")),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Loads the next page and appends it after the shown topics.
     */
    private class MoreTask extends AsyncTask<Integer, Void, List<TopicModel>> {

        protected void onPreExecute() {
            // Advanced before the fetch. For example, from page 1 it asks for page 2; if that
            // returns null or an error code, currentPage goes back to 1, so the next load asks for
            // page 2 again.
            currentPage++;
        }

        protected List<TopicModel> doInBackground(Integer... params) {
            int pageSize = params[0];
            List<TopicModel> topicList = getGenericTopicModelList(currentPage, pageSize);
            getDataDoInBackground(topicList, currentPage);
            return topicList;
        }

        protected void onPostExecute(List<TopicModel> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.isEmpty()) {
                    // An empty page ends paging without stepping currentPage back.
                    mPullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_DONE);
                } else {
                    if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
                        currentPage--;
                        Toast.makeText(activity,
                                MCForumErrorUtil.convertErrorCode(activity, result.get(0).getErrorCode()),
                                Toast.LENGTH_SHORT).show();
                        mPullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
                    } else {
                        updateDataOnPostExecute(result);
                        // A new list is built from the old and new topics and then replaces
                        // topicModelList, so the old list object is left unchanged.
                        List<TopicModel> list = new ArrayList<TopicModel>();
                        list.addAll(topicModelList);
                        list.addAll(result);
                        topicListAdapter.setTopicList(list);
                        topicListAdapter.notifyDataSetInvalidated();
                        topicListAdapter.notifyDataSetChanged();
                        if (result.get(0).getHasNext() == 1) { // 是否有下一页
                            mPullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
                        } else {
                            mPullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_DONE);
                        }
                        topicModelList = list;
                    }
                }
            } else {
                // A null result counts as a failure: the page number is given back and the bottom
                // returns to BOTTOM_MORE.
                currentPage--;
                mPullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
            }
        }
    }

    /**
     * Called from doInBackground on a worker thread. The tasks treat a null list, an empty list
     * and a first topic carrying an error code as three distinct outcomes.
     */
    protected abstract List<TopicModel> getGenericTopicModelList(int page, int pageSize);

    /**
     * Called from initViews after the shared views are found and before the adapter is attached.
     */
    protected abstract void initSpecialViews();

    /**
     * Runs in RefreshTask.onPreExecute, so each refresh starts with no stored ads.
     */
    public void initDataOnPreExecute() {
        topicListAdapter.setAdHashMap(new HashMap<Integer, List<AdModel>>());
    }

    /**
     * Skips ads for null, empty or failed results. Page 1 uses refresh positions and later pages
     * use more positions, both built from adPosition, pageSize, the result size and AD_NUM. When
     * ads arrive, the callback stores them in the adapter's map under this page number, creating
     * the map if it is missing, and redraws the list. A second delivery for the same page
     * overwrites the first.
     */
    public void getDataDoInBackground(final List result, final int page) {
        if (result != null && !result.isEmpty() && StringUtil.isEmpty(((TopicModel) result.get(0)).getErrorCode())) {
            boolean isRefresh = false;

            List<Integer> positions;

            if (page == 1) {
                isRefresh = true;
                positions = MCPositionUtil.createRefreshPosition(adPosition, pageSize, result.size(), AD_NUM);
            } else {
                positions = MCPositionUtil.createMorePosition(adPosition, pageSize, result.size(), AD_NUM);
            }
            MCAdExhibitionHelper.getAdData(activity, toString(), isRefresh, positions, mcAdHelper, null, new MCAdGetViewDelegate() {

                public void updateMCAdView(List<AdModel> arrayList) {
                    HashMap<Integer, List<AdModel>> adHashMap = topicListAdapter.getAdHashMap();

                    if(adHashMap == null){
                        adHashMap = new HashMap<Integer, List<AdModel>>();
                    }
                    adHashMap.put(new Integer(page), arrayList);

                    topicListAdapter.setAdHashMap(adHashMap);
                    topicListAdapter.notifyDataSetInvalidated();
                    topicListAdapter.notifyDataSetChanged();
                }
            }, appKey);
        }
    }

    /**
     * Stamps every topic with currentPage as it stands when onPostExecute runs, which is the page
     * just loaded: 1 after a refresh, or 3 after the third page is fetched.
     */
    public void updateDataOnPostExecute(List result) {
        int size = result.size();
        for (int i = 0; i < size; i++) {
            ((TopicModel) result.get(i)).setPage(currentPage);
        }
    }

    /**
     * The 100x100 picture URLs of the topics shown now whose picture is not in the new result, so
     * the next refresh can recycle them.
     */
    private List<String> getRefreshImgUrl(List<TopicModel> result) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < topicModelList.size(); i++) {
            TopicModel topicModel = topicModelList.get(i);
            // Topics are compared by picture path alone, so a path that stays in the new result
            // keeps its bitmap even if its base URL changed.
            if (!StringUtil.isEmpty(topicModel.getPicPath()) && !isExit(topicModel, result)) {
                list.add(AsyncTaskLoaderImage.formatUrl(topicModel.getBaseUrl() + topicModel.getPicPath(), "100x100"));
            }
        }
        return list;
    }

    /**
     * Returns true when any topic in result has the same non-empty picture path as topicModel; an
     * empty result gives false.
     */
    private boolean isExit(TopicModel topicModel, List<TopicModel> result) {
        boolean bool = false;
        int size = result.size();
        for (int i = 0; i < size; i++) {
            TopicModel model = result.get(i);
            if (!StringUtil.isEmpty(topicModel.getPicPath()) && !StringUtil.isEmpty(model.getPicPath()) && topicModel.getPicPath().equals(model.getPicPath())) {
                bool = true;
                break;
            }
        }
        return bool;
    }


    /**
     * start is inclusive and end exclusive over topicModelList. Topics without a picture are
     * skipped, so the result can be shorter than end - start: for example, two URLs for the range
     * 0 to 3 when one topic has no picture.
     */
    protected List<String> getImageURL(int start, int end) {
        List<String> imgUrls = new ArrayList<String>();
        for (int i = start; i < end; i++) {
            TopicModel topicModel = topicModelList.get(i);
            if(!StringUtil.isEmpty(topicModel.getPicPath())){
                imgUrls.add(AsyncTaskLoaderImage.formatUrl(topicModel.getBaseUrl()+topicModel.getPicPath(), "100x100"));
            }
        }
        return imgUrls;
    }

    /**
     * Covers the whole shown list, from index 0 to its size.
     */
    @Override
    protected List<String> getAllImageURL() {
        return getImageURL(0, topicModelList.size());
    }

    public TopicListAdapter.PostsClickListener getPostsClickListener() {
        return postsClickListener;
    }

    public void setPostsClickListener(TopicListAdapter.PostsClickListener postsClickListener) {
        this.postsClickListener = postsClickListener;
    }

}
