/*
 * Shows one forum board's topics as a paged, pull-to-refresh list, with a drop-down to switch
 * between all, essence, hot and post-time listings, a menu for publishing topics, polls and
 * announcements, and management entries shown only to board moderators or admins. initData reads
 * the board from the launching intent and builds the services, then initViews wires up the list,
 * its search header and its pager footer, and requests page 1 through the pager bar. goToPage uses
 * showState to pick one AsyncTask subclass, which loads the page, fetches ad data in the
 * background and then swaps in a fresh adapter. Filter clicks clear the cached list and bitmaps,
 * change showState and ask again for page 1. topicList, adapter, showState and the two
 * box-visibility flags are shared between the click handlers, the tasks and the ad callback.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.ui.activity.delegate.MCAdGetViewDelegate;
import com.brasanix.ad.android.ui.activity.delegate.MCAdInitDataDelegate;
import com.brasanix.ad.android.ui.activity.helper.MCAdExhibitionHelper;
import com.brasanix.ad.android.ui.activity.helper.MCAdHelper;
import com.brasanix.ad.android.util.MCPositionUtil;
import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.BannedManageActivity;
import com.brasanix.base.android.ui.activity.PublishAnnounceActivity;
import com.brasanix.base.android.ui.activity.PublishPollTopicActivity;
import com.brasanix.base.android.ui.activity.PublishTopicActivity;
import com.brasanix.base.android.ui.activity.ReportTopicManageActivity;
import com.brasanix.base.android.ui.activity.ShieldedManageActivity;
import com.brasanix.base.android.ui.activity.adapter.TopicListAdapter;
import com.brasanix.base.android.ui.activity.delegate.GoToPageDelegate;
import com.brasanix.base.android.ui.activity.service.LoginInterceptor;
import com.brasanix.base.android.ui.activity.view.MCFooterPagerBar;
import com.brasanix.base.android.ui.activity.view.MCHeaderSearchView;
import com.pelmevex.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.ad.android.util.AsyncTaskLoaderImage;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.ModeratorService;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.ModeratorServiceImpl;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements GoToPageDelegate because the pager bar is built with this fragment as its delegate.
 * The MCAdInitDataDelegate methods are called by the loading task itself, once in each of its
 * three phases.
 */
public class TopicListFragment  extends BaseFragment
implements GoToPageDelegate,MCConstant,MCAdInitDataDelegate {

	private Button publishBtn;
	private Button backBtn;
	
	private LayoutInflater inflater;
	private PullToRefreshListView listView;

	private LinearLayout boardNameLayout;	
	private TextView boardNameText;			
	public  RelativeLayout   publishTypeBox;		
	private ImageView selectArrowImg;		
	private LinearLayout transparentLayout; 
	private ScrollView topicTypeBox;		

	private TextView allPostsText;		
	private TextView essencePostsText;	
	private TextView hotPostsText;		
	private TextView postsTimeText;		
	private TextView reportManageText;	
	private TextView bannedManageText;	
	
	private TextView shieldedManageText;
	private TextView publishText;
	private TextView publishPollText;
	private TextView publishAnnounce;
	private TextView applyGlobalAnnounce;

	private ImageView line1;
	private ImageView line2;

	private MCFooterPagerBar pagerBar;

	/**
	 * Stays 0 when the intent carries no "boardId" extra. The global-announcement entry also sends
	 * 0 on purpose.
	 */
	private long boardId  = 0;
	private String boardName = "";

	private TopicListAdapter adapter;

	private List<TopicModel> topicList;

	private PostsService postsService;
	private ModeratorService moderatorService;
	private UserService userService;

	/**
	 * showState holds one of these values, and goToPage maps it to a task subclass. Any value that
	 * none of its cases matches falls back to the all-topics task.
	 */
	private static final int SHOW_ALL_TOPIC = 1;	
	private static final int SHOW_ESSENCE_TOPIC = 2;
	private static final int SHOW_HOT_TOPIC = 3;	
	private static final int SHOW_POSTS_TIME = 5;	

	private int showState = SHOW_ALL_TOPIC;

	private Animation mAnimationDown;
	private Animation mAnimationUp;

	/**
	 * These flags must match the real visibility of the two drop-down boxes, because
	 * showTopicTypeBox and showPublishTypeBox do nothing when the requested state equals the flag.
	 */
	private boolean isShowTopicTypeBox = false;		
	private boolean isShowPublishTypeBox = false;	
	private boolean boardPermission;

	/**
	 * The same page size goes to every service call, the adapter, the ad-position calculation and
	 * the pager's page count, so all of them agree on page boundaries.
	 */
	private int pageSize = 20;						
	/**
	 * A value of 0 means it has not been loaded yet. initData then parses it from a string
	 * resource, which throws NumberFormatException if the resource is not an integer.
	 */
	private int adPosition = 0; 					

	private MCAdHelper mCAdHelper;
	private View headerSearchView;
	
	
	@Override
	protected void initData() {
		inflater = LayoutInflater.from(activity);
		mCAdHelper = new MCAdHelper(activity);
		boardId = activity.getIntent().getLongExtra("boardId",0);
		boardName = activity.getIntent().getStringExtra("boardName");
		// Created before initViews builds the first adapter, so the adapter starts out bound to an
		// empty, non-null list.
		topicList = new ArrayList<TopicModel>();
		initAnimationAction();
		postsService = new PostsServiceImpl(activity);

		if(adPosition == 0){
			adPosition = new Integer(activity.getResources().getString(
					mcResource.getStringId("mc_forum_topic_list_position")));
		}
		moderatorService = new ModeratorServiceImpl(activity);
		userService = new UserServiceImpl(activity);
		// Evaluated once, here. initViews reads it to decide whether the management entries are
		// shown, so a change in permission is only picked up when the fragment is created again.
		boardPermission = moderatorService.BoardPermission(boardId, userService.getLoginUserId());
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root, so the layout's root layout parameters are not applied
		// against a parent here.
		view = inflater.inflate(mcResource
				.getLayoutId("mc_forum_topic_list_fragment"), null);
		pagerBar = new MCFooterPagerBar(activity,this);
		listView = (PullToRefreshListView)view.findViewById(mcResource.getViewId("mc_forum_lv"));
		backBtn = (Button)view.findViewById(mcResource.getViewId("mc_forum_back_btn"));
		publishBtn = (Button)view.findViewById(mcResource.getViewId("mc_forum_publish_btn"));
		boardNameLayout = (LinearLayout)view.findViewById(mcResource.getViewId("mc_forum_board_name_layout"));
		boardNameText = (TextView)view.findViewById(mcResource.getViewId("mc_forum_board_name_text"));
		selectArrowImg = (ImageView)view.findViewById(mcResource.getViewId("mc_forum_select_arrow_img"));
		transparentLayout = (LinearLayout)view.findViewById(mcResource.getViewId("mc_forum_transparent_box"));
		topicTypeBox = (ScrollView)view.findViewById(mcResource.getViewId("mc_forum_topic_type_box"));
		allPostsText = (TextView) view.findViewById(mcResource.getViewId("mc_forum_all_posts_text"));
		essencePostsText = (TextView) view.findViewById(mcResource.getViewId("mc_forum_essence_posts_text"));
		hotPostsText = (TextView) view.findViewById(mcResource.getViewId("mc_forum_hot_posts_text"));
		postsTimeText = (TextView) view.findViewById(mcResource.getViewId("mc_forum_posts_time_text"));
		reportManageText = (TextView) view.findViewById(mcResource.getViewId("mc_forum_report_manage_text"));
		bannedManageText = (TextView) view.findViewById(mcResource.getViewId("mc_forum_banned_manage_text"));
		shieldedManageText = (TextView) view.findViewById(mcResource.getViewId("mc_forum_shielded_manage_text"));
		line1 = (ImageView)view.findViewById(mcResource.getViewId("mc_forum_line1_img"));
		line2 = (ImageView)view.findViewById(mcResource.getViewId("mc_forum_line2_img"));
		publishTypeBox = (RelativeLayout)view.findViewById(mcResource.getViewId("mc_forum_publish_type_box"));
		publishText = (TextView)view.findViewById(mcResource.getViewId("mc_forum_publish_text"));
		publishPollText = (TextView)view.findViewById(mcResource.getViewId("mc_forum_publish_vote_text"));
		publishAnnounce = (TextView)view.findViewById(mcResource.getViewId("mc_forum_publish_announce_text"));
		applyGlobalAnnounce = (TextView)view.findViewById(mcResource.getViewId("mc_forum_publish_global_announce_text"));
		
		MCHeaderSearchView mcHeaderSearchView = new MCHeaderSearchView(activity);
		mcHeaderSearchView.setBoardId(boardId);
		mcHeaderSearchView.setBoardName(boardName);
		// The header view is tied to this board's id and name, which initData has already read, so
		// it searches within the current board.
		headerSearchView = mcHeaderSearchView.getHeaderSearchView();
		
		// The header and pager footer stay hidden until the first onPostExecute makes them
		// visible, so an empty or failed first load never shows paging controls.
		headerSearchView.setVisibility(View.GONE);
		pagerBar.getView().setVisibility(View.GONE);

		// The header is added as non-selectable and sits at list position 0. This is why
		// onPostExecute later selects position 1.
		listView.addHeaderView(headerSearchView, null, false);
		listView.addFooterView(pagerBar.getView());
		
		boardNameText.setText(boardName);

		// This first adapter wraps the empty topicList. Each successful load replaces it with a
		// new adapter.
		adapter = new TopicListAdapter(activity,topicList,boardName,
				mHandler,inflater,mCAdHelper,pageSize,asyncTaskLoaderImage,adPosition,null,this);
		listView.setAdapter(adapter);
		listView.removeFooterLayout();
		headerSearchView.setVisibility(View.GONE);
		// Starts the first load by asking the pager bar, which holds this fragment as its
		// delegate, for page 1.
		pagerBar.goToPage(1);
		// Management entries appear for board-permission holders and for admins. The nested check
		// then hides the global-announcement entry and its divider for admins, so only non-admin
		// board-permission holders see that entry.
		if(boardPermission || userService.currentUserIsAdmin()){
			reportManageText.setVisibility(View.VISIBLE);
			bannedManageText.setVisibility(View.VISIBLE);
			shieldedManageText.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			publishAnnounce.setVisibility(View.VISIBLE);
			view.findViewById(mcResource.getViewId("mc_forum_line_image2")).setVisibility(View.VISIBLE);
			applyGlobalAnnounce.setVisibility(View.VISIBLE);
			if(userService.currentUserIsAdmin()){
				view.findViewById(mcResource.getViewId("mc_forum_line_image2")).setVisibility(View.GONE);
				applyGlobalAnnounce.setVisibility(View.GONE);
			}
		}
		return view;
	}

	@Override
	protected void initWidgetActions() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				back();
			}
		});
		
		publishBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// If the topic-type box is open, the publish button only closes it. Otherwise it
				// toggles the publish-type box.
				if(topicTypeBox.getVisibility()==View.VISIBLE){
					showTopicTypeBox(false);
					isShowTopicTypeBox = false;
				}else{
					if(!isShowPublishTypeBox){
						showPublishTypeBox(true);
					}else{
						showPublishTypeBox(false);
					}
				}
			}
		});
		
		publishText.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				showPublishTypeBox(false);
				// The box is also hidden directly, so it goes away even when isShowPublishTypeBox
				// was already false and showPublishTypeBox did nothing.
				publishTypeBox.setVisibility(View.GONE);
				HashMap<String, Serializable> param = new HashMap<String, Serializable>();
				// The publish screen starts only when the interceptor returns true. This entry
				// passes an empty parameter map, while the board id and name travel as intent
				// extras.
				if(LoginInterceptor.doInterceptorByDialog(activity, 
						mcResource, PublishTopicActivity.class, param)){
					Intent intent = new Intent(activity,PublishTopicActivity.class);
					intent.putExtra("boardId",boardId);
					intent.putExtra("boardName",boardName);
					startActivity(intent);
				}
				isShowPublishTypeBox=false;
			}
		});
		
		publishPollText.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				showPublishTypeBox(false);
				publishTypeBox.setVisibility(View.GONE);	
				HashMap<String, Serializable> param = new HashMap<String, Serializable>();
				if(LoginInterceptor.doInterceptorByDialog(activity, 
						mcResource, PublishPollTopicActivity.class, param)){
					Intent intent = new Intent(activity,PublishPollTopicActivity.class);
					intent.putExtra("boardId",boardId);
					intent.putExtra("boardName",boardName);
					startActivity(intent);
				}
				isShowPublishTypeBox = false;
			}
		});
		
		boardNameLayout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(!isShowTopicTypeBox){
					showTopicTypeBox(true);
				}
				else{
					showTopicTypeBox(false);
				}
			}
		});

		allPostsText.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				showTopicTypeBox(false);
				boardNameText.setText(boardName);
				// Clears the list before showState changes and page 1 is requested, so the old
				// filter's bitmaps are recycled and the old rows disappear before the new listing
				// arrives.
				clearCache();
				showState = SHOW_ALL_TOPIC;
				pagerBar.goToPage(1);
			}
		});

		essencePostsText.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showTopicTypeBox(false);
				boardNameText.setText(essencePostsText.getText());
				clearCache();
				showState = SHOW_ESSENCE_TOPIC;
				pagerBar.goToPage(1);
			}
		});

		hotPostsText.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showTopicTypeBox(false);
				boardNameText.setText(hotPostsText.getText());
				clearCache();
				showState = SHOW_HOT_TOPIC;
				pagerBar.goToPage(1);
			}
		});

		// The overlay closes both drop-downs. Returning false leaves the touch unconsumed, so it
		// still reaches whatever is beneath.
		transparentLayout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(transparentLayout.getVisibility()==View.VISIBLE){
					showTopicTypeBox(false);
					showPublishTypeBox(false);
				}
				return false;
			}
		});

		postsTimeText.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showTopicTypeBox(false);
				boardNameText.setText(postsTimeText.getText());
				clearCache();
				showState = SHOW_POSTS_TIME;
				pagerBar.goToPage(1);
				isShowTopicTypeBox = false;
			}
		});
		
		bannedManageText.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				showTopicTypeBox(false);
				Intent intent = new Intent(activity, BannedManageActivity.class);
				intent.putExtra("boardId", boardId);
				intent.putExtra("bannedType", 4);
				startActivity(intent);
			}
		});
		
		shieldedManageText.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				showTopicTypeBox(false);
				Intent intent = new Intent(activity, ShieldedManageActivity.class);
				intent.putExtra("boardId", boardId);
				intent.putExtra("shieldedType", 1);
				startActivity(intent);
			}
		});
		
		publishAnnounce.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Unlike the other publish entries, this one also puts the board id and name into
				// the interceptor's parameter map.
				publishTypeBox.setVisibility(View.GONE);
				HashMap<String, Serializable> param = new HashMap<String, Serializable>();
				param.put("boardId",boardId);
				param.put("boardName",boardName);
				if(LoginInterceptor.doInterceptorByDialog(activity, 
						mcResource, PublishAnnounceActivity.class, param)){
					Intent intent = new Intent(activity,PublishAnnounceActivity.class);
					intent.putExtra("boardId",boardId);
					intent.putExtra("boardName",boardName);
					startActivity(intent);
				}
			}
		});

		// Pull-to-refresh reloads the page the pager is currently on, using the current showState
		// filter.
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				pagerBar.goToPage(pagerBar.getCurrentPage());
			}
		});

		reportManageText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showTopicTypeBox(false);
				Intent intent = new Intent(activity,ReportTopicManageActivity.class);
				activity.startActivity(intent);
			}
		});

		applyGlobalAnnounce.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				publishTypeBox.setVisibility(View.GONE);
				HashMap<String, Serializable> param = new HashMap<String, Serializable>();
				if(LoginInterceptor.doInterceptorByDialog(activity, 
						mcResource, PublishAnnounceActivity.class, param)){
					Intent intent = new Intent(activity,PublishAnnounceActivity.class);
					// Board id 0 together with a title taken from a resource sends the
					// announcement screen into its global mode, rather than a per-board one.
					intent.putExtra("boardId",0L);
					intent.putExtra("boardName",mcResource.getString("mc_forum_announce_detail"));
					startActivity(intent);
				}
			}
		});
		
		listView.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}

	
	/**
	 * Does nothing unless the state really changes, so the arrow animation runs only on actual
	 * open and close transitions. The transparent overlay is shared with the publish box, so
	 * closing either box hides the overlay.
	 */
	private void showTopicTypeBox(boolean isShowTopicTypeBox){
		if(this.isShowTopicTypeBox!= isShowTopicTypeBox){
			this.isShowTopicTypeBox = isShowTopicTypeBox;
			if(isShowTopicTypeBox){
				topicTypeBox.setVisibility(View.VISIBLE);
				transparentLayout.setVisibility(View.VISIBLE);
				selectArrowImg.startAnimation(mAnimationDown);

			}
			else{
				topicTypeBox.setVisibility(View.GONE);
				transparentLayout.setVisibility(View.GONE);
				selectArrowImg.startAnimation(mAnimationUp);
			}
		}
	}

	private void showPublishTypeBox(boolean isShowPublishTypeBox){
		if(this.isShowPublishTypeBox != isShowPublishTypeBox){
			this.isShowPublishTypeBox = isShowPublishTypeBox;
			if(isShowPublishTypeBox){
				publishTypeBox.setVisibility(View.VISIBLE);
				transparentLayout.setVisibility(View.VISIBLE);
			}else{
				publishTypeBox.setVisibility(View.GONE);
				transparentLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Both animations rotate the arrow 180 degrees around its centre in 250 ms. fillAfter keeps
	 * the final angle, so the arrow stays flipped until the opposite animation runs.
	 */
	private void initAnimationAction(){
		mAnimationDown = new RotateAnimation(0f, -180f, 
				Animation.RELATIVE_TO_SELF,0.5f, 
				Animation.RELATIVE_TO_SELF,0.5f);
		mAnimationDown.setInterpolator(new LinearInterpolator());
		mAnimationDown.setDuration(250);
		mAnimationDown.setFillAfter(true);

		mAnimationUp = new RotateAnimation(-180f,0f, 
				Animation.RELATIVE_TO_SELF,0.5f, 
				Animation.RELATIVE_TO_SELF,0.5f);
		mAnimationUp.setInterpolator(new LinearInterpolator());
		mAnimationUp.setDuration(250);
		mAnimationUp.setFillAfter(true);
	}

	/**
	 * Recycles the bitmaps of the current topics, then points both the field and the adapter at a
	 * new empty list, so nothing keeps showing recycled images.
	 */
	private void clearCache(){

		asyncTaskLoaderImage.recycleBitmaps(getImageURL(topicList));
		topicList = new ArrayList<TopicModel>();
		adapter.setTopicList(topicList);
		adapter.notifyDataSetInvalidated();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected List<String> getAllImageURL() {
		return getImageURL(topicList);
	}

	/**
	 * The four concrete tasks differ only in which PostsService listing call they make. Paging,
	 * ads and UI updates are shared in AbstractObtainTopicInfoTask.
	 */
	private class ObtainTopicInfoTask extends AbstractObtainTopicInfoTask{
		@Override
		protected List<TopicModel> getTopicList(long boardId, int page){
			return postsService.getTopicList(boardId, page, pageSize);
		}
	}

	private class ObtainEssenceTopicInfoTask extends AbstractObtainTopicInfoTask{

		@Override
		protected List<TopicModel> getTopicList(long boardId, int page){
			return postsService.getEssenceTopicList(boardId, page, pageSize);
		}	
	}

	private class ObtainHotTopicInfoTask extends AbstractObtainTopicInfoTask{
		@Override
		protected List<TopicModel> getTopicList(long boardId, int page){
			return postsService.getHotTopicList(boardId, page, pageSize);
		}
	}

	private class ObtainPostsTimeTopicInfoTask extends AbstractObtainTopicInfoTask{
		@Override
		protected List<TopicModel> getTopicList(long boardId, int page){
			return postsService.getPostTimeTopicList(boardId,page,pageSize);
		}
	}

	/**
	 * execute(boardId, page) boxes a long and an int, so params arrive as a Long and an Integer.
	 * The casts in doInBackground depend on that order and on those types.
	 */
	private abstract class AbstractObtainTopicInfoTask extends AsyncTask<Object, Void, List<TopicModel>> {
		
		@Override
		protected void onPreExecute() {
			// The footer is added back when a previous single-page result removed it. It stays
			// hidden until this load succeeds.
			listView.setSelection(0);
			if (listView.getFooterViewsCount()==0){
				listView.addFooterView(pagerBar.getView());
			}
			pagerBar.getView().setVisibility(View.GONE);
			initDataOnPreExecute();
		}

		@Override
		protected List<TopicModel> doInBackground(Object... params) {
			long boardId = (Long)params[0];
			int page = (Integer)params[1];
			List<TopicModel> topicList = getTopicList(boardId, page);
			// The ad lookup runs on the worker thread right after the topic fetch, using the same
			// page and list.
			getDataDoInBackground(topicList, page);
			return topicList;
		}

		@Override
		protected void onPostExecute(List<TopicModel> topicModelList) {
			// Four outcomes: a null or empty list shows the same "no topics" toast, and a first
			// item carrying an error code shows the converted error message. One specific code
			// also finishes the activity. Every other result is treated as a successful page.
			listView.onRefreshComplete();
			headerSearchView.setVisibility(View.VISIBLE);
			if(topicModelList != null ){
				if(topicModelList.isEmpty()){
					Toast.makeText(activity,getString(mcResource.getStringId("mc_forum_no_topic_receive")), Toast.LENGTH_SHORT).show();
				}else if(!StringUtil.isEmpty(topicModelList.get(0).getErrorCode())){
					Toast.makeText(activity, MCForumErrorUtil.convertErrorCode(activity, 
							topicModelList.get(0).getErrorCode()), Toast.LENGTH_SHORT).show();
					if(topicModelList.get(0).getErrorCode().equals("01010021")){
						activity.finish();
					}
				}else{
					// topicList still refers to the previous page here, so these are the old
					// page's bitmaps being recycled before the new list is shown.
					asyncTaskLoaderImage.recycleBitmaps(getImageURL(topicList));
					pagerBar.getView().setVisibility(View.VISIBLE);
					listView.setVisibility(View.VISIBLE);
					// The total count is read from the first topic. When the pager then reports at
					// most one page, the footer is removed so a single page shows no paging
					// controls.
					pagerBar.updatePagerInfo(topicModelList.get(0).getTotalNum(), pageSize);
					if (pagerBar.getTotalPage() <= 1 && listView.getFooterViewsCount() > 0) {
                        listView.removeFooterView(pagerBar.getView());  
						
					}
                    updateDataOnPostExecute(topicModelList);
					// A new adapter is built for every page instead of updating the old one. The
					// ad callback reads the adapter field only when it runs, so it updates
					// whichever adapter is current at that moment.
					adapter = new TopicListAdapter(activity,topicModelList,boardName,
							mHandler,inflater,mCAdHelper,pageSize,asyncTaskLoaderImage,adPosition,null,TopicListFragment.this);
					listView.setAdapter(adapter);
					// Selects position 1, which scrolls past the first header row.
					listView.setSelection(1);
					// Assigned last, so later recycling, clearCache and getAllImageURL all act on
					// the page now displayed.
					topicList = topicModelList;
				}
			}else{
				Toast.makeText(activity,getString(mcResource.getStringId("mc_forum_no_topic_receive")), Toast.LENGTH_SHORT).show();
			}
		}

		protected abstract List<TopicModel> getTopicList(long boardId, int page);
	}

	
	@Override
	public void initDataOnPreExecute() {
		// Clears the ads on the adapter in use before each load, so ads from the previous page are
		// not shown beside new rows.
		adapter.setAdHashMap(new HashMap<Integer, List<AdModel>>());
		
	}

	@Override
	public void getDataDoInBackground(List currentPageContentList, int page) {
		List<TopicModel> topicList = currentPageContentList;
		// No ads are requested for a null list, an empty list or an error result. This matches the
		// cases that onPostExecute does not display.
		if(topicList == null || topicList.isEmpty() 
				|| !StringUtil.isEmpty(topicList.get(0).getErrorCode())){
			return;
		}
				
		// Ad slots are worked out from the configured start position, the page size, the number of
		// topics returned and the AD_NUM constant the class inherits.
		List<Integer> positions = MCPositionUtil.createRefreshPosition(adPosition,
				pageSize, topicList.size(), AD_NUM);
		MCAdExhibitionHelper.getAdData(activity, toString(), true,positions,mCAdHelper,
				null,new MCAdGetViewDelegate() {
			public void updateMCAdView(List<AdModel> result) {
				HashMap<Integer , List<AdModel>> adHashMap =
					new HashMap<Integer, List<AdModel>>();
				// Whatever ads arrive are always stored under key 1, whatever page was loaded, and
				// replace the whole ad map.
				adHashMap.put(new Integer(1), result);
				adapter.setAdHashMap(adHashMap);
				adapter.notifyDataSetInvalidated();
				adapter.notifyDataSetChanged();
			}
		},appKey);
		
	}

	@Override
	public void updateDataOnPostExecute(List currentPageContentList) {
		List<TopicModel> topicModelList = currentPageContentList;
		int size = topicModelList.size();
		for(int i =0 ;i<size;i++){
			// Marks each loaded topic as page 1, whatever page was requested, before the list is
			// handed to the new adapter.
			topicModelList.get(i).setPage(new Integer(1));
		}
		
	}

	
	public void goToPage(int page) {
		listView.onRefreshWithOutListener();
		// The current filter decides which listing is fetched, so the pager, refresh and filter
		// changes all share this single entry point.
		switch(showState){
		case SHOW_ALL_TOPIC :
			new ObtainTopicInfoTask().execute(boardId,page);
			break;
		case SHOW_ESSENCE_TOPIC :
			new ObtainEssenceTopicInfoTask().execute(boardId,page);
			break;
		case SHOW_HOT_TOPIC :
			new ObtainHotTopicInfoTask().execute(boardId,page);
			break;
		case SHOW_POSTS_TIME :
			new ObtainPostsTimeTopicInfoTask().execute(boardId,page);
			break;
		default:
			new ObtainTopicInfoTask().execute(boardId,page);
		}
	}

	/**
	 * Returns an empty list for null or empty input. Topics with no picture path are skipped, and
	 * each URL is base URL plus picture path formatted for the 100x100 size, so recycling can
	 * match the images that were loaded.
	 */
	private List<String> getImageURL(List<TopicModel> topicList){
		List<String> imgUrl = new ArrayList<String>();
		if(topicList==null||topicList.isEmpty()){
			return imgUrl;
		}
		int j=topicList.size();
		for(int i=0;i<j;i++){
			TopicModel topicModel = topicList.get(i);
			if(!StringUtil.isEmpty(topicModel.getPicPath())){
				imgUrl.add(AsyncTaskLoaderImage.formatUrl
								(topicModel.getBaseUrl() + topicModel.getPicPath(), "100x100"));
			}
		}
		return imgUrl;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the topic-type box is open, Back only closes it and returns false without passing
		// the key to the base class. In every other case the base class handles the key.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(topicTypeBox.getVisibility()==View.VISIBLE){
				showTopicTypeBox(false);
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
