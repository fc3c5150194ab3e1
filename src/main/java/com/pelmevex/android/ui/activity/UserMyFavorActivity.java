/*
 * Shows a paged, pull-to-refresh list of favorite topics with ads placed among them. A pull-down
 * runs FavorListTopAsyncTask, which reloads page 1 and replaces the list. A pull-up runs
 * FavorListBottomAsyncTask, which fetches the current page and appends it. On the worker thread
 * both also call getDataDoInBackground, which requests ads for that page and stores them in the
 * adapter keyed by page. The fields page, isHasNext and infoTopicList are shared by both tasks and
 * decide the list footer. Every task started is kept so onDestroy can cancel it.
 */
package com.pelmevex.android.ui.activity;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelmevex.android.constant.MCConstant;
import com.pelmevex.android.model.InfoTopicModel;
import com.pelmevex.android.ui.activity.adapter.UserMyFavorAdapter;
import com.pelmevex.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.ui.activity.delegate.MCAdGetViewDelegate;
import com.brasanix.ad.android.ui.activity.delegate.MCAdInitDataDelegate;
import com.brasanix.ad.android.ui.activity.helper.MCAdExhibitionHelper;
import com.brasanix.ad.android.ui.activity.helper.MCAdHelper;
import com.brasanix.ad.android.util.MCPositionUtil;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.FavoriteService;
import com.brasanix.forum.android.service.impl.FavoriteServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户收藏列表
 * 
 */
public class UserMyFavorActivity extends BaseActivity implements MCConstant, MCAdInitDataDelegate {

  private LayoutInflater         inflater;
  private ImageView              userMyFavorReturnBtn;

  private FavoriteService        favoriteService;

  private List<InfoTopicModel>   infoTopicList;

  private UserMyFavorAdapter     userMyFavorAdapter;
  /**
   * The next page to request: 1 before or during a refresh, 2 after a successful refresh, then one
   * higher after each appended page.
   */
  private int                    page       = 1;
  private int                    pageSize   = 20;
  /**
   * Taken from the first topic of the last successful response; 1 means more pages exist.
   */
  private int                    isHasNext  = 0;
  private MCAdHelper             mcAdHelper;
  /**
   * Tasks are added when started and never removed, so the list grows until onDestroy cancels them
   * all.
   */
  private List<AsyncTask>        asyncTaskList;

  private PullToRefreshListView  pullToRefreshListView;

  @Override
  protected void initData() {
    inflater = LayoutInflater.from(this);
    mcAdHelper = new MCAdHelper(this);

    asyncTaskList = new ArrayList<AsyncTask>();

    favoriteService = new FavoriteServiceImpl(this.getApplicationContext());

    infoTopicList = new ArrayList<InfoTopicModel>();
  }

  @Override
  protected void initViews() {
    setContentView(infoResource.getLayoutId("user_my_favor"));
    pullToRefreshListView = (PullToRefreshListView) findViewById(infoResource
        .getViewId("user_my_favor_listview"));
    // This label is what the list shows when the footer is set to BOTTOM_NO_DATA.
    pullToRefreshListView.setButtonNodataLabel((String) getText(infoResource
        .getStringId("no_favor")));
    ImageView mTopImageView = (ImageView) findViewById(infoResource
        .getViewId("user_my_favor_backtotop"));
    pullToRefreshListView.setBackToTopView(mTopImageView);
    // The adapter receives this same list instance, and the tasks clear and fill it in place.
    userMyFavorAdapter = new UserMyFavorAdapter(this, infoTopicList, mcAdHelper, inflater,
        pageSize);
    pullToRefreshListView.setAdapter(userMyFavorAdapter);
    userMyFavorReturnBtn = (ImageButton) findViewById(infoResource.getViewId("user_my_favor_return_btn"));
  }

  @Override
  protected void initWidgetActions() {
    userMyFavorReturnBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    // 顶部下拉刷新
    pullToRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
      @Override
      public void onRefresh() {
        FavorListTopAsyncTask favorListTopAsyncTask = new FavorListTopAsyncTask();
        asyncTaskList.add(favorListTopAsyncTask);
        favorListTopAsyncTask.execute();
      }
    });

    // 底部加载更多
    pullToRefreshListView.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {

      @Override
      public void onRefresh() {
        FavorListBottomAsyncTask favorListBottomAsyncTask = new FavorListBottomAsyncTask();
        asyncTaskList.add(favorListBottomAsyncTask);
        favorListBottomAsyncTask.execute();
      }

    });

    // Called after both listeners are set, so they are in place for this first refresh.
    pullToRefreshListView.onRefresh();
  }

  /**
   * Copies only board id, topic id and title from each topic. It also stamps every copy with the
   * current page field through updateDataOnPostExecute, so it must run before page is changed. For
   * example, a refresh tags items 1 and then sets page to 2, while a later load tags items 2 and
   * then makes page 3. An empty input returns an empty list.
   */
  public List<InfoTopicModel> convertInfoTopicList(List<TopicModel> topicList) {
    List<InfoTopicModel> infoTopicList = new ArrayList<InfoTopicModel>();
    for (int i = 0; i < topicList.size(); i++) {
      InfoTopicModel infoTopicModel = new InfoTopicModel();
      TopicModel topicModel = topicList.get(i);
      infoTopicModel.setBoardId(topicModel.getBoardId());
      infoTopicModel.setTopicId(topicModel.getTopicId());
      infoTopicModel.setTitle(topicModel.getTitle());
      infoTopicList.add(infoTopicModel);
    }
    updateDataOnPostExecute(infoTopicList);
    return infoTopicList;
  }

  private class FavorListTopAsyncTask extends AsyncTask<Void, Void, List<TopicModel>> {

    @Override
    protected void onPreExecute() {
      // Swaps in an empty ad map so ads from earlier pages are dropped before page 1 is loaded
      // again.
      initDataOnPreExecute();
      page = 1;
    }

    @Override
    protected List<TopicModel> doInBackground(Void... params) {
      // Page 1 is requested literally; the page field is also 1 here after onPreExecute.
      List<TopicModel> topicList = favoriteService.getUserFavoriteList(1, pageSize);
      // Ads are requested on the worker thread before the result is returned.
      // getDataDoInBackground skips null, empty or error lists.
      getDataDoInBackground(topicList, page);
      return topicList;
    }

    @Override
    protected void onPostExecute(List<TopicModel> newTopicList) {
      pullToRefreshListView.onRefreshComplete();

      if (newTopicList != null) {
        if (newTopicList.isEmpty()) {
          infoTopicList.clear();
          userMyFavorAdapter.setInfoTopicList(infoTopicList);
          userMyFavorAdapter.notifyDataSetChanged();
          // Footer states: BOTTOM_MORE means more can load, BOTTOM_DONE no more and
          // BOTTOM_NO_DATA an empty list, which is applied last and overrides the others.
          pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_DONE);
        } else if (!StringUtil.isEmpty(newTopicList.get(0).getErrorCode())) {
          // A failed request arrives as a list whose first element carries an error code. The
          // current list is kept and only a toast is shown.
          String errorCode = newTopicList.get(0).getErrorCode();
          Toast.makeText(UserMyFavorActivity.this.getApplicationContext(),
              MCForumErrorUtil.convertErrorCode(getApplicationContext(), errorCode),
              Toast.LENGTH_SHORT).show();
        } else {
          isHasNext = newTopicList.get(0).getHasNext();
          infoTopicList.clear();
          // Conversion happens while page is still 1, so the new items are tagged with page 1
          // before page moves to 2.
          infoTopicList.addAll(convertInfoTopicList(newTopicList));
          userMyFavorAdapter.setInfoTopicList(infoTopicList);
          userMyFavorAdapter.notifyDataSetChanged();
          page = 2;

          if (isHasNext == 1) {
            pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
          } else {
            pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_DONE);
          }
        }
      } else {
        pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_DONE);
      }

      // Checked after every branch, so an empty list always ends in the no-data footer, even after
      // BOTTOM_DONE was set above.
      if (infoTopicList.size() == 0) {
        pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_NO_DATA);
      }
    }

  }

  private class FavorListBottomAsyncTask extends AsyncTask<Void, Void, List<TopicModel>> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected List<TopicModel> doInBackground(Void... params) {
      // Uses the shared page. page only advances on success, so after an error or empty result a
      // retry asks for the same page again.
      List<TopicModel> topicList = favoriteService.getUserFavoriteList(page, pageSize);
      getDataDoInBackground(topicList, page);
      return topicList;
    }

    @Override
    protected void onPostExecute(List<TopicModel> newTopicList) {
      if (newTopicList != null) {
        if (newTopicList.isEmpty()) {
          pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_DONE);
        } else if (!StringUtil.isEmpty(newTopicList.get(0).getErrorCode())) {
          String errorCode = newTopicList.get(0).getErrorCode();
          Toast.makeText(UserMyFavorActivity.this.getApplicationContext(),
              MCForumErrorUtil.convertErrorCode(getApplicationContext(), errorCode),
              Toast.LENGTH_SHORT).show();
          // After an error the footer goes back to BOTTOM_MORE so the user can pull up and retry.
          pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
        } else {
          isHasNext = newTopicList.get(0).getHasNext();
          infoTopicList.addAll(convertInfoTopicList(newTopicList));
          // Incremented only after conversion, so appended items keep the page number they were
          // fetched as.
          page++;
          userMyFavorAdapter.setInfoTopicList(infoTopicList);
          userMyFavorAdapter.notifyDataSetChanged();

          if (isHasNext == 1) {
            pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
          } else {
            pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_DONE);
          }
        }
      } else {
        pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_DONE);
      }

      if (infoTopicList.size() == 0) {
        pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_NO_DATA);
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // cancel(true) stops onPostExecute from running for tasks still pending, so no callback
    // touches the views after destroy. Tasks that already finished are included and are
    // unaffected.
    if (asyncTaskList != null && !asyncTaskList.isEmpty()) {
      for (AsyncTask task : asyncTaskList) {
        task.cancel(true);
      }
    }
  }

  @Override
  public void initDataOnPreExecute() {
    // Runs in the refresh task's onPreExecute on the UI thread, replacing the whole ad map.
    userMyFavorAdapter.setAdHashMap(new HashMap<Integer, List<AdModel>>());
  }

  @Override
  public void getDataDoInBackground(List<?> result, int page) {
    // Unchecked cast: callers must pass a list of TopicModel.
    List<TopicModel> infoList = (List<TopicModel>) result;
    if (infoList != null && !infoList.isEmpty() && StringUtil.isEmpty(infoList.get(0).getErrorCode())) {
      List<Integer> postion = null;
      boolean isRefresh = false;
      if (page == 1) {
        // Page 1 gets refresh positions and any later page gets "more" positions. The other
        // arguments are the same in both calls.
        postion = MCPositionUtil.createRefreshPosition(3021,
            pageSize, infoList.size(), 3);
        isRefresh = true;
      } else {
        postion = MCPositionUtil.createMorePosition(3021, pageSize,
            infoList.size(), 3);
      }

      MCAdExhibitionHelper.getAdData(this, this.toString(), isRefresh, postion, mcAdHelper, null,
          new MCAdGetViewDelegate() {
            @Override
            public void updateMCAdView(List<AdModel> result) {
              HashMap<Integer, List<AdModel>> adHashMap = userMyFavorAdapter.getAdHashMap();
              if (adHashMap == null) {
                adHashMap = new HashMap<Integer, List<AdModel>>();
              }
              // page here is the method parameter, not the field, so ads are stored under the page
              // that was requested. For example, a refresh stores them under 1. If the adapter has
              // no map yet, a new one is created.
              adHashMap.put(new Integer(page), result);
              userMyFavorAdapter.setAdHashMap(adHashMap);
              // Runs when the ad result arrives, and redraws the list so ads appear beside topics
              // that are already shown.
              userMyFavorAdapter.notifyDataSetInvalidated();
              userMyFavorAdapter.notifyDataSetChanged();
            }
          },appKey);
    }
  }

  @Override
  public void updateDataOnPostExecute(List<?> result) {
    // Tags each item with the page field's value at call time. Callers must pass a list of
    // InfoTopicModel.
    int size = result.size();
    for (int i = 0; i < size; i++) {
      InfoTopicModel itm = (InfoTopicModel) result.get(i);
      itm.setPage(page);
    }
  }

}
