/*
 * Shows the topics a forum search returns for a keyword, optionally limited to one board, in a
 * pull-to-refresh list with ads mixed in. A refresh resets currentPage to 1 and replaces the list.
 * Scrolling to the bottom loads the next page and appends it. Both tasks run the search and the ad
 * request on a background thread, then update the adapter and the list footer on the UI thread.
 * The ad request's callback files each ad list in the adapter's ad map under its page number. When
 * a refresh replaces the list, the picture URLs of dropped topics are kept so the next refresh can
 * recycle their bitmaps.
 */
package com.brasanix.base.android.ui.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.brasanix.base.forum.android.util.MCForumSearchUtil;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.MCLogUtil;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索功能
 *
 */
public class SearchTopicListActivity extends BaseActivity implements MCConstant,
        MCAdInitDataDelegate {

    private final String TAG = "SearchTopicListActivity";

    private LayoutInflater inflater;
    private Button backBtn;
    private Button searchBtn;
    private TextView keywordBtn;
    private EditText searchEdit;
    private PullToRefreshListView pullToRefreshListView;

    /**
     * Results now shown. A refresh replaces it with the new page, load more replaces it with a
     * copy extended by the next page, and searchClick sets it to an empty list.
     */
    private List<TopicModel> topicList;
    /**
     * Filled in the refresh task's onPostExecute and recycled in the next refresh's onPreExecute,
     * so bitmaps are freed one refresh late.
     */
    private List<String> refreshimgUrls;

    // currentPage是用来记录到达，别刷新和加载更多的过程中的page
    private int currentPage = 1;

    private TopicListAdapter adapter;

    private String boardNameStr;
    /**
     * Static, so all instances of this activity share it. initData sets it from the intent and
     * searchClick sets it from the edit box. The search tasks and the ad request read it.
     */
    private static String keywordStr;

    private PostsService postsService;
    private long boardIdSearch;
    private MCAdHelper mcAdHelper;
    /**
     * Parsed from a resource string and passed as the last argument of the ad position
     * calculation.
     */
    private int AD_NUM;
    private long userId = 0;
    /**
     * Sent as the task parameter, the page size of each search call, and an argument of the
     * adapter and the ad position calculation.
     */
    private int pageSize = 20;

    /**
     * 0 means not set yet. initData then reads it from resources.
     */
    private int adPostion = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first, because the base class is relied on to call initData,
        // initViews and initWidgetActions; pullToRefreshListView is null until then. AD_NUM and
        // adPostion are read in initData, so the adapter and the first refresh use them.
        super.onCreate(savedInstanceState);
        pullToRefreshListView.onRefreshWithOutListener();
        onRefreshs();
    }

    @Override
    protected void initData() {
        // new Integer(String) throws NumberFormatException if the resource text is not a whole
        // number.
        AD_NUM = new Integer(getResources().getString(resource.getStringId("mc_forum_ad_num")));
        if(adPostion == 0){
            adPostion = new Integer(getResources().getString(resource.getStringId("mc_forum_search_topic_position")));
        }

        inflater = LayoutInflater.from(this);
        mcAdHelper = new MCAdHelper(this);

        userId = new UserServiceImpl(this).getLoginUserId();

        // Defaults to 0 when the extra is missing. A positive id selects the board-search hint in
        // initViews and is passed to every search call.
        boardIdSearch = getIntent().getLongExtra("boardId", 0);
        boardNameStr = getIntent().getStringExtra("boardName");
        keywordStr = getIntent().getStringExtra("keyword");

        postsService = new PostsServiceImpl(this);

        topicList = new ArrayList<TopicModel>();
        refreshimgUrls = new ArrayList<String>();

    }

    @Override
    protected void initViews() {
        setContentView(resource.getLayoutId("mc_forum_search_topic_list_activity"));

        backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
        keywordBtn = (TextView) findViewById(resource.getViewId("mc_forum_keyword_btn"));
        searchBtn = (Button) findViewById(resource.getViewId("mc_forum_search_btn"));
        searchEdit = (EditText) findViewById(resource.getViewId("mc_forum_search_edit"));
        pullToRefreshListView = (PullToRefreshListView) findViewById(resource
                .getViewId("mc_forum_lv"));

        // The adapter starts with the empty topicList. Each task later hands it a list of its own
        // through setTopicList.
        adapter = new TopicListAdapter(this, topicList,null, mHandler,
                inflater, mcAdHelper, pageSize, asyncTaskLoaderImage, adPostion,null,null);
        pullToRefreshListView.setAdapter(adapter);


        // "".equals(null) is false, so a missing board name also falls to the else branch and
        // shows the default title.
        if (!"".equals(boardNameStr) && boardNameStr != null) {
            keywordBtn.setText(boardNameStr);
        } else {
            keywordBtn.setText(resource.getStringId("mc_forum_search_title"));
        }
        if (boardIdSearch > 0) {
            searchEdit.setHint(resource.getStringId("mc_forum_search_division_board"));
        } else {
            searchEdit.setHint(resource.getStringId("mc_forum_search_keywords"));
        }
        // The keyword from the intent is shown in the hint color with the cursor at its end.
        // Clicking the box switches it to the normal color.
        searchEdit.setText(keywordStr);
        searchEdit.setTextColor(getResources().getColor(resource.getColorId("mc_forum_input_hint_text_color")));
        Editable editable = searchEdit.getText();
        Selection.setSelection(editable, editable.length());
    }

    @Override
    protected void initWidgetActions() {
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                back();
            }
        });

        keywordBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Repeats the search with the stored keywordStr. Text typed but not yet submitted
                // is not used.
                SearchTopicListActivity.this.onRefreshs();
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                searchClick();

            }
        });

        searchEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MCLogUtil.d(TAG, keywordStr + "---->");
                searchEdit.setTextColor(getResources().getColor(resource.getColorId("mc_forum_input_normal_text_color")));
                Editable editable = searchEdit.getText();
                Selection.setSelection(editable, editable.length());
            }
        });

        searchEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter starts a search, so one press does not search twice.
                // The code clears and restores focusability to drop focus while the keyboard
                // hides. Returning false lets the EditText handle the key as well.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    searchEdit.setFocusable(false);
                    searchEdit.setFocusableInTouchMode(true);
                    hideSoftKeyboard();
                    searchClick();
                }

                searchEdit.setFocusable(true);
                return false;
            }
        });

        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        SearchTopicListActivity.this.onRefreshs();
                    }
                });

        pullToRefreshListView
                .setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {

                    @Override
                    public void onRefresh() {
                        SearchTopicListActivity.this.onLoadMore();
                    }
                });
    }

    /**
     * Checks the input in order. Example: "android tips" has 12 characters, so it passes the empty
     * check, fails the length check (over 10), and no search runs. A search also needs
     * MCForumSearchUtil.isSearchEnable() to return true.
     */
    public void searchClick() {
        String searchEditStr = searchEdit.getText().toString();

        if ("".equals(searchEditStr)) {
            Toast.makeText(this, resource.getStringId("mc_forum_no_keywords"), Toast.LENGTH_SHORT)
                    .show();
        } else if (searchEditStr.length() > 10) {
            Toast.makeText(this, resource.getStringId("mc_forum_keywords_length_warn"),
                    Toast.LENGTH_SHORT).show();
        } else if (MCForumSearchUtil.isSearchEnable()) {
            // Empties the visible list first, so old results do not stay on screen while the new
            // search runs. keywordStr is set before onRefreshs because the background task reads
            // it.
            topicList = new ArrayList<TopicModel>();
            adapter.setTopicList(topicList);
            adapter.notifyDataSetInvalidated();
            adapter.notifyDataSetChanged();
            keywordStr = searchEditStr;
            pullToRefreshListView.onRefreshWithOutListener();
            onRefreshs();
        } else {
            Toast.makeText(this, resource.getStringId("mc_forum_search_over_times"),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        keywordBtn.setEnabled(true);
    }

    public void onRefreshs() {
        // pageSize is boxed into the Object parameter array and cast back to Integer in
        // doInBackground.
        new RefreshTopicInfoAsyncTask().execute(pageSize);
    }

    public void onLoadMore() {
        new GetMoreTopicInfoAsyncTask().execute(pageSize);
    }

    private class RefreshTopicInfoAsyncTask extends AsyncTask<Object, Void, List<TopicModel>> {

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread before doInBackground, so the search is sure to
            // read page 1.
            currentPage = 1;
            pullToRefreshListView.setSelection(0);

            // Replaces the adapter's ad map with an empty one, dropping ads filed for the previous
            // results.
            initDataOnPreExecute();
            // The bitmaps that the previous search dropped are recycled before new images load.
            if(refreshimgUrls!=null && !refreshimgUrls.isEmpty() && refreshimgUrls.size()>0){
                asyncTaskLoaderImage.recycleBitmaps(refreshimgUrls);
            }
        }

        @Override
        protected List<TopicModel> doInBackground(Object... params) {

            // This local shadows the field but carries the same value.
            int pageSize = (Integer) params[0];

            // Runs on the background thread. getDataDoInBackground then starts the ad request for
            // this page, whose callback may come after onPostExecute.
            List<TopicModel> topicList = postsService.searchTopicList(userId, boardIdSearch,
                    keywordStr, currentPage, pageSize);
            getDataDoInBackground(topicList,currentPage);
            return topicList;
        }

        @Override
        protected void onPostExecute(List<TopicModel> topicModelList) {

            pullToRefreshListView.onRefreshComplete();

            // For onBottomRefreshComplete, BOTTOM_DONE is used when nothing more can be loaded
            // and BOTTOM_MORE when more can follow.
            if (topicModelList != null) {
                // An empty result still counts as a search for MCForumSearchUtil and closes the
                // footer with BOTTOM_DONE.
                if (topicModelList.isEmpty()) {
                    MCForumSearchUtil.monitorSearchAction();
                    pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_DONE);
                } else if (!StringUtil.isEmpty(topicModelList.get(0).getErrorCode())) {
                    Toast.makeText(
                            SearchTopicListActivity.this,
                            MCForumErrorUtil.convertErrorCode(SearchTopicListActivity.this,
                                    topicModelList.get(0).getErrorCode()), Toast.LENGTH_SHORT)
                            .show();
                    pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
                } else {
                    // Must run before topicList is replaced further down, because getRefreshImgUrl
                    // compares the old list with the new result.
                    refreshimgUrls = getRefreshImgUrl(topicModelList);

                    updateDataOnPostExecute(topicModelList);
                    MCForumSearchUtil.monitorSearchAction();
                    adapter.setTopicList(topicModelList);
                    adapter.notifyDataSetInvalidated();
                    adapter.notifyDataSetChanged();

                    // totalNum comes from the first element. Example: totalNum 45 with 20 topics
                    // returned leaves BOTTOM_MORE; totalNum 12 with 12 returned gives BOTTOM_DONE.
                    if (topicModelList.get(0).getTotalNum() > topicModelList.size()) {
                        pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
                    } else {
                        pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_DONE);
                    }
                    topicList = topicModelList;
                }
            } else{
                // A null result ends loading with BOTTOM_DONE, so the bottom listener offers no
                // more pages.
                pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_DONE);
            }

        }

    }

    private class GetMoreTopicInfoAsyncTask extends AsyncTask<Object, Void, List<TopicModel>> {

        @Override
        protected void onPreExecute() {
            // Incremented on the UI thread before the background search reads it. The error branch
            // and the null branch undo it, so the next attempt asks for the same page.
            currentPage++;

        }

        @Override
        protected List<TopicModel> doInBackground(Object... params) {

            int pageSize = (Integer) params[0];

            List<TopicModel> topicList = postsService.searchTopicList(userId, boardIdSearch,
                    keywordStr, currentPage, pageSize);
            getDataDoInBackground(topicList,currentPage);
            return topicList;
        }

        @Override
        protected void onPostExecute(List<TopicModel> topicModelList) {

            if (topicModelList != null) {
                if (topicModelList.isEmpty()) {
                    pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_DONE);
                } else if (!StringUtil.isEmpty(topicModelList.get(0).getErrorCode())) {
                    currentPage--;
                    Toast.makeText(
                            SearchTopicListActivity.this,
                            MCForumErrorUtil.convertErrorCode(SearchTopicListActivity.this,
                                    topicModelList.get(0).getErrorCode()), Toast.LENGTH_SHORT)
                            .show();
                    pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
                } else {

                    updateDataOnPostExecute(topicModelList);

                    // Builds a new list from the old results plus the new page and hands it to the
                    // adapter. Example with totalNum 45: pages 1 and 2 give 40 < 45 (BOTTOM_MORE),
                    // and page 3 adds 5, giving 45 (BOTTOM_DONE).
                    List<TopicModel> tempList = new ArrayList<TopicModel>();
                    tempList.addAll(topicList);
                    tempList.addAll(topicModelList);
                    adapter.setTopicList(tempList);
                    adapter.notifyDataSetInvalidated();
                    adapter.notifyDataSetChanged();

                    if (topicModelList.get(0).getTotalNum() > tempList.size()) {
                        pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
                    } else {
                        pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_DONE);
                    }

                    topicList = tempList;

                }
            } else{
                currentPage--;
                pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
            }

        }

    }

    /**
     * Called at the start of every refresh, so ad entries of earlier pages never outlive their
     * results.
     */
    @Override
    public void initDataOnPreExecute() {
        // 初始化广告数据
        adapter.setAdHashMap(new HashMap<Integer, List<AdModel>>());

    }

    /**
     * Runs on the task's background thread. For a non-empty result with no error, it works out
     * where ads go, using refresh positions for page 1 and load-more positions for later pages,
     * then asks for the ads with the current keyword. The delegate files the returned ads under
     * the page number and refreshes the adapter.
     */
    @Override
    public void getDataDoInBackground(List result,int page) {

        List<TopicModel> topicList = (List<TopicModel>)result;

        if (topicList != null && !topicList.isEmpty()) {

            if (StringUtil.isEmpty(topicList.get(0).getErrorCode())) {

                boolean isRefresh = false;
                List<Integer> positions = new ArrayList<Integer>();
                if(page == 1){
                    isRefresh = true;
                    positions = MCPositionUtil.createRefreshPosition(adPostion, pageSize, topicList.size(), AD_NUM);
                }else{
                    isRefresh = false;
                    positions = MCPositionUtil.createMorePosition(adPostion, pageSize, topicList.size(), AD_NUM);
                }
                //调用广告
                MCAdExhibitionHelper.getAdData(this, toString()
                        , isRefresh, positions, mcAdHelper, keywordStr, new MCAdGetViewDelegate() {

                            @Override
                            public void updateMCAdView(List<AdModel> list) {

                                // Falls back to a new map if the adapter has none, so the first
                                // callback always has a map to store into.
                                HashMap<Integer, List<AdModel>> adHashMap = adapter.getAdHashMap();
                                if (adHashMap == null) {
                                    adHashMap = new HashMap<Integer, List<AdModel>>();
                                }
                                adHashMap.put(new Integer(page), list);
                                //更新适配器广告数据
                                adapter.setAdHashMap(adHashMap);
                                adapter.notifyDataSetInvalidated();
                                adapter.notifyDataSetChanged();

                            }
                        }, appKey);

            }
        }

    }

    /**
     * Tags each topic with currentPage, the same number getDataDoInBackground used as the ad map
     * key. It assumes a non-null list, which both tasks ensure before calling it.
     */
    @Override
    public void updateDataOnPostExecute(List result) {

        List<TopicModel> topicModelList = (List<TopicModel>)result;

        int size = topicModelList.size();
        for (int i = 0; i < size; i++) {
            topicModelList.get(i).setPage(currentPage);
        }
    }

    /**
     * The 100x100 picture URLs of the topics shown now whose picture is not in the new result, so
     * the next search can recycle them.
     */
    private List<String> getRefreshImgUrl(List<TopicModel> topicModelList) {
        // Topics without a picture are skipped. Example: the old list shows pictures a, b and c,
        // and the new result has b. The method returns the 100x100 URLs for a and c.
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < topicList.size(); i++) {
            TopicModel model = topicList.get(i);
            if (!StringUtil.isEmpty(model.getPicPath()) && !isExit(model, topicModelList)) {
                list.add(AsyncTaskLoaderImage.formatUrl(model.getBaseUrl() + model.getPicPath(), "100x100"));
            }
        }
        return list;
    }

    /**
     * Linear scan that matches on equal non-empty picture paths only. It returns false for an
     * empty result, so every old picture counts as dropped.
     */
    private boolean isExit(TopicModel model, List<TopicModel> result) {
        boolean b = false;
        for (int i = 0, j = result.size(); i < j; i++) {
            TopicModel model2 = result.get(i);
            if (!StringUtil.isEmpty(model.getPicPath()) && !StringUtil.isEmpty(model2.getPicPath())
                    && model.getPicPath().equals(model2.getPicPath())) {
                b = true;
                break;
            }
        }
        return b;
    }

    @Override
    protected List<String> getRecycledImgUrls() {
        // Returns null, so this class hands no URLs for recycling through this hook.
        return null;
    }

    /**
     * start is inclusive and end exclusive, indexing into topicList. Topics without a picture are
     * skipped, so the list can be shorter than end - start.
     */
    protected List<String> getImageURL(int start, int end) {
        List<String> imgUrls = new ArrayList<String>();
        for (int i = start; i < end; i++) {
            TopicModel model = topicList.get(i);
            if (!StringUtil.isEmpty(model.getPicPath())) {
                imgUrls.add(AsyncTaskLoaderImage.formatUrl(model.getBaseUrl() + model.getPicPath(),
                        "100x100"));
            }
        }
        return imgUrls;
    }

    protected List<String> getAllImageURL() {
        return getImageURL(0, topicList.size());
    }

}
