/*
 * Shows a pull-to-refresh list of users near the device, loaded a page at a time through two
 * loaders. On creation it shows a locally cached page if UserService has one; otherwise it starts
 * locating. A GPS or network fix is stored in locationModel and triggers refresh, which runs
 * loader 1 for page 1, while a bottom pull runs loader 2 for the next page. onLoadFinished sends
 * loader 1 results to onRefreshDone, which replaces the list, and the rest to onMoreDone, which
 * appends. Both paths share surroundUserInfoList, currentPage and locationModel.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.brasanix.ad.android.ui.activity.helper.MCAdHelper;
import com.brasanix.base.android.ui.activity.adapter.FriendAdapter;
import com.brasanix.base.android.ui.activity.asyncTaskLoader.BaseAsyncTaskLoader;
import com.pelmevex.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.ad.android.util.AsyncTaskLoaderImage;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.LocationModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.LocationUtil;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is the callback for both loaders: id 1 is the first-page refresh, and any other id
 * is handled as load-more.
 */
public class UserSurroundFragment extends BaseListViewFragment 
            implements LoaderManager.LoaderCallbacks<List<UserInfoModel>>{

    private PullToRefreshListView pullToRefreshListView;
    /**
     * The list on screen. A refresh swaps in the loaded list and a load-more swaps in a new
     * combined list, so getImageURL indexes whatever is currently shown.
     */
    private List<UserInfoModel> surroundUserInfoList;
    private FriendAdapter adapter;
    private MCAdHelper mcAdHelper;
    private LocationUtil locationUtil;
    private UserService userService;
    private long userId;
    /**
     * One-based page number. refresh resets it to 1, onLoadMore increments it before requesting,
     * and onMoreDone decrements it again when a load-more returns null or an error.
     */
    private int currentPage = 1;
    private FriendAdapter.FriendsClickListener friendsClickListener;
    /**
     * Icon URLs of users that the last refresh dropped from the list; their bitmaps are recycled
     * on the next pull-down.
     */
    private List<String> refreshimgUrls;
    /**
     * Last successful fix, null until a GPS or network result arrives. refresh and onLoadMore do
     * nothing useful without it.
     */
    private LocationModel locationModel;
    
    /**
     * Ensures updateLocationFail rebuilds the adapter only on the first location failure.
     */
    private boolean isHasFooter = false;
    private int FLAG_SURROUND_USER_STATUS = 2;
    /**
     * Sent with every page request and used for the cached read in onCreateView.
     */
    private int pageSize = 20;

    
    public FriendAdapter.FriendsClickListener getFriendsClickListener() {
        return friendsClickListener;
    }

    /**
     * The listener is handed to the adapter only when initViews builds it, so setting it
     * afterwards does not reach that adapter.
     */
    public void setFriendsClickListener(FriendAdapter.FriendsClickListener friendsClickListener) {
        this.friendsClickListener = friendsClickListener;
    }

    @Override
    protected void initData() {
        surroundUserInfoList =  new ArrayList<UserInfoModel>();
        initLocationUtil(activity);
        refreshimgUrls = new ArrayList<String>();
        mcAdHelper = new MCAdHelper(getActivity());
        userService = new UserServiceImpl(activity);
        // This id is used for the cached read and is copied into every loader task.
        userId = userService.getLoginUserId();
    }
    
    /**
     * Builds the location helper whose callback drives the first network refresh; POI results are
     * ignored.
     */
    private void initLocationUtil(final Context context){
        locationUtil = new LocationUtil(getActivity(), true, new LocationUtil.LocationDelegate() {
            
            @Override
            public void onReceivePoi(boolean ifSuccess, List<String> poiInfoList) {   
            }
            
            @Override
            public void locationResults(BDLocation location) {
                // Only GPS and network fixes count as success and trigger a refresh. The three
                // failure types warn and switch the adapter once; any other type only ends the
                // refresh.
                if (location.getLocType() == BDLocation.TypeGpsLocation
                        || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    // The model is read from the helper rather than from the BDLocation that was
                    // passed in.
                    locationModel = locationUtil.getLocation();
                    refresh(locationModel);
                }else if (location.getLocType() == BDLocation.TypeCriteriaException){
                    warnMessageById("mc_forum_location_fail_warn");
                    updateLocationFail();
                }else if (location.getLocType() == BDLocation.TypeServerError){
                    warnMessageById("mc_forum_location_fail_warn");
                    updateLocationFail();
                }else if (location.getLocType() == BDLocation.TypeNetWorkException){
                    warnMessageById("mc_forum_location_fail_warn");
                    updateLocationFail();
                }else{
                    pullToRefreshListView.onRefreshComplete();
                }
            }
        });
    }
    
    /**
     * Reloads page 1 for the given location; a null location is ignored without ending the header
     * refresh.
     */
    private void refresh(LocationModel locationModel){
        if(locationModel != null){
            currentPage = 1;
            Bundle params = new Bundle();
            params.putInt("page", currentPage);
            params.putInt("pageSize", pageSize);
            params.putSerializable("locationModel", locationModel);
            // Once loader 1 exists it must be restarted: initLoader would keep the old loader and
            // its old page and location instead of calling onCreateLoader with the new params.
            Loader loader = getLoaderManager().getLoader(1);
            if (loader == null) {
                getLoaderManager().initLoader(1,
                        params, this);
            } else {
                getLoaderManager().restartLoader(
                        1, params,
                        this);
            }
        }
    }
    
    /**
     * Requests the page after currentPage through loader 2. For example, after a refresh shows
     * page 1, this asks for page 2; if that fails, onMoreDone drops back to 1 so the next try asks
     * for page 2 again.
     */
    public void onLoadMore() {
        if (locationModel == null) {
            // Without a fix nothing is requested, and the footer goes back to BOTTOM_MORE so the
            // user can pull again.
            pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
            return;
        }
        currentPage++;
        Bundle params = new Bundle();
        params.putInt("page", currentPage);
        params.putInt("pageSize", pageSize);
        // This reuses the last known location; without one, nothing is requested (above).
        params.putSerializable("locationModel", locationModel);
        Loader loader = getLoaderManager().getLoader(
                2);
        if (loader == null) {
            getLoaderManager().initLoader(2,
                    params, this);
        } else {
            getLoaderManager().restartLoader(
                    2, params, this);
        }
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(mcResource.getLayoutId("mc_forum_user_friends_fragment"), container, false);
        pullToRefreshListView = (PullToRefreshListView)view.findViewById(mcResource.getViewId("mc_forum_lv"));
        // The adapter starts on the empty list from initData; results reach it later through
        // setUserInfoList.
        adapter = new FriendAdapter(activity, surroundUserInfoList, mHandler, asyncTaskLoaderImage, inflater, FLAG_SURROUND_USER_STATUS,  null, 0, 0, null);
        adapter.setClickListener(friendsClickListener);
        pullToRefreshListView.setAdapter(adapter);
        return view;
    }

    @Override
    protected void initWidgetActions() {

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Recycles the bitmaps of users that the previous refresh removed before asking
                // for new data.
                if (refreshimgUrls != null && !refreshimgUrls.isEmpty()
                        && refreshimgUrls.size() > 0) {
                    asyncTaskLoaderImage.recycleBitmaps(refreshimgUrls);
                }
                if(locationModel != null){
                    refresh(locationModel);
                }else{
                    // With no fix yet, locating starts and the reload happens later in
                    // locationResults.
                    locationUtil.startLocation();
                }
            }
        });
        pullToRefreshListView
                .setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Bottom pulls always go through onLoadMore, which itself checks for a
                        // location.
                        onLoadMore();
                    }
                });
        pullToRefreshListView.setScrollListener(listOnScrollListener);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // This local list shadows the field. When a cached page exists it is shown without
        // locating, so locationModel stays null: load-more does nothing and a pull-down starts
        // locating.
        List<UserInfoModel> surroundUserInfoList = userService.getLocalSurroudUser(userId, currentPage, pageSize);
        if(surroundUserInfoList == null){
            locationUtil.startLocation();
        }else{
            onRefreshDone(surroundUserInfoList);
        }
        return this.view;
    }

    /**
     * Ends the header refresh. On the first failure only, it replaces the adapter with one built
     * over the current list with a null inflater.
     */
    private void updateLocationFail() {
        pullToRefreshListView.onRefreshComplete();
        if (!isHasFooter) {
            isHasFooter = true;
            adapter = new FriendAdapter(activity, surroundUserInfoList, mHandler,
                    asyncTaskLoaderImage, null, FLAG_SURROUND_USER_STATUS, null, 0, 0, null);
            pullToRefreshListView.setAdapter(adapter);
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(locationUtil != null){
            // Stops location updates so the delegate is not called after the fragment is
            // destroyed.
            locationUtil.stopLocation();
        }
    }

    @Override
    protected List<String> getImageURL(int startIndex, int endIndex) {
        List<String> imgUrls = new ArrayList<String>();
        for (int i = startIndex; i < endIndex; i++) {
            UserInfoModel userInfoModel = surroundUserInfoList.get(i);
            imgUrls.add(AsyncTaskLoaderImage.formatUrl(
                    userInfoModel.getIcon(), "100x100"));
        }
        return imgUrls;
    }

    @Override
    protected List<String> getAllImageURL() {
        return getImageURL(0, surroundUserInfoList.size());
    }
    
    /**
     * Returns URLs for shown users whose icon does not appear in the new result. For example,
     * shown icons A, B and C with result B and D give A and C. Users with an empty icon never
     * match, so they are always returned.
     */
    private List<String> getRefreshImgUrl(List<UserInfoModel> result){
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < surroundUserInfoList.size(); i++) {
            UserInfoModel model = surroundUserInfoList.get(i);
            if(!isExit(model, result)){
                list.add(AsyncTaskLoaderImage.formatUrl(
                        model.getIcon(), "100x100"));
            }
        }
        return list;
    }
    
    /**
     * Returns true when any entry in result has the same non-empty icon string as model; the icon
     * is the only thing compared.
     */
    private boolean isExit(UserInfoModel model, List<UserInfoModel> result) {
        boolean b = false;
        for (int i = 0, j = result.size(); i < j; i++) {
            UserInfoModel model2 = result.get(i);
            if(!(StringUtil.isEmpty(model.getIcon()) || StringUtil.isEmpty(model2.getIcon()))){
                if(model.getIcon().equals(model2.getIcon())){
                    b = true;
                    break;
                }
            }
        }
        return b;
    }
    
    @Override
    public Loader<List<UserInfoModel>> onCreateLoader(int id, Bundle bundle) {
        // Reads back the params that refresh or onLoadMore put in the bundle; the id is not
        // consulted, so both loaders build the same kind of task.
        int page = bundle.getInt("page");
        int pageSize = bundle.getInt("pageSize");
        LocationModel locationModel = (LocationModel) bundle.getSerializable("locationModel");
        return new RefreshUserSurroundListTask(getActivity(), userId, locationModel, page, pageSize);
    }

    @Override
    public void onLoadFinished(Loader<List<UserInfoModel>> loader, List<UserInfoModel> data) {
        if (loader.getId() == 1) {
            onRefreshDone(data);
        } else {
            onMoreDone(data);
        }
    }
    
    /**
     * Appends a loaded page. A null result only rolls back currentPage and leaves the footer as it
     * is. An empty page marks the end and keeps the page number.
     */
    private void onMoreDone(List<UserInfoModel> result){
        if(result != null){
            if(result.isEmpty()){
                pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_DONE);
            }else{
                // An error code on the first item means the page failed: currentPage is rolled
                // back and the footer reopens for a retry.
                if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
                    currentPage--;
                    warnMessageByStr(MCForumErrorUtil
                            .convertErrorCode(
                                    activity,
                                    result.get(0).getErrorCode()));
                    pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
                    return;
                    
                }
                // A fresh list is built from old plus new, so the adapter and the field switch to
                // the same new object together.
                List<UserInfoModel> tempList = new ArrayList<UserInfoModel>();
                tempList.addAll(surroundUserInfoList);
                tempList.addAll(result);
                
                adapter.setUserInfoList(tempList);
                adapter.notifyDataSetInvalidated();
                adapter.notifyDataSetChanged();
                
                // The first item's hasNext is taken to describe the whole page. A value of 1
                // reopens the bottom loader, and any other value marks the end, BOTTOM_DONE.
                if(result.get(0).getHasNext() == 1){
                    pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
                }else{
                    pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_DONE);
                }
                surroundUserInfoList = tempList;
            } 
        }else{
            currentPage--;
        }
    }

    @Override
    public void onLoaderReset(Loader<List<UserInfoModel>> loader) {
        // Called when a loader's data becomes unavailable; the loader is simply reset.
        loader.reset();
    }
    
    /**
     * Replaces the shown list with page 1. A null result only shows a toast and leaves the list as
     * it is.
     */
    private void onRefreshDone(List<UserInfoModel> result){
        pullToRefreshListView.onRefreshComplete();
        if(result != null){
            if(result.isEmpty()){
                pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_DONE);
            }else{
                // An error code on the first item shows the converted message and leaves the
                // current list untouched.
                if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
                    Toast.makeText(activity, MCForumErrorUtil.convertErrorCode(activity,
                            result.get(0).getErrorCode()), 0).show();
                    pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
                    return;
                }
                // Reattaching the adapter field restores the list view's adapter, including the
                // one that updateLocationFail may have built.
                pullToRefreshListView.setAdapter(adapter);
                
                // Must run before surroundUserInfoList is replaced below, because it compares the
                // old list with the new result.
                refreshimgUrls = getRefreshImgUrl(result);
                
                adapter.setUserInfoList(result);
                adapter.notifyDataSetInvalidated();
                adapter.notifyDataSetChanged();
                
                pullToRefreshListView.onRefreshComplete();
                // As with load-more, the first item's hasNext decides whether the bottom loader
                // stays open.
                if(result.get(0).getHasNext() == 1){
                    pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
                }else{
                    pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_DONE);
                }
                surroundUserInfoList = result;
            }
        }else{
            Toast.makeText(activity,
                getString(mcResource.getStringId("mc_forum_no_follow_user")),
                Toast.LENGTH_LONG).show();
        }
        
    }
    
    /**
     * Fetches one page of nearby users off the main thread. The radius is never assigned, so 0 is
     * always sent.
     */
    public static class RefreshUserSurroundListTask extends
    BaseAsyncTaskLoader<List<UserInfoModel>> {
        private long userId;
        private LocationModel locationModel;
        private int page = 0;
        private int pageSize = 0;
        private int radius = 0;

        public RefreshUserSurroundListTask(Context context) {
            super(context);
        }

        public RefreshUserSurroundListTask(Context context, long userId,
                LocationModel locationModel, int page, int pageSize) {
            super(context);
            this.userId = userId;
            this.locationModel = locationModel;
            this.page = page;
            this.pageSize = pageSize;
        }

        @Override
        public List<UserInfoModel> loadInBackground() {
            // Uses the coordinates captured when the loader was created, not the fragment's
            // current locationModel.
            UserService userService = new UserServiceImpl(getContext());
            return userService.getSurroudUser(userId,
                    locationModel.getLongitude(), locationModel.getLatitude(),
                    radius, page, pageSize);
        }
    }
}
