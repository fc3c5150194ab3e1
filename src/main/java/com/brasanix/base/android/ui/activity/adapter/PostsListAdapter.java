/*
 * Binds a forum thread's posts to list rows: a post of type 1 is the topic and is drawn with the
 * topic layout, and any other type is drawn as a reply. Each row reuses a recycled view when its
 * tag holds the matching holder, then fills text, avatar, level, role, location, rich content,
 * poll, repost box and ads from the model. Buttons and menus start background tasks for favourite,
 * delete, vote, top, essence, close, follow and unban. Their callbacks write back to the models,
 * to topicFunctionList and to topicFunctionDialog, so the next time a menu opens it shows the new
 * state. Fields such as topicHolder, topicModel, topicContentList and repostTopicModel are set
 * when the topic row is bound or the list is replaced, and listeners, tasks and reply rows read
 * them later, so the topic row is expected to be bound first.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.ui.activity.delegate.MCAdGetDataDelegate;
import com.brasanix.ad.android.ui.activity.helper.MCAdExhibitionHelper;
import com.brasanix.ad.android.ui.activity.helper.MCAdHelper;
import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.ModeratorActivity;
import com.brasanix.base.android.ui.activity.PostsActivity;
import com.brasanix.base.android.ui.activity.ReplyTopicActivity;
import com.brasanix.base.android.ui.activity.ReportActivity;
import com.brasanix.base.android.ui.activity.RepostTopicActivity;
import com.brasanix.base.android.ui.activity.UserBannedActivity;
import com.brasanix.base.android.ui.activity.UserShieldedActivity;
import com.brasanix.base.android.ui.activity.adapter.holder.PostsAudioAdapterHolder;
import com.brasanix.base.android.ui.activity.adapter.holder.PostsReplyAdapterHolder;
import com.brasanix.base.android.ui.activity.adapter.holder.PostsTopicAdapterHolder;
import com.brasanix.base.android.ui.activity.asyncTaskLoader.CancelBannedShieldedAsyncTask;
import com.brasanix.base.android.ui.activity.asyncTaskLoader.CloseTopicAsyncTask;
import com.brasanix.base.android.ui.activity.asyncTaskLoader.EssenceTopicAsyncTask;
import com.brasanix.base.android.ui.activity.asyncTaskLoader.FollowUserAsyncTask;
import com.brasanix.base.android.ui.activity.asyncTaskLoader.TopTopicAsyncTask;
import com.brasanix.base.android.ui.activity.delegate.TaskExecuteDelegate;
import com.brasanix.base.android.ui.activity.fragmentActivity.ImageViewerFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.MsgChatRoomFragmentActivity;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.base.android.ui.activity.helper.MCForumLaunchShareHelper;
import com.brasanix.base.android.ui.activity.service.LoginInterceptor;
import com.brasanix.base.android.ui.activity.view.MCFooterPagerBar;
import com.brasanix.base.android.ui.activity.view.MCLevelView;
import com.brasanix.base.android.ui.activity.view.MCPollSelectBar;
import com.brasanix.base.android.ui.activity.view.MCProgressBar;
import com.brasanix.ad.android.util.AsyncTaskLoaderImage;
import com.brasanix.base.forum.android.util.MCFaceUtil;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.base.forum.android.util.MCForumReverseList;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.base.forum.android.util.MCStringBundleUtil;
import com.brasanix.base.forum.android.util.MCTouchUtil;
import com.brasanix.forum.android.constant.MentionFriendConstant;
import com.brasanix.forum.android.db.PollPostsDBUtil;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.PollItemModel;
import com.brasanix.forum.android.model.PollTopicModel;
import com.brasanix.forum.android.model.PostsModel;
import com.brasanix.forum.android.model.ReplyModel;
import com.brasanix.forum.android.model.RepostTopicModel;
import com.brasanix.forum.android.model.RichImageModel;
import com.brasanix.forum.android.model.SoundModel;
import com.brasanix.forum.android.model.TopicContentModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.FavoriteService;
import com.brasanix.forum.android.service.ModeratorService;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.FavoriteServiceImpl;
import com.brasanix.forum.android.service.impl.ForumServiceImpl;
import com.brasanix.forum.android.service.impl.ModeratorServiceImpl;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.DateUtil;
import com.brasanix.forum.android.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fields context, resource and inflater and the method getSoundView are not declared here, so
 * they come from BaseSoundListAdapter. The two constant interfaces are implemented so their
 * constants can be used without qualification.
 */
public class PostsListAdapter extends BaseSoundListAdapter implements MCConstant , MentionFriendConstant{

    /**
     * Rows backing the list, indexed by position. setPostsList and updateLabView look at index 0
     * to decide whether the page starts with the topic.
     */
    private List<PostsModel> postsList;
    private Handler mHandler;
    /**
     * The topic most recently bound or taken from the list. Reply rows read it for the topic id
     * when replying or sharing, and the favourite and delete tasks update it after they finish.
     */
    private TopicModel topicModel;
    /**
     * Content blocks of the current topic. getAllImageUrl reads them through getTopicContentList,
     * and ObtainTopicContentTask returns them without a network call when they are already
     * present.
     */
    private List<TopicContentModel> topicContentList;
    /**
     * Labels of the topic "more" dialog. The listener picks an action by comparing the chosen
     * label text, so a label is the action's identity. The top, essence and close callbacks swap
     * one label for its opposite in place.
     */
    private List<String> topicFunctionList;
    private long boardId;
    private String boardName;
    private FavoriteService favoriteService;
    /**
     * Set to true once topic content has been rendered, so that the detail mode reuses
     * topicContentList instead of fetching it again.
     */
    private boolean isTopicLoaded = false;
    public  final int TOPIC_DETAIL=1;
    public  final int TOPIC_SHORT=0;
    private int topicShowType=TOPIC_SHORT;
    /**
     * Becomes true when the shared thumbnailUrl is non-empty; in short mode it decides whether the
     * thumbnail is shown.
     */
    private boolean hasThumbnailImg=false;
    private AlertDialog.Builder topicFunctionDialog;
    private DialogInterface.OnClickListener topicFunctionItemListener;
    private String thumbnailBaseUrl;
    private String thumbnailUrl;
    /**
     * Login user id, read once in the constructor. It decides whether a post belongs to the
     * viewer, which changes the delete, report and message menu items.
     */
    private long currentUserId = 0;
    /**
     * Holder of the topic row bound most recently. Poll, loading and content tasks update this
     * holder rather than one passed to them.
     */
    private PostsTopicAdapterHolder topicHolder;
    private ArrayList<RichImageModel> richImageModelList;
    private UserService userService;
    private int topicType = 0;
    private MCAdHelper mcAdHelper;
    /**
     * Ad slot offset for reply rows, parsed from a string resource in the constructor and passed
     * as the start position to the ad helpers.
     */
    private int POSTS_POSITION;
    /**
     * Ad slot for the topic row, parsed from a string resource in the constructor.
     */
    private int MAIN_POSTS_POSITION;
    private String EXHIBITION_TOPIC;
    private String EXHIBITION_BOARD;
    private String appKey;
    private int pageSize;
    /**
     * Ads grouped by an Integer key; this class reads key 1. It stays null until setAdHashMap is
     * called, and setPostsAdapterHolder then shows no ads.
     */
    private HashMap<Integer, List<AdModel>> adHashMap;
    /**
     * One select bar per poll item, kept in the same order as the items. updatePollResultView
     * matches results to bars by index, so both lists have to keep the same order and the result
     * list must not be longer.
     */
    private List<MCPollSelectBar> pollViewList;
    /**
     * Bars the user has currently ticked. publishPoll sends a vote only when exactly one bar is in
     * this list.
     */
    private List<MCPollSelectBar> selectedPollViewList;
    private PollTopicModel pollModel;
    /**
     * Local store of when the viewer's vote for a topic expires. updatePollLayoutView reads the
     * expiry and UserPollTask writes it.
     */
    private PollPostsDBUtil postsDBUtil;
    private List<PollItemModel> pollItemList;
    private ProgressDialog loadDialog;
    private RepostTopicModel repostTopicModel;
    private SoundModel lastSoundModel;
    private SoundModel currSoundModel;
    private PostsAudioAdapterHolder lastAudioAdapterHolder;
    private PostsAudioAdapterHolder currAudioAdapterHolder;
    private AsyncTaskLoaderImage asyncTaskLoaderImage;
    /**
     * A status pushed in through setClose. getTopicView copies it onto the topic only when it
     * equals POSTS_STATUS_CLOSE.
     */
    private int close;
    /**
     * A value pushed in through setTop. getTopicView copies it onto the topic at every bind,
     * replacing the value the topic arrived with.
     */
    private int top;
    /**
     * Same as top, but for the essence flag.
     */
    private int essence;
    private ModeratorService moderatorService;
    /**
     * Status value compared against the topic status, both to mark the topic closed in
     * getTopicView and to offer either the close or the cancel-close menu item.
     */
    private int POSTS_STATUS_CLOSE = 2;

    /**
     * Sets up services and reads the login user and the forum key. It also parses the ad positions
     * from string resources, where a value that is not an integer string throws
     * NumberFormatException.
     */
    public PostsListAdapter(Context context, List<PostsModel> postsList,
            long boardId, String boardName, String thumbnailBaseUrl,
            String thumbnailUrl, Handler mHandler, LayoutInflater inflater,
            MCAdHelper mcAdHelper, int pageSize, int type, AsyncTaskLoaderImage asyncTaskLoaderImage) {
        super(context, context.toString(), inflater);
        this.postsList = postsList;
        this.mHandler = mHandler;
        // MCResource resolves layout, view, string and drawable ids by name. Every later lookup
        // depends on this field, so it is set before any of them.
        resource = MCResource.getInstance(this.context);
        this.boardId = boardId;
        this.boardName = boardName;
        this.thumbnailBaseUrl = thumbnailBaseUrl;
        this.thumbnailUrl = thumbnailUrl;// 共用的缩略图地址
        // This runs before topicContentList and repostTopicModel are set, so at construction the
        // image list holds only reply images. For example, a page with a topic image and two reply
        // images starts with just the two reply entries.
        this.richImageModelList = getAllImageUrl(postsList);
        this.userService = new UserServiceImpl(context);
        // Taken once here, so a login that happens after construction does not change the menus
        // this adapter builds.
        this.currentUserId = userService.getLoginUserId();
        this.mcAdHelper = mcAdHelper;
        this.appKey = new ForumServiceImpl().getForumKey(context);
        this.pageSize = pageSize;
        this.topicType = type;
        this.selectedPollViewList = new ArrayList<MCPollSelectBar>();
        this.pollViewList = new ArrayList<MCPollSelectBar>();
        this.postsDBUtil = PollPostsDBUtil.getInstance(context);
        this.pollItemList = new ArrayList<PollItemModel>();
        this.asyncTaskLoaderImage = asyncTaskLoaderImage;
        EXHIBITION_BOARD = context.getResources().getString(
                resource.getStringId("mc_forum_exhibition_board"));
        // new Integer(String) parses the resource text; "3" becomes 3, and text that is not a
        // number fails at construction.
        MAIN_POSTS_POSITION = new Integer(context.getResources().getString(
                resource.getStringId("mc_forum_main_posts_position")))
                .intValue();
        POSTS_POSITION = new Integer(context.getResources().getString(
                resource.getStringId("mc_forum_posts_position"))).intValue();
        EXHIBITION_TOPIC = context.getResources().getString(
                resource.getStringId("mc_forum_exhibition_topic"));
        this.moderatorService = new ModeratorServiceImpl(context);
    }

    public HashMap<Integer, List<AdModel>> getAdHashMap() {
        return adHashMap;
    }

    /**
     * A replaced map is picked up the next time rows are bound; rows already on screen keep their
     * ads until then.
     */
    public void setAdHashMap(HashMap<Integer, List<AdModel>> adHashMap) {
        this.adHashMap = adHashMap;
    }

    public int getCount() {
        return postsList.size();
    }

    public PostsModel getItem(int position) {
        return postsList.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public List<PostsModel> getPostsList() {
        return postsList;
    }

    /**
     * When the new first post is a topic, the cached topic, its content and its repost are
     * refreshed before the image list is rebuilt, because getAllImageUrl reads those fields. An
     * empty list skips that refresh, and getAllImageUrl returns null.
     */
    public void setPostsList(List<PostsModel> postsList) {
        this.postsList = postsList;
        if(!postsList.isEmpty() && postsList.get(0).getPostType()==1){
            topicModel  = postsList.get(0).getTopic();
            topicContentList = topicModel.getTopicContentList();
            // The repost is taken only from the first content block, matching where
            // updatePostTopicNormalView looks for it.
            if(topicContentList!=null&&topicContentList.size()>0){
                repostTopicModel = topicContentList.get(0).getRepostTopicModel();
            }
        }
        this.richImageModelList = getAllImageUrl(postsList);
    }

    /**
     * Post type 1 gets the topic layout; type 0 and any other value get the reply layout.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        PostsModel posts = getItem(position);
        if (posts.getPostType() == 1) {
            return getTopicView(position, convertView, parent);
        } else {
            return getReplyView(position, convertView, parent);
        }
    }

    /**
     * Topic and reply rows can be recycled into each other. A view whose tag holds the other
     * holder type raises ClassCastException and is replaced by a fresh topic layout. A view with
     * no tag gives a null holder and is replaced in the next check.
     */
    public View getTopicView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater
                    .inflate(resource.getLayoutId("mc_forum_posts_topic_item"),
                            null);
            // Storing the holder in the field makes it the target of later poll, loading and
            // content-task updates.
            topicHolder = new PostsTopicAdapterHolder();
            initPostsTopicAdapterHolder(convertView, topicHolder);
            convertView.setTag(topicHolder);
        } else {
            try {
                topicHolder = (PostsTopicAdapterHolder) convertView.getTag();
            } catch (ClassCastException e) {
                convertView = inflater.inflate(
                        resource.getLayoutId("mc_forum_posts_topic_item"), null);
                topicHolder = new PostsTopicAdapterHolder();
                initPostsTopicAdapterHolder(convertView, topicHolder);
                convertView.setTag(topicHolder);
            }
        }
        if (topicHolder == null) {
            convertView = inflater
                    .inflate(resource.getLayoutId("mc_forum_posts_topic_item"),
                            null);
            topicHolder = new PostsTopicAdapterHolder();
            initPostsTopicAdapterHolder(convertView, topicHolder);
            convertView.setTag(topicHolder);
        }

        // The shared topicModel is reassigned here, so listeners and tasks created from now on act
        // on this topic.
        topicModel = getItem(position).getTopic();
        // The adapter's top and essence values are applied at every bind. They are 0 unless the
        // setters were called, which makes a topic arriving with top 1 show as not top.
        topicModel.setEssence(essence);
        topicModel.setTop(top);
        // Only a close value of 2 changes the status; any other value, 1 or 0 included, leaves the
        // server status untouched.
        if(close == POSTS_STATUS_CLOSE){
            topicModel.setStatus(close);
        }
        // Listeners are attached before the view is filled because both branches need them. The
        // deleted branch then hides most of the buttons they belong to.
        initPostsTopicActions(convertView, topicHolder, topicModel);
        if (topicModel.getStatus() == 0) {// 删除的帖子状态
            updatePostTopicDeletedView(convertView, topicHolder, topicModel);
            // Both branches place the same topic ad; only the content above it differs.
            MCAdExhibitionHelper.setAdViewBox((Activity) context,
                    topicHolder.getAdViewBox(), MAIN_POSTS_POSITION, inflater,
                    adHashMap, EXHIBITION_TOPIC, mcAdHelper,
                    (new Integer(1)).intValue(), appKey);
        } else {// 正常状态
            updatePostTopicNormalView(convertView, topicHolder, topicModel);
            MCAdExhibitionHelper.setAdViewBox((Activity) context,
                    topicHolder.getAdViewBox(), MAIN_POSTS_POSITION, inflater,
                    adHashMap, EXHIBITION_TOPIC, mcAdHelper,
                    (new Integer(1)).intValue(), appKey);
        }
        return convertView;
    }

    /**
     * Looks up every child view once per inflated row by its resource name and stores it in the
     * holder. Later binds therefore call only the holder getters.
     */
    private void initPostsTopicAdapterHolder(View convertView,
            PostsTopicAdapterHolder topicHolder) {
        topicHolder
                .setTopicUserImg((ImageView) convertView
                        .findViewById(resource
                                .getViewId("mc_forum_topic_user_img")));
        topicHolder.setRoleImg((ImageView) convertView.findViewById(resource
                .getViewId("mc_forum_role_img")));
        topicHolder.setUserRoleText((TextView) convertView
                .findViewById(resource.getViewId("mc_forum_role_text")));
        topicHolder
                .setTopicTitleText((TextView) convertView
                        .findViewById(resource
                                .getViewId("mc_forum_topic_title_text")));
        topicHolder
                .setTopicUserText((TextView) convertView
                        .findViewById(resource
                                .getViewId("mc_forum_topic_user_text")));
        topicHolder
                .setTopicTimeText((TextView) convertView
                        .findViewById(resource
                                .getViewId("mc_forum_topic_time_text")));

        topicHolder
                .setTopicContentText((TextView) convertView
                        .findViewById(resource
                                .getViewId("mc_forum_topic_content_text")));

        topicHolder.setTopicThumbnailImg((ImageView) convertView
                .findViewById(resource.getViewId("mc_forum_topic_thumbnail_img")));
        topicHolder.setTopicMoreImg((ImageView) convertView
                .findViewById(resource.getViewId("mc_forum_topic_more_img")));

        topicHolder.setTopicFavoriteBtn((ImageButton) convertView
                .findViewById(resource.getViewId("mc_forum_topic_favorite_btn")));
        topicHolder.setTopicShareBtn((ImageButton) convertView
                .findViewById(resource.getViewId("mc_forum_topic_share_btn")));
        topicHolder.setTopicReplyBtn((ImageButton) convertView
                .findViewById(resource.getViewId("mc_forum_topic_reply_btn")));
        topicHolder
                .setTopicDeleteBtn((ImageButton) convertView
                        .findViewById(resource
                                .getViewId("mc_forum_topic_delete_btn")));
        topicHolder
                .setTopicMoreBtn((ImageButton) convertView
                        .findViewById(resource
                                .getViewId("mc_forum_topic_more_btn")));

        topicHolder.setTopicContentLayout((LinearLayout) convertView
                .findViewById(resource.getViewId("mc_forum_topic_content_layout")));
        topicHolder
                .setTopicMoreBtn((ImageButton) convertView
                        .findViewById(resource
                                .getViewId("mc_forum_topic_more_btn")));
        topicHolder.setLoadingContainer((RelativeLayout) convertView
                .findViewById(resource.getViewId("mc_forum_loading_container")));
        topicHolder.setProgressBar((MCProgressBar) convertView
                .findViewById(resource.getViewId("mc_forum_progress_bar")));
        topicHolder.setPollImg((ImageView) convertView.findViewById(resource
                .getViewId("mc_froum_poll_img")));
        topicHolder.setAdViewBox((RelativeLayout) convertView
                .findViewById(resource.getViewId("mc_ad_box")));// 加载广告内容

        topicHolder.setPollLayout((LinearLayout) convertView
                .findViewById(resource.getViewId("mc_forum_poll_layout")));
        topicHolder.setPollSelectLayout((LinearLayout) convertView
                .findViewById(resource.getViewId("mc_forum_poll_select_layout")));
        topicHolder.setPollSubmitBtn((Button) convertView
                .findViewById(resource.getViewId("mc_froum_poll_submit_btn")));

        topicHolder.setPollRsLayout((LinearLayout) convertView
                .findViewById(resource.getViewId("mc_forum_poll_rs_layout")));
        topicHolder.setPollTitleText((TextView) convertView
                .findViewById(resource.getViewId("mc_forum_poll_title_text")));

        // 位置
        topicHolder.setLocationBox((LinearLayout) convertView
                .findViewById(resource.getViewId("mc_forum_posts_location_box")));
        topicHolder.setLocationText((TextView) convertView
                .findViewById(resource.getViewId("mc_forum_topic_location_text")));
        // 等级
        topicHolder.setLevelBox((LinearLayout) convertView
                .findViewById(resource.getViewId("mc_forum_level_box")));

        //转发相关
        topicHolder.setRepostBox((LinearLayout) convertView
                .findViewById(resource.getViewId("mc_forum_posts_repost_box")));
        topicHolder.setRepostUserName((TextView) convertView.findViewById(resource
                .getViewId("mc_forum_posts_repost_user_name")));
        topicHolder.setRepostContentLayout((LinearLayout) convertView
                .findViewById(resource.getViewId("mc_forum_posts_repost_content_layout")));
        topicHolder.setRepostBoardName((TextView) convertView.findViewById(resource
                .getViewId("mc_forum_posts_repost_board_name")));
        topicHolder.setRepostTime((TextView)convertView.findViewById(resource
                .getViewId("mc_forum_posts_repost_time")));
        
        topicHolder.setLevelBox((LinearLayout) convertView
                .findViewById(resource.getViewId("mc_forum_level_box")));
        
        
        // 拡大Touch区域
        MCTouchUtil.createTouchDelegate(topicHolder.getTopicFavoriteBtn(), 10);
        MCTouchUtil.createTouchDelegate(topicHolder.getTopicShareBtn(), 10);
        MCTouchUtil.createTouchDelegate(topicHolder.getTopicReplyBtn(), 10);
        MCTouchUtil.createTouchDelegate(topicHolder.getTopicDeleteBtn(), 10);
        
        
        
    }

    /**
     * Attaches the topic row's click handlers. Each one captures the topicModel and holder passed
     * in, so a recycled row gets new listeners bound to its current topic.
     */
    private void initPostsTopicActions(View topicView,
            final PostsTopicAdapterHolder topicHolder,
            final TopicModel topicModel) {
        topicHolder.getTopicFavoriteBtn().setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Guests are stopped by LoginInterceptor. The button is disabled until
                        // FavoriteAsyncTask re-enables it in onPostExecute, which prevents a
                        // second request while one is running.
                        if (LoginInterceptor
                                .doInterceptor(context, null, null)) {
                            topicHolder.getTopicFavoriteBtn().setEnabled(false);
                            // Arguments are read back by position: current isFavor (Integer),
                            // topic id (Long), board id (Long), then the button. isFavor 1 makes
                            // the task remove the favourite, and any other value makes it add one.
                            new FavoriteAsyncTask().execute(topicModel
                                    .getIsFavor(), topicModel.getTopicId(),
                                    boardId, topicHolder.getTopicFavoriteBtn());
                        }
                    }
                });

        topicHolder.getTopicShareBtn().setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // getShareContent gives "#title#\n" plus up to 70 characters. With title
                        // "Hi" the prefix is 5 characters, so 66 characters of content make 71.
                        // That total exceeds 70 and takes the image-share path even without an
                        // image.
                        String shareContent = getShareContent(topicModel, null);
                        if (topicModel.isHasImg()
                                || shareContent.length() > 70) {
                            // The "-1" suffix marks a topic id; reply rows send their post id with
                            // "-0".
                            MCForumLaunchShareHelper.shareContentWithImageUrl(
                                    shareContent,
                                    topicModel.getTopicId() + "-1", "", "",
                                    context);
                        } else {
                            MCForumLaunchShareHelper.shareContent(shareContent,
                                    "", "", context);
                        }
                    }

                });

        topicHolder.getTopicReplyBtn().setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // The map is handed to LoginInterceptor.doInterceptor. Only when that
                        // returns true is the Intent built here with the same keys, including
                        // toReplyId -1, where reply rows send their own post id.
                        HashMap<String, Serializable> param = new HashMap<String, Serializable>();
                        param.put("boardId", boardId);
                        param.put("boardName", boardName);
                        param.put("topicId", topicModel.getTopicId());
                        param.put("toReplyId", (long) -1);
                        param.put("isQuoteTopic", true);
                        // Casting the context requires the adapter to be hosted by PostsActivity;
                        // any other host throws ClassCastException on this tap.
                        ArrayList<UserInfoModel> userList = (ArrayList<UserInfoModel>) ((PostsActivity) context)
                                .getPostsUserList();
                        param.put("postsUserList", userList);
                        if (LoginInterceptor.doInterceptor(context,
                                ReplyTopicActivity.class, param)) {
                            Intent intent = new Intent(context,
                                    ReplyTopicActivity.class);
                            intent.putExtra("boardId", boardId);
                            intent.putExtra("boardName", boardName);
                            intent.putExtra("topicId", topicModel.getTopicId());
                            intent.putExtra("toReplyId", (long) -1);
                            intent.putExtra("isQuoteTopic", true);
                            intent.putExtra("postsUserList", userList);
                            context.startActivity(intent);
                        }
                    }

                });
        topicHolder.getTopicMoreBtn().setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // The dialog is built only by initTopicFunctionDialog during a
                        // normal-topic bind, so on a deleted topic this tap does nothing.
                        if (topicFunctionDialog != null) {
                            topicFunctionDialog.show();
                        }
                    }

                });
        topicHolder.getTopicUserImg().setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        getUserFunctionDialog(topicModel);
                    }

                });
        topicHolder.getTopicDeleteBtn().setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Type 1 tells DeleteTopicTask to delete a topic; reply rows pass 0. The
                        // dialog asks for confirmation first, and only the confirm button starts
                        // the task.
                        AlertDialog.Builder exitAlertDialog = initExitAlertDialog(
                                topicHolder.getTopicDeleteBtn(),
                                1, boardId, topicModel.getTopicId());
                        exitAlertDialog.show();
                    }

                });

        topicHolder.getPollSubmitBtn().setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // A logged-in user votes at once. Otherwise the vote is sent only if
                        // LoginInterceptor returns true for this call.
                        if (userService.isLogin()) {
                            publishPoll();
                        } else if (LoginInterceptor.doInterceptor(context, null,
                                null)) {
                            publishPoll();
                        }
                    }

                });

    }

    /**
     * Sends a vote only when exactly one option is ticked. With 0 ticked the user sees the
     * "select" toast, with 2 or more the "single choice" toast, and only exactly 1 starts
     * UserPollTask.
     */
    private void publishPoll() {
        int size = selectedPollViewList.size();
        if (size == 0) {
            Toast.makeText(
                    context,
                    context.getText(resource
                            .getStringId("mc_forum_poll_select")),
                    Toast.LENGTH_SHORT).show();
        } else if (size > 1) {
            Toast.makeText(
                    context,
                    context.getText(resource
                            .getStringId("mc_forum_poll_single")),
                    Toast.LENGTH_SHORT).show();
        } else {
            int itemId = selectedPollViewList.get(0).getPollItem()
                    .getPollItemId();
            // The order here, board id, topic id, item id, is the order
            // UserPollTask.doInBackground reads params[0] to params[2].
            new UserPollTask().execute(new Long[] { boardId,
                    topicModel.getTopicId(), (long) itemId });
        }
    }

    /**
     * Renders a topic whose status is 0. It keeps the author, level, role, time and location,
     * replaces the title with the deleted text, empties the content and hides every action, the
     * content area, the repost box and the poll.
     */
    private void updatePostTopicDeletedView(View topicView,
            PostsTopicAdapterHolder topicHolder, TopicModel topicModel) {
        
        //等级
        topicHolder.getLevelBox().removeAllViews();
        new MCLevelView(context, topicModel.getLevel(), topicHolder
                .getLevelBox(), inflater, 0);
        
        // 角色VIEW处理
        showUserRole(topicHolder.getUserRoleText(), topicModel.getRoleNum(),
                topicModel.isFollow());
        // Type 1 was passed in at construction; for it the poll icon is shown even on a deleted
        // topic.
        if (topicType == 1) {
            topicHolder.getPollImg().setVisibility(View.VISIBLE);
        }

        topicHolder.getTopicUserText().setText(topicModel.getUserNickName());
        topicHolder.getTopicTimeText().setText(
                DateUtil.getFormatTimeByYear(topicModel.getCreateDate()));
        topicHolder.getTopicTitleText().setText(
                context.getResources().getString(
                        resource.getStringId("mc_forum_topic_deleted")));
        topicHolder.getTopicContentText().setText("");

        topicHolder.getTopicThumbnailImg().setVisibility(View.GONE);
        topicHolder.getTopicMoreImg().setVisibility(View.GONE);
        topicHolder.getTopicFavoriteBtn().setVisibility(View.GONE);
        topicHolder.getTopicShareBtn().setVisibility(View.GONE);
        topicHolder.getTopicReplyBtn().setVisibility(View.GONE);
        topicHolder.getTopicDeleteBtn().setVisibility(View.GONE);

        topicHolder.getTopicContentLayout().setVisibility(View.GONE);
        topicHolder.getRepostBox().setVisibility(View.GONE);
        topicHolder.getPollLayout().setVisibility(View.GONE);// 投票
        topicHolder.getTopicMoreBtn().setVisibility(View.GONE);// topic content more btn

        if (!StringUtil.isEmpty(topicModel.getLocation())) {
            topicHolder.getLocationBox().setVisibility(View.VISIBLE);
            topicHolder.getLocationText().setText(topicModel.getLocation());
        } else {
            topicHolder.getLocationBox().setVisibility(View.GONE);
            topicHolder.getLocationText().setText("");
        }

        // The default head image is set first so that a recycled row never shows the previous
        // author's avatar while the new one loads, or when the icon is empty.
        topicHolder.getTopicUserImg().setImageResource(
                resource.getDrawableId("mc_forum_head"));
        if (!StringUtil.isEmpty(topicModel.getIcon())) {
            String imgUrl = AsyncTaskLoaderImage.formatUrl(topicModel
                    .getIconUrl()
                    + topicModel.getIcon(), "100x100");
            // 读取用户头像
            updateImageView(imgUrl, topicHolder.getTopicUserImg());
        }

    }

    /**
     * Renders a live topic: header, favourite icon, title with faces, location and avatar, then
     * the rich content, poll and repost taken from the first content block. It also makes sure the
     * topic menu exists before any of this content is drawn.
     */
    private void updatePostTopicNormalView(View topicView,
            PostsTopicAdapterHolder topicHolder, TopicModel topicModel) {
        
        //等级
        topicHolder.getLevelBox().removeAllViews();
        new MCLevelView(context, topicModel.getLevel(), topicHolder
                .getLevelBox(), inflater, 0);
        
        
        // 角色VIEW处理
        showUserRole(topicHolder.getUserRoleText(), topicModel.getRoleNum(),
                topicModel.isFollow());
        if (topicType == 1) {
            topicHolder.getPollImg().setVisibility(View.VISIBLE);
        }

        // The inline delete button stays hidden for live topics; deleting goes through the "more"
        // menu instead.
        topicHolder.getTopicDeleteBtn().setVisibility(View.GONE);
        // isFavor 1 selects the icon27 drawable and any other value icon28. FavoriteAsyncTask
        // swaps the same two drawables after a toggle.
        if (topicModel.getIsFavor() == 1) {
            topicHolder.getTopicFavoriteBtn().setBackgroundResource(
                    resource.getDrawableId("mc_forum_icon27"));
        } else {
            topicHolder.getTopicFavoriteBtn().setBackgroundResource(
                    resource.getDrawableId("mc_forum_icon28"));
        }
        topicHolder.getTopicTitleText().setText(topicModel.getTitle());
        // MCFaceUtil rewrites the title text, presumably to show face codes as images; the plain
        // setText before it makes sure the view has text even if no codes are found.
        MCFaceUtil.setStrToFace(topicHolder.getTopicTitleText(), topicModel
                .getTitle(), context);

        topicHolder.getTopicUserText().setText(topicModel.getUserNickName());
        topicHolder.getTopicTimeText().setText(
                DateUtil.getFormatTimeByYear(topicModel.getCreateDate()));
        // thumbnailUrl is shared by the whole adapter, so when it is non-empty every topic bound
        // here is marked as having an image. That mark sends the share button down the image-share
        // path.
        if (!StringUtil.isEmpty(thumbnailUrl)) {
            hasThumbnailImg = true;
            topicModel.setHasImg(true);
        }

        if (!StringUtil.isEmpty(topicModel.getLocation())) {
            topicHolder.getLocationBox().setVisibility(View.VISIBLE);
            topicHolder.getLocationText().setText(topicModel.getLocation());
        } else {
            topicHolder.getLocationBox().setVisibility(View.GONE);
            topicHolder.getLocationText().setText("");
        }

        topicHolder.getTopicUserImg().setImageResource(
                resource.getDrawableId("mc_forum_head"));
        if (!StringUtil.isEmpty(topicModel.getIcon())) {
            String imgUrl = AsyncTaskLoaderImage.formatUrl(topicModel
                    .getIconUrl()
                    + topicModel.getIcon(), "100x100");
            // 读取用户头像
            updateImageView(imgUrl, topicHolder.getTopicUserImg());
        }
        // Builds the menu only on the first normal bind; later binds keep the existing items and
        // listener.
        initTopicFunctionDialog();

        topicHolder.getTopicContentLayout().setVisibility(View.VISIBLE);
        isTopicLoaded = true;
        // The field is refreshed from this topic so getAllImageUrl and the detail mode see the
        // same content that is rendered next.
        topicContentList = topicModel.getTopicContentList();
        if (topicContentList != null && topicContentList.size() > 0) {
            updatePostsDetailView(topicContentList, topicHolder
                    .getTopicContentLayout());
            // Poll and repost data are read only from the first content block; blocks after it are
            // shown by updatePostsDetailView but not searched for either.
            pollModel = topicContentList.get(0).getPollTopicModel();
            updatePollLayoutView(pollModel, topicHolder);
            
            //转发相关
            repostTopicModel = topicContentList.get(0).getRepostTopicModel();
            if(repostTopicModel!=null){
                updateTopicRepostView(repostTopicModel, topicHolder);
            }
            
        }
    }

    /**
     * Builds the topic menu once, from topicModel as it is at that moment. Afterwards the list is
     * changed in place by the moderation callbacks, followed by a fresh setItems on the builder.
     */
    private void initTopicFunctionDialog() {
        if (topicFunctionDialog == null || topicFunctionList == null) {
            // Item order is forward first. Moderators then get top or cancel-top, essence or
            // cancel-essence, close or cancel-close, and delete. The author gets delete, and
            // anyone else gets report-topic and report-user.
            this.topicFunctionList = new ArrayList<String>();
            topicFunctionList.add(resource
                    .getString("mc_forum_topic_function_forward"));

            // isShowAdmin judges the author's role against the viewer's rights; for example a
            // board moderator gets no moderation items on a post written by another moderator
            // (role 4).
            if (isShowAdmin(topicModel.getRoleNum())) {
                if (topicModel.getTop() == 1) {
                    topicFunctionList
                            .add(resource.getString("mc_forum_cancel_top"));
                } else {
                    topicFunctionList.add(resource.getString("mc_forum_top"));
                }
                if (topicModel.getEssence() == 1) {
                    topicFunctionList.add(resource
                            .getString("mc_forum_cancel_essence"));
                } else {
                    topicFunctionList.add(resource
                            .getString("mc_forum_add_essence"));
                }
                // Compares against the topic's own status, which getTopicView set to 2 when the
                // adapter's close value was 2.
                if(topicModel.getStatus() == POSTS_STATUS_CLOSE){
                    topicFunctionList.add(resource
                            .getString("mc_forum_cancel_close"));
                }else{
                    topicFunctionList.add(resource.getString("mc_forum_close"));
                }
                topicFunctionList.add(resource
                        .getString("mc_forum_topic_function_delete"));
            } else if (topicModel.getUserId() == currentUserId) {
                topicFunctionList.add(resource
                        .getString("mc_forum_topic_function_delete"));

            } else {
                topicFunctionList.add(resource
                        .getString("mc_forum_topic_function_report_topic"));
                topicFunctionList.add(resource
                        .getString("mc_forum_topic_function_report_user"));
            }

            // The listener matches the chosen index back to a label string, so its branches depend
            // on the exact texts added above, not on item positions.
            this.topicFunctionItemListener = new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (topicFunctionList.get(which).equals(resource
                            .getString("mc_forum_topic_function_forward"))) {// forward
                        HashMap<String, Serializable> param = new HashMap<String, Serializable>();
                        param.put("topicModel", topicModel);
                        param.put("boardName", boardName);
                        // The login check gets only the topic and board name. repostBoardId is
                        // added to the Intent alone, after the check passes.
                        if (LoginInterceptor.doInterceptorByDialog(context, resource, RepostTopicActivity.class, param)) {
                            Intent intent = new Intent(context,RepostTopicActivity.class);
                            intent.putExtra("topicModel", topicModel);
                            intent.putExtra("boardName", boardName);
                            intent.putExtra("repostBoardId", boardId);
                            context.startActivity(intent);
                        }
                    } else if (topicFunctionList.get(which)
                            .equals(resource
                                    .getString("mc_forum_topic_function_delete"))) {// delete
                        // Reuses the topic holder's inline delete button so DeleteTopicTask has a
                        // button to disable while it runs, even though that button is hidden.
                        AlertDialog.Builder exitAlertDialog = initExitAlertDialog(
                                topicHolder.getTopicDeleteBtn(),
                                1, boardId, topicModel
                                        .getTopicId());
                        exitAlertDialog.show();

                    } else if (topicFunctionList.get(which)
                            .equals(resource
                                    .getString("mc_forum_topic_function_report_topic"))) {

                        HashMap<String, Serializable> params = new HashMap<String, Serializable>();
                        // Report type 1 is sent for the topic entry, 3 for the user entry, and
                        // reply rows send 2, each with the matching id as oid.
                        params.put("reportType", 1);
                        params.put("oid", topicModel.getTopicId());
                        if (LoginInterceptor.doInterceptorByDialog(context, resource, ReportActivity.class, params)) {
                            Intent intent = new Intent(context, ReportActivity.class);
                            intent.putExtra("reportType", 1);
                            intent.putExtra("oid", topicModel.getTopicId());
                            context.startActivity(intent);
                        }
                        
                        
                    } else if (topicFunctionList.get(which)
                            .equals(resource
                                    .getString("mc_forum_topic_function_report_user"))) {
                        HashMap<String, Serializable> params = new HashMap<String, Serializable>();
                        params.put("reportType", 3);
                        params.put("oid", topicModel.getUserId());
                        if (LoginInterceptor.doInterceptorByDialog(context, resource, ReportActivity.class, params)) {
                            Intent intent = new Intent(context, ReportActivity.class);
                            intent.putExtra("reportType", 3);
                            intent.putExtra("oid", topicModel.getUserId());
                            context.startActivity(intent);
                        }
                    } else if (topicFunctionList.get(which)
                            .equals(resource.getString("mc_forum_top"))) {
                       // Setting top starts its task at once, while cancelling top, adding or
                       // cancelling essence through cancelEssenceTopicTop, and closing first ask
                       // for confirmation.
                       setTopicTop(topicModel);
                    } else if (topicFunctionList.get(which)
                            .equals(resource.getString("mc_forum_cancel_top"))) {
                        cancelTopicTop(topicModel);
                    } else if (topicFunctionList.get(which)
                            .equals(resource.getString("mc_forum_add_essence"))) {
                        addEssenceTopicTop(topicModel);
                    } else if (topicFunctionList.get(which)
                            .equals(resource.getString("mc_forum_cancel_essence"))) {
                        cancelEssenceTopicTop(topicModel);
                    }else if (topicFunctionList.get(which)
                            .equals(resource.getString("mc_forum_close"))) {
                        closeTopic(topicModel);
                    }else if (topicFunctionList.get(which)
                            .equals(resource.getString("mc_forum_cancel_close"))) {
                        cancelcloseTopic(topicModel);
                    }
                }
            };
            // setItems takes an array copy of the list, so later list edits reach the dialog only
            // through another setItems call, which each moderation callback makes.
            topicFunctionDialog = new AlertDialog.Builder(context)
                    .setTitle(
                            resource.getString("mc_forum_topic_function"))
                    .setItems(MCForumReverseList
                            .convertListToArray(topicFunctionList),
                            topicFunctionItemListener);

        }

    }

    private void switchTopicType(int type, PostsTopicAdapterHolder topicHolder) {
        this.topicShowType = type;
        if (topicShowType == TOPIC_DETAIL) {
            topicHolder.getTopicMoreImg().setVisibility(View.GONE);
            if (!isTopicLoaded) {
                new ObtainTopicContentTask().execute(boardId, topicModel
                        .getTopicId());
            } else {
                topicHolder.getTopicThumbnailImg().setVisibility(View.GONE);
                topicHolder.getTopicContentText().setVisibility(View.GONE);
                topicHolder.getTopicContentLayout()
                        .setVisibility(View.VISIBLE);

                updatePostsDetailView(topicContentList, topicHolder
                        .getTopicContentLayout());
                if (pollItemList != null && !pollItemList.isEmpty()) {
                    topicHolder.getPollLayout().setVisibility(View.GONE);
                    updatePollLayoutView(pollModel, topicHolder);
                }
                if(repostTopicModel!=null){
                    updateTopicRepostView(repostTopicModel, topicHolder);
                }
            }
        } else {
            topicHolder.getTopicContentLayout().setVisibility(View.GONE);
            topicHolder.getPollLayout().setVisibility(View.GONE);
            topicHolder.getRepostBox().setVisibility(View.GONE);
            topicHolder.getTopicContentText().setVisibility(View.VISIBLE);

            if (hasThumbnailImg) {
                topicHolder.getTopicThumbnailImg().setVisibility(View.VISIBLE);
            }
            topicHolder.getTopicMoreImg().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks the reply's menu items on every bind and stores them on the model, where the "more"
     * button reads them. Moderators and the reply's author get delete only, and others get the two
     * report items.
     */
    public View getReplyView(int position, View convertView, ViewGroup parent) {
        ReplyModel replyMolde = getItem(position).getReply();
        String[] function = null;
        if (isShowAdmin(replyMolde.getRoleNum())) {
            function = new String[] { resource
                    .getString("mc_forum_topic_function_delete") };
        } else if (replyMolde.getReplyUserId() == currentUserId) {
            function = new String[] { resource
                    .getString("mc_forum_topic_function_delete") };
        } else {
            function = new String[] {
                    resource.getString("mc_forum_topic_function_report_topic"),
                    resource.getString("mc_forum_topic_function_report_user") };
        }

        replyMolde.setDialogFunction(function);

        PostsReplyAdapterHolder replyHolder = null;

        // Recycling follows the same three cases as getTopicView: reuse the holder, replace a view
        // that carries the topic holder, or replace a view with no tag.
        if (convertView == null) {
            convertView = inflater.inflate(resource
                    .getLayoutId("mc_forum_posts_reply_item"), null);
            replyHolder = new PostsReplyAdapterHolder();
            initReplyListAdapterHolder(convertView, replyHolder);
            convertView.setTag(replyHolder);
        } else {
            try {
                replyHolder = (PostsReplyAdapterHolder) convertView.getTag();
            } catch (ClassCastException e) {
                convertView = inflater.inflate(resource
                        .getLayoutId("mc_forum_posts_reply_item"), null);
                replyHolder = new PostsReplyAdapterHolder();
                initReplyListAdapterHolder(convertView, replyHolder);
                convertView.setTag(replyHolder);
            }
        }

        if (replyHolder == null) {
            convertView = inflater.inflate(resource
                    .getLayoutId("mc_forum_posts_reply_item"), null);
            replyHolder = new PostsReplyAdapterHolder();
            initReplyListAdapterHolder(convertView, replyHolder);
            convertView.setTag(replyHolder);
        }
        // Status 0 shows the reply as deleted; any other status shows it normally.
        if (replyMolde.getStatus() == 0) {
            updateDeletedReplyView(replyMolde, replyHolder, position);
        } else {
            updateReplyNormalView(convertView, replyMolde, replyHolder,
                    position);
        }
        // Ads for reply rows depend on the page. When any topic post is present, the local
        // placement in setPostsAdapterHolder is used; otherwise the board placement helper is
        // used, with a delegate that returns the live postsList.
        boolean haveTopic = havePostsTopic();
        if (haveTopic) {
            setPostsAdapterHolder(replyHolder, position, POSTS_POSITION);
        } else {
            MCAdExhibitionHelper.setAdapterHolder((Activity) context,
                    adHashMap, postsList, mcAdHelper, replyHolder
                            .getAdViewHeaderBox(), replyHolder.getAdViewBox(),
                    EXHIBITION_BOARD, POSTS_POSITION, inflater, position,
                    (new Integer(1)).intValue(), pageSize,
                    new MCAdGetDataDelegate() {
                        public List getCurrentPageContentList() {
                            return postsList;
                        }
                    }, appKey);
        }
        return convertView;
    }

    /**
     * Mirrors initPostsTopicAdapterHolder for the reply layout, caching each child view in the
     * holder.
     */
    private void initReplyListAdapterHolder(View convertView,
            PostsReplyAdapterHolder holder) {
        holder
                .setReplyUserImg((ImageView) convertView
                        .findViewById(resource
                                .getViewId("mc_forum_reply_user_img")));
        holder.setRoleImg((ImageView) convertView.findViewById(resource
                .getViewId("mc_forum_role_img")));
        holder.setUserRoleText((TextView) convertView.findViewById(resource
                .getViewId("mc_forum_role_text")));
        holder.setReplyUserText((TextView) convertView.findViewById(resource
                .getViewId("mc_forum_reply_user_text")));
        holder.setReplyTimeText((TextView) convertView.findViewById(resource
                .getViewId("mc_forum_reply_time_text")));
        holder
                .setReplyContentText((TextView) convertView
                        .findViewById(resource
                                .getViewId("mc_forum_reply_content_text")));
        holder.setReplyContentLayout((LinearLayout) convertView
                .findViewById(resource.getViewId("mc_forum_reply_content_layout")));
        holder.setReplyQuoteContentText((TextView) convertView
                .findViewById(resource
                        .getViewId("mc_forum_reply_quote_content_text")));
        holder.setReplyShareBtn((ImageButton) convertView
                .findViewById(resource.getViewId("mc_forum_reply_share_btn")));
        holder.setReplyReplyBtn((ImageButton) convertView
                .findViewById(resource.getViewId("mc_forum_reply_reply_btn")));
        holder.setReplyMoreBtn((ImageButton) convertView
                .findViewById(resource.getViewId("mc_forum_reply_more_btn")));
        holder.setReplyDeleteBtn((ImageButton) convertView
                .findViewById(resource.getViewId("mc_forum_reply_delete_btn")));
        holder.setReplyMoreBtn((ImageButton) convertView
                .findViewById(resource.getViewId("mc_forum_reply_more_btn")));
        holder.setLevelBox((LinearLayout) convertView.findViewById(resource
                .getViewId("mc_forum_reply_level_box")));
        holder.setReplyLabText((TextView) convertView.findViewById(resource
                .getViewId("mc_forum_reply_lab_text")));

        holder.setLocationBox((LinearLayout) convertView
                .findViewById(resource.getViewId("mc_forum_posts_location_box")));
        holder.setLocationText((TextView) convertView.findViewById(resource
                .getViewId("mc_forum_reply_location_text")));
        holder.setAdViewBox((RelativeLayout) convertView
                .findViewById(resource.getViewId("mc_ad_box")));// 加载广告内容
        holder.setAdViewHeaderBox((RelativeLayout) convertView
                .findViewById(resource.getViewId("mc_ad_header_box")));// 加载广告内容

    }

    /**
     * Renders a deleted reply: header and floor label stay, the content becomes the deleted text,
     * and the reply, share, delete and more buttons are hidden.
     */
    private void updateDeletedReplyView(final ReplyModel replyMolde,
            PostsReplyAdapterHolder holder, int position) {
        
        holder.getLevelBox().removeAllViews();
        new MCLevelView(context, replyMolde.getLevel(), holder.getLevelBox(),
                inflater, 0);
        // 角色VIEW处理
        showUserRole(holder.getUserRoleText(), replyMolde.getRoleNum(),
                replyMolde.isFollow());

        holder.getReplyUserText().setText(replyMolde.getUserNickName());
        holder.getReplyTimeText().setText(
                DateUtil.getFormatTimeByYear(replyMolde.getPostsDate()));

        holder.getReplyContentText().setVisibility(View.VISIBLE);
        holder.getReplyContentText().setText(
                context.getResources().getString(
                        resource.getStringId("mc_forum_topic_deleted")));
        holder.getReplyContentLayout().setVisibility(View.GONE);
        holder.getReplyQuoteContentText().setVisibility(View.GONE);

        // The floor label is still computed, so numbering stays continuous across deleted replies.
        updateLabView(replyMolde, holder, position);

        holder.getReplyReplyBtn().setVisibility(View.GONE);
        holder.getReplyShareBtn().setVisibility(View.GONE);
        holder.getReplyDeleteBtn().setVisibility(View.GONE);
        holder.getReplyDeleteBtn().setVisibility(View.GONE);
        holder.getReplyMoreBtn().setVisibility(View.GONE);

        holder.getReplyUserImg().setImageResource(
                resource.getDrawableId("mc_forum_head"));
        if (!StringUtil.isEmpty(replyMolde.getIcon())) {
            String imgUrl = AsyncTaskLoaderImage.formatUrl(replyMolde
                    .getIconUrl()
                    + replyMolde.getIcon(), "100x100");
            // 读取用户头像
            updateImageView(imgUrl, holder.getReplyUserImg());
        }
        if (!StringUtil.isEmpty(replyMolde.getLocation())) {
            holder.getLocationBox().setVisibility(View.VISIBLE);
            holder.getLocationText().setText(replyMolde.getLocation());
        } else {
            holder.getLocationBox().setVisibility(View.GONE);
            holder.getLocationText().setText("");
        }

        // Unlike a normal reply, the avatar opens the user's profile directly instead of the user
        // action menu.
        holder.getReplyUserImg().setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        MCForumHelper.gotoUserInfo((Activity) context, resource,
                                replyMolde.getReplyUserId());
                    }

                });

    }

    /**
     * Renders a live reply: header, rich or plain content, optional quote, floor label, location,
     * buttons and avatar. The buttons' listeners capture this row's reply model and holder.
     */
    private void updateReplyNormalView(View view, final ReplyModel replyMolde,
            final PostsReplyAdapterHolder holder, int position) {
        
        // The level box is emptied first so a recycled row does not keep the level views from its
        // previous reply.
        holder.getLevelBox().removeAllViews();
        new MCLevelView(context, replyMolde.getLevel(), holder.getLevelBox(),
                inflater, 0);
        
        if (topicType == 1) {
            topicHolder.getPollImg().setVisibility(View.VISIBLE);
        }

        // 角色VIEW处理
        showUserRole(holder.getUserRoleText(), replyMolde.getRoleNum(),
                replyMolde.isFollow());

        holder.getReplyUserText().setText(replyMolde.getUserNickName());
        holder.getReplyTimeText().setText(
                DateUtil.getFormatTimeByYear(replyMolde.getPostsDate()));

        // Non-empty rich content replaces the plain text view; otherwise getReplyContent is shown
        // as plain text.
        List<TopicContentModel> replyContentList = replyMolde
                .getReplyContentList();
        if (replyContentList != null && replyContentList.size() > 0) {
            holder.getReplyContentText().setVisibility(View.GONE);
            holder.getReplyContentLayout().setVisibility(View.VISIBLE);
            updatePostsDetailView(replyMolde.getReplyContentList(), holder
                    .getReplyContentLayout());
        } else {
            holder.getReplyContentText().setVisibility(View.VISIBLE);
            holder.getReplyContentLayout().setVisibility(View.GONE);
            holder.getReplyContentText().setText(replyMolde.getReplyContent());
        }

        if (replyMolde.isQuote()) {

            holder.getReplyQuoteContentText().setVisibility(View.VISIBLE);
            // For quote author "Ann" and quote "hello", s is "Ann:" and the text is "Ann: hello".
            // The span runs from 0 to s.length() - 1 = 3, so only "Ann" gets the highlight colour.
            String s = replyMolde.getQuoteUserName() + ":";
            String quote = s + " " + replyMolde.getQuoteContent();
            // BufferType.SPANNABLE is needed so that getText returns a Spannable for the cast
            // further down. That cast also relies on the text still being Spannable after
            // MCFaceUtil.setStrToFace runs.
            holder.getReplyQuoteContentText().setText(quote,
                    TextView.BufferType.SPANNABLE);
            MCFaceUtil.setStrToFace(holder.getReplyQuoteContentText(), quote,
                    context);
            Spannable sp = (Spannable) holder.getReplyQuoteContentText()
                    .getText();
            sp.setSpan(new ForegroundColorSpan(resource
                    .getColor("mc_forum_text_hight_color")), 0, s.length() - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            holder.getReplyQuoteContentText().setVisibility(View.GONE);
        }

        updateLabView(replyMolde, holder, position);

        if (!StringUtil.isEmpty(replyMolde.getLocation())) {
            holder.getLocationBox().setVisibility(View.VISIBLE);
            holder.getLocationText().setText(replyMolde.getLocation());
        } else {
            holder.getLocationBox().setVisibility(View.GONE);
            holder.getLocationText().setText("");
        }
        holder.getReplyReplyBtn().setVisibility(View.VISIBLE);
        holder.getReplyReplyBtn().setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // The topic id comes from the shared topicModel, and toReplyId is this
                        // reply's post id, unlike the -1 the topic row sends.
                        HashMap<String, Serializable> param = new HashMap<String, Serializable>();
                        param.put("boardId", boardId);
                        param.put("boardName", boardName);
                        param.put("topicId", topicModel.getTopicId());
                        param.put("toReplyId", replyMolde.getReplyPostsId());
                        param.put("isQuoteTopic", true);
                        ArrayList<UserInfoModel> userList = (ArrayList<UserInfoModel>) ((PostsActivity) context)
                                .getPostsUserList();
                        param.put("postsUserList", userList);
                        if (LoginInterceptor.doInterceptor(context,
                                ReplyTopicActivity.class, param)) {
                            Intent intent = new Intent(context,
                                    ReplyTopicActivity.class);
                            intent.putExtra("boardId", boardId);
                            intent.putExtra("boardName", boardName);
                            intent
                                    .putExtra("topicId", topicModel.getTopicId());
                            intent.putExtra("toReplyId", replyMolde
                                    .getReplyPostsId());
                            intent.putExtra("isQuoteTopic", true);
                            intent.putExtra("postsUserList", userList);
                            context.startActivity(intent);
                        }
                    }

                });
        holder.getReplyShareBtn().setVisibility(View.VISIBLE);
        holder.getReplyShareBtn().setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // The same 70-character rule as the topic share applies; the reply's own
                        // hasImg flag, not the topic's, chooses the image path.
                        String shareContent = getShareContent(topicModel,
                                replyMolde);
                        if (replyMolde.isHasImg()
                                || shareContent.length() > 70) {
                            MCForumLaunchShareHelper.shareContentWithImageUrl(
                                    shareContent,
                                    replyMolde.getReplyPostsId() + "-0", "", "",
                                    context);
                        } else {
                            MCForumLaunchShareHelper.shareContent(shareContent,
                                    "", "", context);
                        }
                    }

                });

        // The inline delete stays hidden; deletion is reached through the "more" menu, which
        // passes this same button so the task can disable it.
        holder.getReplyDeleteBtn().setVisibility(View.GONE);
        holder.getReplyDeleteBtn().setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        AlertDialog.Builder exitAlertDialog = initExitAlertDialog(
                                holder.getReplyDeleteBtn(), 0,
                                boardId, replyMolde.getReplyPostsId());
                        exitAlertDialog.show();
                    }

                });

        MCTouchUtil.createTouchDelegate(holder.getReplyReplyBtn(), 10);
        MCTouchUtil.createTouchDelegate(holder.getReplyShareBtn(), 10);
        MCTouchUtil.createTouchDelegate(holder.getReplyDeleteBtn(), 10);

        holder.getReplyUserImg().setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        getUserFunctionDialog(replyMolde);
                    }

                });

        holder.getReplyUserImg().setImageResource(
                resource.getDrawableId("mc_forum_head"));
        if (!StringUtil.isEmpty(replyMolde.getIcon())) {
            String imgUrl = AsyncTaskLoaderImage.formatUrl(replyMolde
                    .getIconUrl()
                    + replyMolde.getIcon(), "100x100");// 读取用户头像
            updateImageView(imgUrl, holder.getReplyUserImg());
        }
        // The items come from getDialogFunction as set in getReplyView, and each branch compares
        // the chosen text against the label strings.
        holder.getReplyMoreBtn().setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        new AlertDialog.Builder(context).setTitle(
                                resource
                                        .getString("mc_forum_topic_function"))
                                .setItems(replyMolde.getDialogFunction(),
                                        new android.content.DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                if (replyMolde.getDialogFunction()[which]
                                                        .equals(resource
                                                                .getString("mc_forum_topic_function_delete"))) {
                                                    // Type 0 makes DeleteTopicTask call deleteReply with
                                                    // this reply's post id.
                                                    AlertDialog.Builder exitAlertDialog = initExitAlertDialog(
                                                            holder
                                                                    .getReplyDeleteBtn(),
                                                            0,
                                                            boardId,
                                                            replyMolde
                                                                    .getReplyPostsId());
                                                    exitAlertDialog.show();
                                                } else if (replyMolde.getDialogFunction()[which]
                                                        .equals(resource
                                                                .getString("mc_forum_topic_function_report_topic"))) {
                                                    HashMap<String, Serializable> params = new HashMap<String, Serializable>();
                                                    params.put("reportType",
                                                            2);
                                                    params.put("oid", replyMolde
                                                            .getReplyPostsId());
                                                    if (LoginInterceptor.doInterceptorByDialog(context, resource, ReportActivity.class, params)) {
                                                        Intent intent = new Intent(context, ReportActivity.class);
                                                        intent.putExtra("reportType",2);
                                                        intent.putExtra("oid", replyMolde
                                                                .getReplyPostsId());
                                                        context.startActivity(intent);
                                                    }
                                                } else if (replyMolde.getDialogFunction()[which]
                                                        .equals(resource
                                                                .getString("mc_forum_topic_function_report_user"))) {
                                                    HashMap<String, Serializable> params = new HashMap<String, Serializable>();
                                                    params.put("reportType",
                                                            3);
                                                    params.put("oid", replyMolde
                                                            .getReplyUserId());
                                                    if (LoginInterceptor.doInterceptorByDialog(context, resource, ReportActivity.class, params)) {
                                                        Intent intent = new Intent(context, ReportActivity.class);
                                                        intent.putExtra("reportType",3);
                                                        intent.putExtra("oid", replyMolde
                                                                .getReplyUserId());
                                                        context.startActivity(intent);
                                                    }
                                                }

                                            }
                                        }).show();
                    }

                });

    }

    /**
     * Computes the floor number shown on a reply as a page offset plus the row position. On page 1
     * with the topic first the offset is 0, so the reply at position 1 shows 1. With pageSize 10
     * on page 3 the offset is 21, so position 4 shows 25.
     */
    private void updateLabView(final ReplyModel replyMolde,
            final PostsReplyAdapterHolder holder, int position) {
        // The host has to be PostsActivity, because the current page is read from its pager bar.
        MCFooterPagerBar pageBar = ((PostsActivity) context).getPagerBar();
        int replyLabCount = 0;
        int currentPage = pageBar.getCurrentPage();
        if (currentPage > 1) {
            replyLabCount = (pageBar.getCurrentPage() - 1) * pageSize + 1;
        }

        // 第一页且第一条为回复
        if (currentPage == 1
                && getItem(0).getPostType() == 0) {
            replyLabCount = (pageBar.getCurrentPage() - 1) * pageSize + 1;
        }

        holder.getReplyLabText().setText(
                MCStringBundleUtil.resolveString(resource
                        .getStringId("mc_forum_posts_reply_lab"), new String[] { ""
                        + (replyLabCount + position) }, context));
    }
    
    

    /**
     * Builds the user action menu for a topic's author. It starts from add-friend, send-message
     * and visit-home, drops add-friend when already followed, and drops both add-friend and
     * message on the viewer's own posts. Moderators then get ban, shield and, for full admins,
     * moderator-setting items.
     */
    private void getUserFunctionDialog(final TopicModel topicModel) {
        List<String> f = new ArrayList<String>();
        final String addFriend = resource.getString("mc_forum_add_friend");
        final String sendMsg = resource.getString("mc_forum_send_msg");
        final String visitHome = resource.getString("mc_forum_visit_user_home");
        f.add(addFriend);
        f.add(sendMsg);
        f.add(visitHome);
        if (topicModel.isFollow()) {
            f.remove(addFriend);
        }
        if (topicModel.getUserId() == currentUserId) {
            // List.remove(Object) returns false when the item is absent, so removing add-friend a
            // second time after the follow check is harmless.
            f.remove(sendMsg);
            f.remove(addFriend);
        }
        // Each of ban and shield is offered as the action or its cancel, chosen by the flag
        // currently stored on the model.
        if (isShowAdmin(topicModel.getRoleNum())) {
            if (!topicModel.getBannedUser()) {
                f.add(resource.getString("mc_forum_banned"));
            }else
                f.add(resource.getString("mc_forum_cancel_banned"));
            
            if (!topicModel.getShieldedUser()) {
                f.add(resource.getString("mc_forum_shielded"));
            }else
                f.add(resource.getString("mc_forum_cancel_shielded"));
            
            if (userService.currentUserIsAdmin()) {
                f.add(resource.getString("mc_forum_moderator_setting"));
            }
        }
        final String[] function = MCForumReverseList.convertListToArray(f);
        new AlertDialog.Builder(context).setTitle(
                resource.getString("mc_forum_topic_function")).setItems(
                function,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (function[which].equals(addFriend)) {
                            HashMap<String, Serializable> param = new HashMap<String, Serializable>();
                            if (LoginInterceptor.doInterceptorByDialog(
                                    context, resource, null, param)) {
                                // On success only the local follow flag is set, which removes
                                // add-friend the next time this menu opens; a failure changes
                                // nothing.
                                FollowUserAsyncTask followUserAsyncTask = new FollowUserAsyncTask(
                                        context.getApplicationContext(),resource,currentUserId,
                                        topicModel.getUserId(),topicModel.getUserNickName());
                                followUserAsyncTask
                                        .setTaskExecuteDelegate(new TaskExecuteDelegate() {
                                            public void executeSuccess() {
                                                topicModel.setFollow(true);
                                            }

                                            public void executeFail() {
                                               
                                            }
                                        });
                                followUserAsyncTask.execute();
                            }
                        } else if (function[which].equals(sendMsg)) {
                            HashMap<String, Serializable> param = new HashMap<String, Serializable>();
                            param.put("chatUserId", topicModel.getUserId());
                            param.put("chatUserNickname", topicModel
                                    .getUserNickName());
                            if (LoginInterceptor.doInterceptorByDialog(
                                    context, resource,
                                    MsgChatRoomFragmentActivity.class, param)) {
                                Intent intent = new Intent(context,
                                        MsgChatRoomFragmentActivity.class);
                                intent
                                        .putExtra("chatUserId", topicModel
                                                .getUserId());
                                intent.putExtra("chatUserNickname", topicModel
                                        .getUserNickName());
                                context.startActivity(intent);
                            }

                        } else if (function[which].equals(visitHome)) {
                            MCForumHelper.gotoUserInfo((Activity) context,
                                    resource, topicModel.getUserId());
                        } else if (function[which].equals(resource
                                .getString("mc_forum_banned"))) {
                            setUserBanned(topicModel);
                        } else if (function[which].equals(resource
                                .getString("mc_forum_cancel_banned"))) {
                            cancelUserBanned(topicModel);
                        } else if (function[which].equals(resource
                                .getString("mc_forum_shielded"))) {
                            setUserShielded(topicModel);
                        } else if (function[which].equals(resource
                                .getString("mc_forum_cancel_shielded"))) {
                            cancelUserShielded(topicModel);
                        } else if (function[which].equals(resource
                                .getString("mc_forum_moderator_setting"))) {
                            setModerator(topicModel);
                        }
                    }
                }).show();
    }

    /**
     * Decides whether the viewer may moderate a post by a user with roleNum. A site admin may act
     * on anyone except roles 8 and 16. A board moderator (BoardPermission true for this board)
     * also loses role 4, and anyone else gets false. For example roleNum 4 yields true for an
     * admin and false for a board moderator.
     */
    private boolean isShowAdmin(int roleNum) {
        if (userService.currentUserIsAdmin()) {
            return (roleNum != 8 && roleNum != 16);
        }else if(moderatorService.BoardPermission(boardId, userService.getLoginUserId())){
            return roleNum != 8 && roleNum != 4
                    && roleNum != 16;
        }else{
            return false;
        }

    }

    /**
     * Same menu as the topic version, built from the reply author's id and the reply model's
     * follow, ban and shield flags.
     */
    private void getUserFunctionDialog(final ReplyModel replyModel) {
        List<String> f = new ArrayList<String>();
        final String addFriend = resource.getString("mc_forum_add_friend");
        final String sendMsg = resource.getString("mc_forum_send_msg");
        final String visitHome = resource.getString("mc_forum_visit_user_home");
        f.add(addFriend);
        f.add(sendMsg);
        f.add(visitHome);
        if (replyModel.isFollow()) {
            f.remove(addFriend);
        }
        if (replyModel.getReplyUserId() == currentUserId) {
            f.remove(sendMsg);
            f.remove(addFriend);
        }
        if (isShowAdmin(replyModel.getRoleNum())) {
            if (!replyModel.getBannedUser()) {
                f.add(resource.getString("mc_forum_banned"));
            }else
                f.add(resource.getString("mc_forum_cancel_banned"));
            
            if (!replyModel.getShieldedUser()) {
                f.add(resource.getString("mc_forum_shielded"));
            }else
                f.add(resource.getString("mc_forum_cancel_shielded"));
            
            if (userService.currentUserIsAdmin()) {
                f.add(resource.getString("mc_forum_moderator_setting"));
            }
        }
        final String[] function = MCForumReverseList.convertListToArray(f);
        new AlertDialog.Builder(context).setTitle(
                resource.getString("mc_forum_topic_function")).setItems(
                function,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (function[which].equals(addFriend)) {
                            HashMap<String, Serializable> param = new HashMap<String, Serializable>();
                            if (LoginInterceptor.doInterceptorByDialog(
                                    context, resource, null, param)) {

                                FollowUserAsyncTask followUserAsyncTask = new FollowUserAsyncTask(
                                        context.getApplicationContext(),resource,currentUserId,
                                        replyModel.getReplyUserId(),
                                        replyModel.getUserNickName());
                                followUserAsyncTask
                                        .setTaskExecuteDelegate(new TaskExecuteDelegate() {
                                            public void executeSuccess() {
                                                replyModel.setFollow(true);
                                            }

                                            public void executeFail() {
                                                
                                            }
                                        });
                                followUserAsyncTask.execute();
                            }
                        } else if (function[which].equals(sendMsg)) {
                            HashMap<String, Serializable> param = new HashMap<String, Serializable>();
                            param.put("chatUserId", replyModel.getReplyUserId());
                            param.put("chatUserNickname", replyModel
                                    .getUserNickName());
                            if (LoginInterceptor.doInterceptorByDialog(
                                    context, resource,
                                    MsgChatRoomFragmentActivity.class, param)) {
                                Intent intent = new Intent(context,
                                        MsgChatRoomFragmentActivity.class);
                                intent.putExtra("chatUserId", replyModel
                                        .getReplyUserId());
                                intent.putExtra("chatUserNickname", replyModel
                                        .getUserNickName());
                                context.startActivity(intent);
                            }

                        } else if (function[which].equals(visitHome)) {
                            MCForumHelper.gotoUserInfo((Activity) context,
                                    resource, replyModel.getReplyUserId());
                        } else if (function[which].equals(resource
                                .getString("mc_forum_banned"))) {
                            setUserBanned(replyModel);
                        } else if (function[which].equals(resource
                                .getString("mc_forum_cancel_banned"))) {
                            cancelUserBanned(replyModel);
                        } else if (function[which].equals(resource
                                .getString("mc_forum_shielded"))) {
                            setUserShielded(replyModel);
                        } else if (function[which].equals(resource
                                .getString("mc_forum_cancel_shielded"))) {
                            cancelUserShielded(replyModel);
                        } else if (function[which].equals(resource
                                .getString("mc_forum_moderator_setting"))) {
                            setModerator(replyModel);
                        }
                        
                    }
                }).show();

    }

    /**
     * Rebuilds a content container from blocks. Type 0 is text with faces, type 1 an image that
     * loads asynchronously and opens the viewer on tap, and type 5 a sound view; any other type is
     * skipped.
     */
    private LinearLayout updatePostsDetailView(
            List<TopicContentModel> topicContentList,
            LinearLayout topicContentLayout) {
        // A null or empty list returns at once without clearing, so a recycled container keeps
        // whatever children it already had.
        if (topicContentList == null || topicContentList.size() <= 0) {
            return topicContentLayout;
        } else {
            topicContentLayout.setVisibility(View.VISIBLE);
        }
        // Old children are removed first; otherwise each rebind of a recycled row would append the
        // blocks again.
        topicContentLayout.removeAllViews();
        int j = topicContentList.size();

        for (int i = 0; i < j; i++) {
            TopicContentModel topicContent = topicContentList.get(i);

            View view = null;
            if (topicContent.getType() == 0) {
                view = inflater.inflate(resource
                        .getLayoutId("mc_forum_posts_topic_text_item"), null);
                TextView topicInfoText = (TextView) view
                        .findViewById(resource
                                .getViewId("mc_forum_topic_info_text"));
                topicInfoText.setText(topicContent.getInfor());
                MCFaceUtil.setStrToFace(topicInfoText, topicContent.getInfor(),
                        context);
            } else if (topicContent.getType() == 1) {
                view = inflater.inflate(resource
                        .getLayoutId("mc_forum_posts_topic_img_item"), null);
                ImageView topicInfoImg = (ImageView) view
                        .findViewById(resource
                                .getViewId("mc_forum_topic_info_img"));

                String imageUrl = "";
                // The base URL is prefixed unless it is null, blank or the literal text "null".
                // Base "B/" with infor "a.jpg" gives "B/a.jpg", and base "null" gives plain
                // "a.jpg".
                if (topicContent.getBaseUrl() != null
                        && !topicContent.getBaseUrl().trim().equals("")
                        && !topicContent.getBaseUrl().trim().equals("null")) {
                    imageUrl = topicContent.getBaseUrl()
                            + topicContent.getInfor();
                } else {
                    imageUrl = topicContent.getInfor();
                }
                // The click handler keeps the full URL so the viewer can open at this image within
                // richImageModelList.
                this.setAllImageOnClickAction(topicInfoImg, imageUrl);
                topicInfoImg.setImageResource(resource
                        .getDrawableId("mc_forum_x_img3"));
                if (!StringUtil.isEmpty(topicContent.getInfor())) {
                    // Images are requested at the 320x480 size, while avatars use 100x100.
                    String imgUrl = AsyncTaskLoaderImage.formatUrl(imageUrl,
                            "320x480");
                    // 读取图片
                    updateImageView(imgUrl, topicInfoImg);
                } else {
                    topicInfoImg.setImageResource(resource
                            .getDrawableId("mc_forum_x_img3"));
                }
            } else if (topicContent.getType() == 5) {
                SoundModel soundModel = topicContent.getSoundModel();
                view = getSoundView(soundModel);
            }
            if (view != null) {
                topicContentLayout.addView(view);
            }

        }

        topicContentLayout.setVisibility(View.VISIBLE);
        return topicContentLayout;
    }

    /**
     * Chooses between the vote form and the results. A local expiry still in the future hides
     * submit and shows results. No local record (0) follows pollStatus: 1 shows results, 2 shows
     * submit, 3 shows both. A past expiry shows both, and a guest sees submit only.
     */
    private void updatePollLayoutView(PollTopicModel pollModel,
            PostsTopicAdapterHolder topicHolder) {
        if (pollModel != null) {
            pollItemList = pollModel.getPooList();
            if (pollItemList != null && !pollItemList.isEmpty()) {
                topicHolder.getPollImg().setVisibility(View.VISIBLE);
                // The bars are rebuilt before any results are drawn, because updatePollResultView
                // updates them by index.
                updatePollSelectView(pollItemList, topicHolder, pollModel
                        .getPollId());
                if (userService.isLogin()) {
                    long userId = userService.getLoginUserId();
                    long deadTime = postsDBUtil.getposts(topicModel
                            .getTopicId(), userId);
                    // 本地记录的投票尚未过期，直接显示结果
                    if ((deadTime - System.currentTimeMillis()) > 0) {
                        topicHolder.getPollSubmitBtn().setVisibility(View.GONE);
                        updatePollResultView(pollItemList, topicHolder);
                    } else {
                        if (deadTime == 0) {
                            // 1 表示已投 看结果 2 表示未投票
                            if (pollModel.getPollStatus() == 1) {
                                topicHolder.getPollSubmitBtn().setVisibility(
                                        View.GONE);
                                updatePollResultView(pollItemList, topicHolder);
                            } else if (pollModel.getPollStatus() == 2) {
                                topicHolder.getPollSubmitBtn().setVisibility(
                                        View.VISIBLE);
                            } else if (pollModel.getPollStatus() == 3) {
                                topicHolder.getPollSubmitBtn().setVisibility(
                                        View.VISIBLE);
                                updatePollResultView(pollItemList, topicHolder);
                            }
                        } else if ((deadTime - System.currentTimeMillis()) <= 0) {
                            topicHolder.getPollSubmitBtn().setVisibility(
                                    View.VISIBLE);
                            updatePollResultView(pollItemList, topicHolder);
                        }
                    }
                } else {
                    topicHolder.getPollSubmitBtn().setVisibility(
                            View.VISIBLE);
                }

            }
        }
    }

    /**
     * Recreates one select bar per poll item, numbering items from 1. Both bar lists are cleared
     * first, so only the newest bars are tracked. Items whose id appears in pollId are put in the
     * selected list.
     */
    private void updatePollSelectView(List<PollItemModel> pollItemList,
            PostsTopicAdapterHolder topicHolder, final int[] pollId) {
        topicHolder.getPollLayout().setVisibility(View.VISIBLE);
        LinearLayout pollSelectLayout = topicHolder.getPollSelectLayout();
        topicHolder.getPollTitleText().setText(
                resource.getStringId("mc_froum_radio_poll"));
        pollSelectLayout.removeAllViews();

        selectedPollViewList.clear();
        pollViewList.clear();
        MCPollSelectBar pollSelectBar = null;
        PollItemModel pollItem = null;
        int j = pollItemList.size();
        for (int i = 0; i < j; i++) {
            pollItem = pollItemList.get(i);
            // setNum writes into the item model itself, so the numbers follow list order at each
            // rebuild.
            pollItem.setNum(i + 1);
            pollSelectBar = new MCPollSelectBar(inflater, resource, pollItem,
                    new MCPollSelectBar.SelectPollDelegate() {

                        public void onItemSelect(View view,
                                MCPollSelectBar selectBar, boolean select) {
                            // Adding and removing through contains keeps each bar in the selected
                            // list at most once, however often it is toggled.
                            if (select) {
                                if (!selectedPollViewList.contains(selectBar)) {
                                    selectedPollViewList.add(selectBar);
                                }
                            } else if (selectedPollViewList.contains(selectBar)) {
                                selectedPollViewList.remove(selectBar);
                            }
                        }
                    }, context);
            pollViewList.add(pollSelectBar);
            if (pollId != null && pollId.length > 0) {
                for (int k = 0; k < pollId.length; k++) {
                    if (pollId[k] == pollItem.getPollItemId()) {
                        pollSelectBar.setSelect(false);
                        if (!selectedPollViewList.contains(pollSelectBar)) {
                            selectedPollViewList.add(pollSelectBar);
                        }
                        break;
                    }
                }
            }
            pollSelectLayout.addView(pollSelectBar.getView());
        }

    }

    private void updatePollResultView(List<PollItemModel> pollItemList,
            PostsTopicAdapterHolder topicHolder) {
        // 按照返回的结果逐项更新投票视图
        if (pollItemList != null && pollItemList.size() > 0) {
            int j = pollItemList.size();
            for (int i = 0; i < j; i++) {
                PollItemModel model = pollItemList.get(i);
                pollViewList.get(i).updateResultView(model);
            }
        }
    }
    
    private void updateTopicRepostView(RepostTopicModel repostTopicModel,PostsTopicAdapterHolder topicHolder){
        if(repostTopicModel!=null){
            topicHolder.getRepostBox().setVisibility(View.VISIBLE);
            topicHolder.getRepostUserName().setText(context.getResources().getString(resource.getStringId("mc_forum_posts_repost"))+
                    "//@"+repostTopicModel.getNickName()+":");
            topicHolder.getRepostTime().setText(DateUtil.getFormatTimeByYear(repostTopicModel.getRepostTime()));
            topicHolder.getRepostBoardName().setText(repostTopicModel.getBoardName());
            updatePostsDetailView(repostTopicModel.getRepostContentList(), topicHolder.getRepostContentLayout());
        }else{
            topicHolder.getRepostBox().setVisibility(View.GONE);
        }
        
    }

    private void showLoadingBox(PostsTopicAdapterHolder topicHolder) {
        topicHolder.getLoadingContainer().setVisibility(View.VISIBLE);
        topicHolder.getProgressBar().show();
    }

    /**
     * Only a visible container is hidden.
     */
    private void hideLoadingBox(PostsTopicAdapterHolder topicHolder) {
        if (topicHolder.getLoadingContainer().getVisibility() == View.VISIBLE) {
            topicHolder.getLoadingContainer().setVisibility(View.GONE);
        }
    }

    /**
     * Loads topic content off the UI thread with the loading box shown. An error code in the first
     * result becomes a toast, and a good result is stored on the adapter and topic and then
     * rendered as content, poll and repost.
     */
    private class ObtainTopicContentTask extends
            AsyncTask<Long, Void, List<TopicContentModel>> {

        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingBox(topicHolder);
        }

        /**
         * A cached non-empty list is returned without a request; otherwise the content is fetched
         * with params[0] as board id, params[1] as topic id and the login user.
         */
        protected List<TopicContentModel> doInBackground(Long... params) {
            if (topicContentList != null && topicContentList.size() > 0) {
                return topicContentList;
            }else{
                PostsService postsService = new PostsServiceImpl(
                        context);
                return postsService.getTopicContent(params[0], params[1],currentUserId);
            }
        }

        protected void onPostExecute(List<TopicContentModel> result) {
            hideLoadingBox(topicHolder);
            super.onPostExecute(result);
            if (result != null && result.size() > 0) {
                // The service reports failure through an error code on the first element rather
                // than through an exception or a null list.
                if (!StringUtil.isEmpty(result.get(0)
                        .getErrorCode())) {
                    Toast.makeText(
                            context,
                            MCForumErrorUtil.convertErrorCode(context,
                                    result.get(0)
                                            .getErrorCode()),
                            Toast.LENGTH_SHORT).show();
                } else {
                    isTopicLoaded = true;
                    topicContentList = result;
                    topicModel.setTopicContentList(topicContentList);
                    if (topicContentList != null
                            && topicContentList.size() > 0) {
                        topicHolder.getTopicContentText()
                                .setVisibility(View.GONE);
                        topicHolder.getTopicThumbnailImg().setVisibility(
                                View.GONE);
                        topicHolder.getTopicContentLayout().setVisibility(
                                View.VISIBLE);
                        topicHolder.getPollImg().setVisibility(View.GONE);
                        initTopicFunctionDialog();
                        topicFunctionList.add(0, resource
                                .getString("mc_forum_topic_function_forward"));
                        topicFunctionDialog
                                .setItems(
                                        MCForumReverseList
                                                .convertListToArray(topicFunctionList),
                                        topicFunctionItemListener);
                        updatePostsDetailView(topicContentList, topicHolder
                                .getTopicContentLayout());
                        pollModel = topicContentList
                                .get(0).getPollTopicModel();
                        updatePollLayoutView(pollModel, topicHolder);
                        repostTopicModel = topicContentList
                                .get(0).getRepostTopicModel();
                        if(repostTopicModel!=null){
                            updateTopicRepostView(repostTopicModel, topicHolder);
                        }
                        // The image list is rebuilt after the new content is stored, because
                        // getAllImageUrl reads topicContentList and repostTopicModel.
                        richImageModelList = getAllImageUrl(postsList);
                    }
                }
            } else {
                // A null or empty result only shows the no-data toast; the loading box is already
                // hidden.
                Toast.makeText(context,
                        resource.getString("mc_forum_no_data"),
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Adds or removes the topic as a favourite. A null result means success, which updates
     * topicModel, toasts and swaps the icon. A non-null result is an error code shown as a toast,
     * and the button is re-enabled in both cases.
     */
    private class FavoriteAsyncTask extends AsyncTask<Object, Void, String> {

        private int isFavor;
        private ImageButton favorBtn;

        protected void onPreExecute() {
            // The service is created lazily on the UI thread in onPreExecute, so it already exists
            // when doInBackground uses it.
            if (favoriteService == null) {
                favoriteService = new FavoriteServiceImpl(
                        context.getApplicationContext());
            }

        }

        protected String doInBackground(Object... params) {
            // The casts assume the argument order and boxed types used by the favourite button:
            // Integer, Long, Long, ImageButton.
            isFavor = (Integer) params[0];
            long topicId = (Long) params[1];
            long boardId = (Long) params[2];
            favorBtn = (ImageButton) params[3];
            return isFavor == 1 ? favoriteService.delFavoriteTopic(topicId,
                    boardId) : favoriteService.addFavoriteTopic(topicId,
                    boardId);

        }

        protected void onPostExecute(String result) {
            if (result != null) {
                warnMessageByStr(MCForumErrorUtil.convertErrorCode(context,
                        result));
            } else {
                // The new state is written to the shared topicModel, so the next bind picks the
                // matching icon.
                if (topicModel != null) {
                    if (isFavor == 1) {
                        topicModel.setIsFavor(0);
                        // makeText receives a string resource id here, which Toast resolves
                        // itself.
                        Toast.makeText(
                                context,
                                resource
                                        .getStringId("mc_forum_cancel_favorit_succ"),
                                Toast.LENGTH_SHORT).show();
                        favorBtn.setBackgroundResource(resource
                                .getDrawableId("mc_forum_icon28"));
                    } else {
                        Toast.makeText(
                                context,
                                resource
                                        .getStringId("mc_forum_add_favorit_succ"),
                                Toast.LENGTH_SHORT).show();
                        topicModel.setIsFavor(1);
                        favorBtn.setBackgroundResource(resource
                                .getDrawableId("mc_forum_icon27"));
                    }
                }

            }
            favorBtn.setEnabled(true);

        }

    }

    /**
     * Deletes a topic or a reply. The constructor disables the button at once, failure re-enables
     * it with the error shown, and success shows a toast, marks topicModel as status 0 and asks
     * PostsActivity to refresh.
     */
    private class DeleteTopicTask extends AsyncTask<Object, Void, String> {

        private ImageButton deleteBtn;

        public DeleteTopicTask(ImageButton deleteBtn) {
            this.deleteBtn = deleteBtn;
            this.deleteBtn.setEnabled(false);
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * params are type (1 deletes a topic, anything else a reply), board id, then the topic or
         * reply id.
         */
        protected String doInBackground(Object... params) {
            String rs = null;
            int type = (Integer) params[0];
            long boardId = (Long) params[1];
            PostsService postsService = new PostsServiceImpl(
                    context);
            if (type == 1) {
                long topicId = (Long) params[2];
                rs = postsService.deleteTopic(boardId, topicId);
            } else {
                long replyId = (Long) params[2];
                rs = postsService.deleteReply(boardId, replyId);
            }

            return rs;
        }

        protected void onPostExecute(String result) {
            if (result != null) {
                warnMessageByStr(MCForumErrorUtil.convertErrorCode(context,
                        result));
                deleteBtn.setEnabled(true);
            } else {
                warnMessageByStr(context.getResources().getString(
                        resource.getStringId("mc_forum_delete_topic_succ")));
                topicModel.setStatus(0);
                ((PostsActivity)context).getRefreshContentDelegate().refreshContent();
            }
        }
    }

    public List<TopicContentModel> getTopicContentList() {
        return topicContentList;
    }

    /**
     * Builds the list the image viewer pages through, in this order: topic images, then repost
     * images, then reply images in list order. Each image's caption is the share text of the
     * topic, or of the topic and reply. A null or empty post list gives null.
     */
    public ArrayList<RichImageModel> getAllImageUrl(List<PostsModel> postsList) {
        if (postsList == null || postsList.size() == 0)
            return null;
        ArrayList<RichImageModel> richImageModelList = new ArrayList<RichImageModel>();

        List<TopicContentModel> topicContentList = getTopicContentList();
        RichImageModel richImageModel = null;
        if (topicContentList != null && topicContentList.size() > 0) {
            for (TopicContentModel topicContent : topicContentList) {
                if (topicContent.getType() == 1) {
                    richImageModel = new RichImageModel();
                    // Topic and reply images join base and infor directly, so a null base gives a
                    // URL starting with "null". Only the repost images below use the same base
                    // check as updatePostsDetailView.
                    richImageModel.setImageUrl(topicContent.getBaseUrl()
                            + topicContent.getInfor());
                    // Before any topic has been bound, the caption falls back to the topic of the
                    // first post. If that post is a reply without a topic, getShareContent catches
                    // the failure and returns "".
                    if(topicModel!=null){
                        richImageModel.setImageDesc(getShareContent(topicModel, null));
                    }else{
                        richImageModel.setImageDesc(getShareContent(postsList.get(0).getTopic(), null));
                    }
                    
                    richImageModelList.add(richImageModel);
                }
            }
        }
        if(repostTopicModel!=null){
            List<TopicContentModel> repostContentList = repostTopicModel.getRepostContentList();
            if(repostContentList!=null && repostContentList.size()>0){
                for (TopicContentModel topicContent : repostContentList) {
                    if (topicContent.getType() == 1) {
                        richImageModel = new RichImageModel();
                        String imageUrl = "";
                        if (topicContent.getBaseUrl() != null
                                && !topicContent.getBaseUrl().trim().equals("")
                                && !topicContent.getBaseUrl().trim().equals("null")) {
                            imageUrl = topicContent.getBaseUrl()
                                    + topicContent.getInfor();
                        } else {
                            imageUrl = topicContent.getInfor();
                        }
                        
                        richImageModel.setImageUrl(imageUrl);
                        if(topicModel!=null){
                            richImageModel.setImageDesc(getShareContent(topicModel, null));
                        }else{
                            richImageModel.setImageDesc(getShareContent(postsList.get(0).getTopic(), null));
                        }
                        
                        richImageModelList.add(richImageModel);
                    }
                }
            }
        }
        

        for (int i = 0; i < postsList.size(); i++) {
            PostsModel posts = postsList.get(i);
            if (posts.getPostType() == 0) {
                ReplyModel reply = posts.getReply();
                List<TopicContentModel> replyContentList = reply
                        .getReplyContentList();
                if (replyContentList != null && replyContentList.size() > 0) {
                    for (TopicContentModel replyContent : replyContentList) {
                        if (replyContent.getType() == 1) {
                            richImageModel = new RichImageModel();
                            richImageModel.setImageUrl(replyContent
                                    .getBaseUrl()
                                    + replyContent.getInfor());
                            if(topicModel!=null){
                                richImageModel.setImageDesc(getShareContent(topicModel, reply));
                            }else{
                                richImageModel.setImageDesc(getShareContent(postsList.get(0).getTopic(), reply));
                            }
                            
                            richImageModelList.add(richImageModel);
                        }
                    }
                }
            }
        }

        return richImageModelList;
    }

    /**
     * Collects avatar URLs as iconUrl + icon for each post's topic part and reply part that has a
     * non-empty iconUrl. A post carrying both contributes two entries, and a null or empty list
     * gives an empty list.
     */
    public List<String> getAllUserIconURL(List<PostsModel> postsList) {
        List<String> userIconUrlList = new ArrayList<String>();

        if (postsList != null && !postsList.isEmpty()) {
            for (PostsModel postsModel : postsList) {
                TopicModel topic = postsModel.getTopic();
                if (topic != null && !StringUtil.isEmpty(topic.getIconUrl())) {
                    userIconUrlList.add(topic.getIconUrl() + topic.getIcon());
                }

                ReplyModel reply = postsModel.getReply();
                if (reply != null && !StringUtil.isEmpty(reply.getIconUrl())) {
                    userIconUrlList.add(reply.getIconUrl() + reply.getIcon());
                }
            }
        }

        return userIconUrlList;
    }

    private void setAllImageOnClickAction(ImageView imageView,
            final String imageUrl) {

        // The listener reads richImageModelList when it is tapped, so a list rebuilt later by
        // setPostsList or ObtainTopicContentTask is the one the viewer receives.
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        ImageViewerFragmentActivity.class);
                intent.putExtra("richImageList", richImageModelList);
                intent.putExtra("imageUrl", imageUrl);
                context.startActivity(intent);
            }
        });
    }

    public void warnMessageByStr(String str) {
        Toast.makeText(context, str,
                Toast.LENGTH_SHORT).show();
    }

    protected void warnMessageById(String warnMessId) {
        Toast.makeText(
                context,
                resource.getStringId(warnMessId),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns, without showing it, a confirm dialog whose positive button starts DeleteTopicTask
     * with type (1 topic, 0 reply), board and post id. The negative button does nothing beyond
     * closing the dialog.
     */
    protected AlertDialog.Builder initExitAlertDialog(final ImageButton deleteBtn,
            final int type, final long boardId, final long postsId ) {
        AlertDialog.Builder exitAlertDialog = new AlertDialog.Builder(context)
                .setTitle(resource.getStringId("mc_forum_dialog_tip"))
                .setMessage(
                        resource
                                .getStringId("mc_forum_warn_delete_topic"));
        // 确定
        exitAlertDialog.setPositiveButton(resource
                .getStringId("mc_forum_dialog_confirm"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        new DeleteTopicTask(deleteBtn).execute(type, boardId,
                                postsId );
                    }
                });
        // 取消
        exitAlertDialog.setNegativeButton(resource
                .getStringId("mc_forum_dialog_cancel"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });
        return exitAlertDialog;
    }

    /**
     * Tags the view with the requested URL before loading so the callback can tell whether the row
     * still wants this image. Nothing loads while the picture-mode flag in SharedPreferencesDB is
     * off.
     */
    private void updateImageView(String imgUrl,
            final ImageView imageView) {
        imageView.setTag(imgUrl);
        if (SharedPreferencesDB.getInstance(context).getPicModeFlag()) {
            asyncTaskLoaderImage.loadAsync(imgUrl,
                    new AsyncTaskLoaderImage.BitmapImageCallback() {
                        public void onImageLoaded(final Bitmap image,
                                final String url) {
                            // The callback may arrive off the UI thread, so the bitmap is applied
                            // through mHandler, which the caller supplies.
                            mHandler.post(new Runnable() {
                                public void run() {
                                    // A failed load leaves the placeholder in place, and a
                                    // view reused for another picture keeps its own.
                                    if (image != null && url.equals(imageView.getTag())) {
                                        imageView.setImageBitmap(image);
                                    }
                                }
                            });

                        }
                    });
        }
    }

    /**
     * Builds share text as "#title#\n" plus the first 70 characters of the topic content, or of
     * the reply's short content when a reply is given. A 100-character body is cut to 70, and any
     * exception, such as a null content, gives "".
     */
    private String getShareContent(TopicModel topic, ReplyModel reply) {
        String shareContent = "";
        try {
            // Concatenating char '#' with a String yields a String, and a null title prints as
            // "null".
            shareContent = '#' + topic.getTitle() + "#\n";
            if (reply == null) {
                if (topic.getContent().length() <= 70) {
                    shareContent += topic.getContent();
                } else {
                    shareContent += topic
                            .getContent()
                            .substring(0, 70);
                }
            } else {
                if(reply.getShortContent().length() <= 70){
                    shareContent += reply.getShortContent();
                }else{
                    shareContent += reply.getShortContent().substring(0, 70);
                }
            }

        } catch (Exception e) {
            shareContent = "";
        }
        return shareContent;
    }

    /**
     * Places ads in a reply row when the page holds the topic. Both ad boxes are emptied on every
     * bind because rows are recycled. With pageSize 10 the header ad goes at positions 0, 1 and 6
     * and the footer ad on the last row of a full page. pageSize must be at least 2, because
     * position / (pageSize / 2) divides by zero below that.
     */
    private void setPostsAdapterHolder(PostsReplyAdapterHolder holder,
            int position, int startPosition) {
        holder.getAdViewBox().removeAllViews();
        holder.getAdViewHeaderBox().removeAllViews();
        if (getAdHashMap() != null) {
            List<AdModel> adList = getAdHashMap().get(
                    new Integer(1));
            if (adList != null && adList.size() > 0) {
                // Header slot is startPosition + position / (pageSize / 2): with pageSize 10,
                // position 1 gives start + 0 and position 6 gives start + 1.
                if (position == 1
                        || ((0 == (position % ((pageSize / 2) + 1))) && position < pageSize)) {
                    MCAdExhibitionHelper.setAdViewBox((Activity) context,
                            holder.getAdViewHeaderBox(), mcAdHelper, EXHIBITION_BOARD,
                            startPosition + (position / (pageSize / 2)),
                            adHashMap, (new Integer(1))
                                    .intValue(), inflater, appKey);
                } else if (position == getPostsList().size() - 1
                        && getPostsList().size() >= pageSize) {
                    MCAdExhibitionHelper.setAdViewBox((Activity) context,
                            holder.getAdViewBox(), mcAdHelper, EXHIBITION_BOARD,
                            startPosition + 2, adHashMap,
                            (new Integer(1)).intValue(),
                            inflater, appKey);
                }
            }
        }
    }

    /**
     * Returns true as soon as any post of type 1 is found; it scans the list once for every reply
     * row bound.
     */
    private boolean havePostsTopic() {
        boolean flag = false;
        int size = postsList.size();
        for (int i = 0; i < size; i++) {
            if (postsList.get(i).getPostType() == 1) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Role 4 shows the moderator text, 8 the administrator text and 16 the super administrator
     * text, and other roles show nothing. Following adds the friend text, on a new line after a
     * role text; for example role 8 and followed gives "<administrator>\n<friend>".
     */
    private void showUserRole(TextView textView, int roleNum, boolean follow) {
        String text = "";
        if (roleNum == 4) {
            text = context.getResources().getString(
                    resource.getStringId("mc_forum_role_moderator"));
        } else if (roleNum == 8) {
            text = context.getResources().getString(
                    resource.getStringId("mc_forum_role_administrator"));
        } else if (roleNum == 16) {
            text = context.getResources().getString(
                    resource.getStringId("mc_forum_role_super_administrator"));
        }

        if (follow) {
            if (!StringUtil.isEmpty(text)) {
                text += "\n"
                        + context.getResources().getString(
                                resource.getStringId("mc_forum_friend"));
            } else {
                text += context.getResources().getString(
                        resource.getStringId("mc_forum_friend"));
            }
        }
        textView.setText(text);
    }
    
    public RepostTopicModel getRepostTopicModel() {
        return repostTopicModel;
    }
    
    
    //置顶
    
    protected void setTopicTop(final TopicModel topicModel){
        // Sets the topic on top without asking. On success the model is updated and the menu label
        // is swapped to cancel-top in place. indexOf returns -1 when the label is missing, and
        // set(-1) would then throw, so the swap relies on this text matching the label added by
        // initTopicFunctionDialog.
        TopTopicAsyncTask topTopicAsyncTask = new TopTopicAsyncTask(context,resource,topicModel.getTopicId(),boardId,1);
        topTopicAsyncTask.setTaskExecuteDelegate(new TaskExecuteDelegate() {            
            public void executeSuccess() {
                topicModel.setTop(1);
                int p = topicFunctionList.indexOf(context.getResources().getString(resource.getStringId("mc_forum_top")));
                topicFunctionList.set(p, context.getResources().getString(resource.getStringId("mc_forum_cancel_top")));
                topicFunctionDialog.setItems(
                        MCForumReverseList.convertListToArray(topicFunctionList),
                        topicFunctionItemListener);
            }
            
            public void executeFail() {
                
            }
        });
        topTopicAsyncTask.execute();
    }
    
    protected void cancelTopicTop(final TopicModel topicModel){
        // Asks for confirmation before removing top; a null negative listener just closes the
        // dialog. On success the model returns to 0 and the label swaps back to top.
        new AlertDialog.Builder(context).setMessage(
                context.getResources().getString(resource.getStringId("mc_forum_top_cancel")))
                .setNegativeButton(context.getResources().getString(resource.getStringId("mc_forum_dialog_cancel")), null)
                .setPositiveButton(resource.getStringId("mc_forum_dialog_confirm"),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                TopTopicAsyncTask topTopicAsyncTask = new TopTopicAsyncTask(context,resource,topicModel.getTopicId(),boardId,0);
                                topTopicAsyncTask.setTaskExecuteDelegate(new TaskExecuteDelegate() {            
                                    public void executeSuccess() {
                                        topicModel.setTop(0);
                                        int p = topicFunctionList.indexOf(context.getResources().getString(resource.getStringId("mc_forum_cancel_top")));
                                        topicFunctionList.set(p, context.getResources().getString(resource.getStringId("mc_forum_top")));
                                        topicFunctionDialog.setItems(
                                                MCForumReverseList.convertListToArray(topicFunctionList),
                                                topicFunctionItemListener);
                                    }
                                    
                                    public void executeFail() {
                                    }
                                });
                                topTopicAsyncTask.execute();
                            }
                        }).show();
    }
    
    protected void addEssenceTopicTop(final TopicModel topicModel){
        // Adds essence without asking, then swaps the label to cancel-essence and sets essence 1
        // on the model.
        EssenceTopicAsyncTask essenceTopicAsyncTask = new EssenceTopicAsyncTask(context,resource,topicModel.getTopicId(),boardId,1);
        essenceTopicAsyncTask.setTaskExecuteDelegate(new TaskExecuteDelegate() {            
            public void executeSuccess() {
                int p = topicFunctionList.indexOf(context.getResources().getString(resource.getStringId("mc_forum_add_essence")));
                topicFunctionList.set(p, context.getResources().getString(resource.getStringId("mc_forum_cancel_essence")));
                topicFunctionDialog.setItems(
                        MCForumReverseList.convertListToArray(topicFunctionList),
                        topicFunctionItemListener);
                topicModel.setEssence(1);
            }
            
            public void executeFail() {
            }
        });
        essenceTopicAsyncTask.execute();
    }
    
    protected void cancelEssenceTopicTop(final TopicModel topicModel){
        // Asks before removing essence; on success the label swaps back and essence becomes 0 on
        // the model.
        new AlertDialog.Builder(context).setMessage(
                context.getResources().getString(resource.getStringId("mc_forum_essence_cancel")))
                .setNegativeButton(context.getResources().getString(resource.getStringId("mc_forum_dialog_cancel")), null)
                .setPositiveButton(resource.getStringId("mc_forum_dialog_confirm"),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                EssenceTopicAsyncTask essenceTopicAsyncTask = new EssenceTopicAsyncTask(context,resource,topicModel.getTopicId(),boardId,0);
                                essenceTopicAsyncTask.setTaskExecuteDelegate(new TaskExecuteDelegate() {            
                                    public void executeSuccess() {
                                        int p = topicFunctionList.indexOf(context.getResources().getString(resource.getStringId("mc_forum_cancel_essence")));
                                        topicFunctionList.set(p, context.getResources().getString(resource.getStringId("mc_forum_add_essence")));
                                        topicFunctionDialog.setItems(
                                                MCForumReverseList.convertListToArray(topicFunctionList),
                                                topicFunctionItemListener);
                                        topicModel.setEssence(0);
                                    }
                                    
                                    public void executeFail() {
                                    }
                                });
                                essenceTopicAsyncTask.execute();
                            }
                        }).show();
    }
    
    protected void closeTopic(final TopicModel topicModel){
        // Asks before closing. On success the adapter's close field becomes 1 and the label swaps
        // to cancel-close; getTopicView applies close to the topic only when it equals
        // POSTS_STATUS_CLOSE.
        new AlertDialog.Builder(context).setMessage(
                context.getResources().getString(resource.getStringId("mc_forum_close_cancel")))
                .setNegativeButton(context.getResources().getString(resource.getStringId("mc_forum_dialog_cancel")), null)
                .setPositiveButton(resource.getStringId("mc_forum_dialog_confirm"),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                CloseTopicAsyncTask closeTopicAsyncTask = new CloseTopicAsyncTask(context,resource,topicModel.getTopicId(),boardId,1);
                                closeTopicAsyncTask.setTaskExecuteDelegate(new TaskExecuteDelegate() {            
                                    public void executeSuccess() {
                                        close = 1;
                                        int p = topicFunctionList.indexOf(context.getResources().getString(resource.getStringId("mc_forum_close")));
                                        topicFunctionList.set(p, context.getResources().getString(resource.getStringId("mc_forum_cancel_close")));
                                        topicFunctionDialog.setItems(
                                                MCForumReverseList.convertListToArray(topicFunctionList),
                                                topicFunctionItemListener);
                                    }
                                    
                                    public void executeFail() {
                                    }
                                });
                                closeTopicAsyncTask.execute();
                            }
                        }).show();
    }
    
    protected void cancelcloseTopic(final TopicModel topicModel){
        // Reopens without asking; on success close becomes 0 and the label swaps back to close.
        CloseTopicAsyncTask closeTopicAsyncTask = new CloseTopicAsyncTask(context,resource,topicModel.getTopicId(),boardId,0);
        closeTopicAsyncTask.setTaskExecuteDelegate(new TaskExecuteDelegate() {            
            public void executeSuccess() {
                close = 0;
                int p = topicFunctionList.indexOf(context.getResources().getString(resource.getStringId("mc_forum_cancel_close")));
                topicFunctionList.set(p, context.getResources().getString(resource.getStringId("mc_forum_close")));
                topicFunctionDialog.setItems(
                        MCForumReverseList.convertListToArray(topicFunctionList),
                        topicFunctionItemListener);
            }
            
            public void executeFail() {
            }
        });
        closeTopicAsyncTask.execute();
    }
    
    //setBanned or cancelSetBanned
    
    protected void setUserBanned(final TopicModel topicModel){
        // Banning happens in UserBannedActivity; this only passes ban type 4, the acting user, the
        // board, the target and the model.
        Intent intent = new Intent(context,UserBannedActivity.class);
        intent.putExtra("bannedType", 4);
        intent.putExtra("userId",currentUserId);
        intent.putExtra("boardId",boardId);
        intent.putExtra("bannedUserId",topicModel.getUserId());
        intent.putExtra("topicModel", topicModel);
        context.startActivity(intent);
    }
    
    protected void setUserBanned(final ReplyModel replyModel){
        Intent intent = new Intent(context,UserBannedActivity.class);
        intent.putExtra("bannedType", 4);
        intent.putExtra("userId",currentUserId);
        intent.putExtra("boardId",boardId);
        intent.putExtra("bannedUserId",replyModel.getReplyUserId());
        intent.putExtra("replyModel", replyModel);
        context.startActivity(intent);
    }
    
    protected void cancelUserBanned(final TopicModel topicModel){
        int type = 4;
        long bannedUserId = topicModel.getUserId();
        // boardId is narrowed to int, so a board id above Integer.MAX_VALUE would wrap. Success
        // clears the ban flag on the model and failure sets it again, which decides which label
        // the user menu offers next.
        CancelBannedShieldedAsyncTask cancelBannedShieldedAsyncTask = new CancelBannedShieldedAsyncTask(context,resource,type,bannedUserId,(int)boardId);
        cancelBannedShieldedAsyncTask.setTaskExecuteDelegate(new TaskExecuteDelegate(){
            public void executeSuccess(){
                topicModel.setBannedUser(false);
            }
            
            public void executeFail(){
                topicModel.setBannedUser(true);
            }
        });
        cancelBannedShieldedAsyncTask.execute();
    }
    
    protected void cancelUserBanned(final ReplyModel replyModel){
        int type = 4;
        long bannedUserId = replyModel.getReplyUserId();
        // Same as the topic version, but targeting the reply's author and updating the reply
        // model.
        CancelBannedShieldedAsyncTask cancelBannedShieldedAsyncTask = new CancelBannedShieldedAsyncTask(context,resource,type,bannedUserId,(int)boardId);
        cancelBannedShieldedAsyncTask.setTaskExecuteDelegate(new TaskExecuteDelegate(){
            public void executeSuccess(){
                replyModel.setBannedUser(false);
            }
            
            public void executeFail(){
                replyModel.setBannedUser(true);
            }
        });
        cancelBannedShieldedAsyncTask.execute();
    }
    
    //setShielded or cancelSetShielded
    
    protected void setUserShielded(final TopicModel topicModel){
        // Shielding uses type 1 where banning uses 4; the work itself is done in
        // UserShieldedActivity.
        Intent intent = new Intent(context,UserShieldedActivity.class);
        intent.putExtra("shieldedType", 1);
        intent.putExtra("userId",currentUserId);
        intent.putExtra("boardId",boardId);
        intent.putExtra("shieldedUserId",topicModel.getUserId());
        intent.putExtra("topicModel", topicModel);
        context.startActivity(intent);
    }
    
    protected void setUserShielded(final ReplyModel replyModel){
        Intent intent = new Intent(context,UserShieldedActivity.class);
        intent.putExtra("shieldedType", 1);
        intent.putExtra("userId",currentUserId);
        intent.putExtra("boardId",boardId);
        intent.putExtra("shieldedUserId",replyModel.getReplyUserId());
        intent.putExtra("replyModel", replyModel);
        context.startActivity(intent);
    }
    
    protected void cancelUserShielded(final TopicModel topicModel){
        int type = 1;
        long shieldedUserId = topicModel.getUserId();
        // Type 1 with the same narrowed board id. Success clears the shield flag on the model and
        // failure sets it again.
        CancelBannedShieldedAsyncTask cancelShieldedAsyncTask = new CancelBannedShieldedAsyncTask(context,resource,type,shieldedUserId,(int)boardId);
        cancelShieldedAsyncTask.setTaskExecuteDelegate(new TaskExecuteDelegate(){
            public void executeSuccess(){
                topicModel.setShieldedUser(false);
            }
            
            public void executeFail(){
                topicModel.setShieldedUser(true);
            }
        });
        cancelShieldedAsyncTask.execute();
    }
    
    protected void cancelUserShielded(final ReplyModel replyModel){
        int type = 1;
        long shieldedUserId = replyModel.getReplyUserId();
        CancelBannedShieldedAsyncTask cancelBannedShieldedAsyncTask = new CancelBannedShieldedAsyncTask(context,resource,type,shieldedUserId,(int)boardId);
        cancelBannedShieldedAsyncTask.setTaskExecuteDelegate(new TaskExecuteDelegate(){
            public void executeSuccess(){
                replyModel.setShieldedUser(false);
            }
            
            public void executeFail(){
                replyModel.setShieldedUser(true);
            }
        });
        cancelBannedShieldedAsyncTask.execute();
    }
    
    protected void setModerator(final TopicModel topicModel){
        // The moderator screen receives the user id and the topic id; the reply version sends
        // replyPostsId instead.
        Intent intent = new Intent(context,ModeratorActivity.class);
        intent.putExtra("userId",topicModel.getUserId());
        intent.putExtra("topicId", topicModel.getTopicId());
        context.startActivity(intent);
    }
    
    protected void setModerator(final ReplyModel replyModel){
        Intent intent = new Intent(context,ModeratorActivity.class);
        intent.putExtra("userId",replyModel.getReplyUserId());
        intent.putExtra("replyPostsId",replyModel.getReplyPostsId());
        context.startActivity(intent);
    }
    
    /**
     * Sends the viewer's single vote with a modal progress dialog shown and the submit button
     * disabled. An error code re-enables submit and shows a toast. Success records the vote
     * locally for 24 hours, hides submit and draws results; a null or empty result only closes the
     * dialog.
     */
    private class UserPollTask extends
            AsyncTask<Long, Void, List<PollItemModel>> {

        protected void onPreExecute() {
            topicHolder.getPollSubmitBtn().setEnabled(false);
            super.onPreExecute();
            loadDialog = ProgressDialog
                    .show(
                            context,
                            context
                                    .getResources()
                                    .getString(
                                            resource
                                                    .getStringId("mc_forum_please_wait")),
                            context.getResources().getString(
                                    resource
                                            .getStringId("mc_forum_loading_poll")),
                            true);
        }

        protected List<PollItemModel> doInBackground(Long... params) {
            // Reads the three Longs in the order publishPoll passes them.
            long boardId = params[0];
            long topicId = params[1];
            long ItemId = params[2];
            PostsService postsService = new PostsServiceImpl(context);
            return postsService.getUserPolls(boardId, topicId, ItemId);
        }

        protected void onPostExecute(List<PollItemModel> result) {
            super.onPostExecute(result);
            if (loadDialog.isShowing())
                loadDialog.dismiss();
            if (result != null && result.size() > 0) {
                if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
                    topicHolder.getPollSubmitBtn().setEnabled(true);
                    Toast.makeText(
                            context,
                            MCForumErrorUtil.convertErrorCode(context, result
                                    .get(0).getErrorCode()),
                            Toast.LENGTH_SHORT).show();
                } else {
                    long userId = userService.getLoginUserId();
                    // 记录投票，一天内有效
                    postsDBUtil
                            .updatePosts(userId, topicModel
                                    .getTopicId(), System
                                    .currentTimeMillis()
                                    + 86400000L, System
                                    .currentTimeMillis());
                    topicHolder.getPollSubmitBtn().setVisibility(
                            View.GONE);// 隐藏投票
                    pollItemList = result;
                    // The results are stored on pollModel too, so a later rebind of the topic row
                    // shows the new counts.
                    pollModel.setPooList(pollItemList);
                    updatePollResultView(pollItemList, topicHolder);// 切换成查看投票结果
                }

            }

        }
    }

    /**
     * The close, top and essence values set through these accessors take effect at the next topic
     * bind, when getTopicView copies them onto the topic.
     */
    public int getClose() {
        return close;
    }

    public void setClose(int close) {
        this.close = close;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

   
    public int getEssence() {
        return essence;
    }

    public void setEssence(int essence) {
        this.essence = essence;
    }

    
    
}
