/*
 * Shows a paged list of the topics a user has replied to, with ad slots mixed in for each page.
 * initData reads the user id from the launching Intent and creates the shared infoTopicList.
 * initViews hands that same list to the adapter, and initWidgetActions connects pull-down to
 * ReplyListTopAsyncTask and pull-up to ReplyListBottomAsyncTask before starting the first refresh.
 * Each task fetches a page through PostsService and asks for that page's ads in the background; on
 * the UI thread it converts the topics, stamps them with a page number and updates the adapter.
 * The page field is shared between the tasks: the top task resets it to 1 and then sets it to 2,
 * and the bottom task requests it and then advances it by one.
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
import com.pelmevex.android.ui.activity.adapter.UserMyReplyAdapter;
import com.pelmevex.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.ui.activity.delegate.MCAdGetViewDelegate;
import com.brasanix.ad.android.ui.activity.delegate.MCAdInitDataDelegate;
import com.brasanix.ad.android.ui.activity.helper.MCAdExhibitionHelper;
import com.brasanix.ad.android.ui.activity.helper.MCAdHelper;
import com.brasanix.ad.android.util.MCPositionUtil;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The three MCAdInitDataDelegate callbacks are called directly by the two tasks below, in the
 * usual pre, background and post order.
 */
public class UserMyReplyActivity extends BaseActivity implements MCConstant,MCAdInitDataDelegate{
    private PullToRefreshListView pullToRefreshListView;
    private ImageView userMyReplyReturnBtn;
    private UserMyReplyAdapter userMyReplyAdapter;
    
    private List<InfoTopicModel> infoTopicList;
    private PostsService postsService;
    private MCAdHelper mcAdHelper;
    private LayoutInflater inflater;
    /**
     * Every started task is added here so that onDestroy can cancel it; entries are not removed
     * when a task finishes.
     */
    private List<AsyncTask> asyncTaskList;   
    /**
     * Falls back to 0 when the launching Intent carries no "userId" extra.
     */
    private long userId;
    
    /**
     * The 1-based page that the next bottom load will request, and also the page stamped onto
     * converted topics.
     */
    private int page=1;
    /**
     * Copied from the first topic of the latest successful response; only the value 1 keeps bottom
     * loading in the BOTTOM_MORE state.
     */
    private int isHasNext=0;
    /**
     * The same size goes to the service request, the adapter and the ad position helpers, so they
     * agree on how many rows a page has.
     */
    private int pageSize=20;
    
    @Override
    protected void initData() {
        inflater =LayoutInflater.from(this);
        mcAdHelper=new MCAdHelper(this);
        asyncTaskList = new ArrayList<AsyncTask>();
        postsService=new PostsServiceImpl(getApplicationContext());
        infoTopicList=new ArrayList<InfoTopicModel>();    
        userId=getIntent().getLongExtra("userId", 0l);
    }

    @Override
    protected void initViews() {
        //加载布局文件
        setContentView(infoResource.getLayoutId("user_my_reply"));
        //适配器与列表控件
        pullToRefreshListView=(PullToRefreshListView)findViewById(infoResource.getViewId("user_my_reply_listview"));
        ImageView mTopImageView = (ImageView) this.findViewById(infoResource.getViewId("user_my_reply_backtotop"));
        pullToRefreshListView.setBackToTopView(mTopImageView);      
        // The adapter receives the very list instance that the tasks clear and append to.
        userMyReplyAdapter=new UserMyReplyAdapter(this, infoTopicList,mcAdHelper, inflater,pageSize);  
        pullToRefreshListView.setAdapter(userMyReplyAdapter);    
        //返回按钮
        userMyReplyReturnBtn = (ImageButton) findViewById(infoResource.getViewId("user_my_reply_return_btn"));
    }

    @Override
    protected void initWidgetActions() {   
        
        userMyReplyReturnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();  
            }
        });
        
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
    		@Override
    		public void onRefresh() {
    			ReplyListTopAsyncTask replyListTopAsyncTask=new ReplyListTopAsyncTask();
    			asyncTaskList.add(replyListTopAsyncTask);
    			replyListTopAsyncTask.execute();
    		}
    	});     
        
        pullToRefreshListView.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {
            @Override
            public void onRefresh() {
                
                    ReplyListBottomAsyncTask replyListBottomAsyncTask=new ReplyListBottomAsyncTask();
                    asyncTaskList.add(replyListBottomAsyncTask);
                    replyListBottomAsyncTask.execute();    
                
            }
        });
        // Starts the initial refresh only after both listeners are registered.
        pullToRefreshListView.onRefresh();
    }
    
    /**
     * Copies only the board id, topic id and title of each topic, then stamps every copy with the
     * current page. It runs in onPostExecute before page is advanced. For example, a bottom load
     * with page 2 stamps its items with 2, and page then becomes 3.
     */
    public List<InfoTopicModel> convertInfoTopicList(List<TopicModel> topicList){
        List<InfoTopicModel> infoTopicList=new ArrayList<InfoTopicModel>();
        
        for (int i = 0; i < topicList.size(); i++) {
            InfoTopicModel infoTopicModel=new InfoTopicModel();
            TopicModel topicModel=topicList.get(i);            
            infoTopicModel.setBoardId(topicModel.getBoardId());
            infoTopicModel.setTopicId(topicModel.getTopicId());
            infoTopicModel.setTitle(topicModel.getTitle());            
            infoTopicList.add(infoTopicModel);
        }
        updateDataOnPostExecute(infoTopicList);
        return infoTopicList;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every task ever added, whether or not it is still running; cancel(true) also
        // interrupts one that is in doInBackground.
        if (asyncTaskList != null && !asyncTaskList.isEmpty()) {
            AsyncTask asyncTask = null;
            for (Iterator<AsyncTask> iterator = asyncTaskList.iterator(); iterator.hasNext();) {
                asyncTask = iterator.next();
                asyncTask.cancel(true);
            }
        }
    }
    

    /**
     * Appends the next page. page is read here on the background thread and changed only in
     * onPostExecute, once the result has been applied.
     */
    private class ReplyListBottomAsyncTask extends AsyncTask<Void, Void, List<TopicModel>> {
        @Override
        protected List<TopicModel> doInBackground(Void... params) {            
            
            List<TopicModel> topicList=postsService.getUserReplyList(userId,page, pageSize);
            
            getDataDoInBackground(topicList,page);
            
            return topicList;
        }

        @Override
        protected void onPostExecute(List<TopicModel> newTopicList) {                  
            
                if(newTopicList!=null){
                    // An empty page ends bottom loading with the same BOTTOM_DONE used when
                    // there is no next page, and page is not advanced.
                    if (newTopicList.isEmpty()) {
                        pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_DONE);
                    }else{
                        // A non-empty error code on the first element marks the whole response as
                        // failed. After the toast, bottom loading stays at BOTTOM_MORE so the user
                        // can retry, and page is not advanced.
                        if(!StringUtil.isEmpty(newTopicList.get(0).getErrorCode())){
                            Toast.makeText(getApplicationContext(), MCForumErrorUtil.convertErrorCode(getApplicationContext(), newTopicList.get(0).getErrorCode()), Toast.LENGTH_SHORT).show();
                            pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
                        }else{
                            isHasNext=newTopicList.get(0).getHasNext();
                            // The converted page is appended after the rows already shown, so
                            // earlier pages stay visible.
                            infoTopicList.addAll(convertInfoTopicList(newTopicList));
                            userMyReplyAdapter.setInfoTopicList(infoTopicList);
                            userMyReplyAdapter.notifyDataSetChanged();
                            page=page+1;                        
                            if(isHasNext==1){
                                pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
                            }else{
                                pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_DONE);
                            }
                        }
                    }
                }else{
                    // A null response stops further bottom loading.
                    pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_DONE);
                }
            
        }

    }
        
    /**
     * Reloads from the first page and replaces whatever the list held.
     */
    private class ReplyListTopAsyncTask extends AsyncTask<Void, Void, List<TopicModel>> {
        @Override
        protected void onPreExecute() {
            // Resetting page before doInBackground makes getDataDoInBackground use refresh ad
            // positions and makes convertInfoTopicList stamp page 1. initDataOnPreExecute then
            // clears the ads of the old pages.
            page=1;
            initDataOnPreExecute();
        }
        
        @Override
        protected List<TopicModel> doInBackground(Void... params) {            
            
            // Always requests page 1, whatever the page field holds.
            List<TopicModel> topicList=postsService.getUserReplyList(userId,1,pageSize);
            
            getDataDoInBackground(topicList,page);
            
            return topicList;
        }

        @Override
        protected void onPostExecute(List<TopicModel> newTopicList) {
            // The pull-down indicator is closed first so that it ends on every outcome below.
            pullToRefreshListView.onRefreshComplete();
            
            if(newTopicList!=null){
                if (newTopicList.isEmpty()) {
                    infoTopicList.clear();
                    userMyReplyAdapter.setInfoTopicList(infoTopicList);
                    userMyReplyAdapter.notifyDataSetChanged();
                    pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_DONE);
                }else{
                    // On an error the toast is shown but the list, page and bottom state are left
                    // as they were.
                    if(!StringUtil.isEmpty(newTopicList.get(0).getErrorCode())){
                        Toast.makeText(getApplicationContext(), MCForumErrorUtil.convertErrorCode(getApplicationContext(), newTopicList.get(0).getErrorCode()), Toast.LENGTH_SHORT).show();
                    }else{
                        isHasNext=newTopicList.get(0).getHasNext();
                        // The list is cleared only once a valid page has arrived, so an error
                        // response keeps the old rows visible.
                        infoTopicList.clear();
                        infoTopicList.addAll(convertInfoTopicList(newTopicList));
                        userMyReplyAdapter.setInfoTopicList(infoTopicList);
                        userMyReplyAdapter.notifyDataSetChanged();
                        // Set to 2 directly so that the next bottom load asks for the second page.
                        page=2;
                        if(isHasNext==1){
                            pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
                        }else{
                            pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_DONE);
                        }
                    }
                }
            }else{
                pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_DONE);
            }
            
        }

    }

    /**
     * Gives the adapter an empty ad map, so ads keyed to old page numbers do not carry over after
     * a refresh.
     */
    @Override
    public void initDataOnPreExecute() {     
        userMyReplyAdapter.setAdHashMap(new HashMap<Integer, List<AdModel>>()); 
    }

    /**
     * Runs on a task's background thread and asks for ads only when the page loaded without an
     * error. Page 1 uses refresh positions and every other page uses "more" positions, each
     * computed from pageSize and the number of topics returned. The callback files the ads under
     * the page number, so each page keeps its own entry.
     */
    @Override
    public void getDataDoInBackground(List<?> result,final int page) {
        
        List<TopicModel> infoList = (List<TopicModel>)result;
        
        if(infoList!=null&&!infoList.isEmpty() && StringUtil.isEmpty(infoList.get(0).getErrorCode())) {
            
            List<Integer> postion;
            boolean isRefresh;
            if(page==1){
                postion = MCPositionUtil.createRefreshPosition(3031, pageSize, infoList.size(),3); 
                isRefresh=true;
            }else{
                postion = MCPositionUtil.createMorePosition(3031, pageSize, infoList.size(),3); 
                isRefresh=false;
            } 
            
            MCAdExhibitionHelper.getAdData(UserMyReplyActivity.this, toString(),isRefresh,postion, mcAdHelper,null,new MCAdGetViewDelegate() {
                @Override
                public void updateMCAdView(List<AdModel> result) {  
                    HashMap<Integer,List<AdModel>> adHashMap=userMyReplyAdapter.getAdHashMap();   
                    // The adapter may hold no map yet, so one is created before the put.
                    if(adHashMap==null){
                        adHashMap=new HashMap<Integer,List<AdModel>>();
                    }
                    // Ads for page 2, for example, go under key 2; a later callback for the same
                    // page replaces that entry.
                    adHashMap.put(new Integer(page), result);
                    userMyReplyAdapter.setAdHashMap(adHashMap);
                    userMyReplyAdapter.notifyDataSetInvalidated();
                    userMyReplyAdapter.notifyDataSetChanged();
                }
            },appKey); 
            
        }
                
    }

    /**
     * Sets the current page on every element, which must be an InfoTopicModel or the cast fails.
     * An empty list leaves everything unchanged.
     */
    @Override
    public void updateDataOnPostExecute(List<?> result) { 
        int count=result.size();
        for(int i=0;i<count;i++){
            ((InfoTopicModel) result.get(i)).setPage(page);
        }
    }
}
