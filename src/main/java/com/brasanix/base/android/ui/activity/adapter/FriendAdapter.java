/*
 * Binds a list of user records to reusable list rows. Each row shows the user's name, gender,
 * online state, a level badge or a location and distance line, follow and block buttons, an avatar
 * loaded in the background, and ad slots when the host fragment is a UserFollowFragment. Rows keep
 * their child views in a holder stored as the view tag, so recycled rows skip the lookups. Follow,
 * unfollow and unblock clicks run AsyncTasks that call the user services off the UI thread. On
 * success the tasks update the shared UserInfoModel and the row's button, and each task is
 * recorded in asyncTaskList.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.ui.activity.delegate.MCAdGetDataDelegate;
import com.brasanix.ad.android.ui.activity.helper.MCAdExhibitionHelper;
import com.brasanix.ad.android.ui.activity.helper.MCAdHelper;
import com.brasanix.ad.android.util.MCStringBundleUtil;
import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.adapter.holder.UserFriendsAdapterHolder;
import com.brasanix.base.android.ui.activity.fragment.UserFollowFragment;
import com.brasanix.base.android.ui.activity.view.MCLevelView;
import com.brasanix.ad.android.util.AsyncTaskLoaderImage;
import com.brasanix.base.forum.android.util.MCColorUtil;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.HeartMsgService;
import com.brasanix.forum.android.service.MentionFriendService;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.ForumServiceImpl;
import com.brasanix.forum.android.service.impl.HeartMsgServiceImpl;
import com.brasanix.forum.android.service.impl.MentionFriendServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @description: 用户的好友适配器
 */

public class FriendAdapter extends BaseAdapter implements MCConstant {

    /**
     * Backing data. getCount, getItem and getView all read it through getUserInfoList, so a list
     * swapped in by setUserInfoList is used on the next pass.
     */
    private List<UserInfoModel> userInfoList;
    private LayoutInflater inflater;
    private Context context;
    private Handler mHandler;
    private MCResource mcResource;
    private HeartMsgService heartMsgService;
    private UserService userService;
    private MentionFriendService mentionFriendService;
    /**
     * Login user id read once at construction and passed to the follow and unfollow tasks. The
     * unblock click reads the id fresh instead.
     */
    private long currentUserId;
    /**
     * Display mode: 0 and 1 show the level badge, 2 shows location and distance, and 0 also hides
     * the follow button. Any other value takes neither layout branch.
     */
    private int flagUserstatus;
    /**
     * Every task started from a click is appended here and never removed by this adapter. The
     * owner reaches them through getAsyncTaskList.
     */
    private List<AsyncTask> asyncTaskList;
    private AsyncTaskLoaderImage asyncTaskLoaderImage;
    protected FriendsClickListener clickListener;
    private MCAdHelper mcAdHelper;
    private Fragment fragment;
    /**
     * Ads per key, read by the ad helper. It is null until setAdHashMap is called.
     */
    private HashMap<Integer, List<AdModel>> adHashMap;
    private int adPosition;
    private String appKey;
    /**
     * Spacer placed between the location text and the distance text.
     */
    private final String TEXT_BLANL = "   ";
    private int pageSize;

    /**
     * Service objects are built once per adapter and shared by all rows and tasks. appKey is
     * fetched here only for the ad helper call in getView.
     */
    public FriendAdapter(Context context, List<UserInfoModel> userInfoList,
                         Handler mHandler, AsyncTaskLoaderImage asyncTaskLoaderImage,
                         LayoutInflater inflater, int flagUserstatus,
                         MCAdHelper mcAdHelper, int pageSize, int adPosition, Fragment fragment) {
        this.context = context;
        this.userInfoList = userInfoList;
        this.inflater = inflater;
        this.mHandler = mHandler;
        this.mcResource = MCResource.getInstance(context);
        this.heartMsgService = new HeartMsgServiceImpl(context);
        this.userService = new UserServiceImpl(context);
        this.mentionFriendService = new MentionFriendServiceImpl(context);
        this.currentUserId = userService.getLoginUserId();
        this.flagUserstatus = flagUserstatus;
        this.asyncTaskList = new ArrayList<AsyncTask>();
        this.asyncTaskLoaderImage = asyncTaskLoaderImage;
        this.adPosition = adPosition;
        this.mcAdHelper = mcAdHelper;
        this.pageSize = pageSize;
        ForumServiceImpl forumServiceImpl = new ForumServiceImpl();
        appKey = forumServiceImpl.getForumKey(context);
        this.fragment = fragment;
    }

    public FriendsClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(FriendsClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public List<UserInfoModel> getUserInfoList() {
        return userInfoList;
    }

    public void setUserInfoList(List<UserInfoModel> userInfoList) {
        // Only swaps the reference. The list view is not refreshed until the owner notifies the
        // adapter.
        this.userInfoList = userInfoList;
    }

    public HashMap<Integer, List<AdModel>> getAdHashMap() {
        return adHashMap;
    }

    public void setAdHashMap(HashMap<Integer, List<AdModel>> adHashMap) {
        this.adHashMap = adHashMap;
    }

    @Override
    public int getCount() {
        return getUserInfoList().size();
    }

    @Override
    public Object getItem(int position) {
        return getUserInfoList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the user id as the stable row id, so two entries for the same user share an id.
        return getUserInfoList().get(position).getUserId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The model is captured as final by the click listeners below. Because new listeners are
        // set on every bind, a recycled row always acts on the user it currently shows.
        final UserInfoModel userInfoModel = getUserInfoList().get(position);
        convertView = getUserFriendsConvertView(convertView);
        final UserFriendsAdapterHolder holder = (UserFriendsAdapterHolder) convertView.getTag();

        // Modes 0 and 1 hide the location box and rebuild the level badge from scratch. Old badge
        // views are removed first, so repeated binds of a recycled row do not stack badges.
        if (flagUserstatus == 1 || flagUserstatus == 0) {
            holder.getUserLocationBox().setVisibility(View.GONE);
            holder.getLevelBox().setVisibility(View.VISIBLE);
            holder.getLevelBox().removeAllViews();
            new MCLevelView(context, userInfoModel.getLevel(),
                    holder.getLevelBox(), inflater, 1);
        } else if (flagUserstatus == 2) {
            // The location box is hidden only when there is neither a location nor a distance,
            // where a negative distance means none.
            if (StringUtil.isEmpty(userInfoModel.getLocation()) && userInfoModel.getDistance() < 0) {
                holder.getUserLocationBox().setVisibility(View.GONE);
            } else {
                holder.getLevelBox().setVisibility(View.GONE);
                holder.getUserGenderText().setPadding(0, 5, 0, 0);
                holder.getUserStatusText().setPadding(0, 5, 0, 0);
                holder.getUserLocationBox().setVisibility(View.VISIBLE);
                String location = userInfoModel.getLocation() == null ? "" : userInfoModel.getLocation();
                String locationStr = "";
                // Integer division truncates toward zero, so any distance under 1000 takes the
                // meters branch. For example, 800 gives distanceKM 0 and shows "800" through str1,
                // while 2500 gives 2 and shows "2" through str2.
                int distanceKM = userInfoModel.getDistance() / 1000;
                if (distanceKM == 0) {
                    int distanceM = userInfoModel.getDistance();
                    locationStr = location + TEXT_BLANL + MCStringBundleUtil.resolveString(mcResource.getStringId("mc_forum_surround_distance_str1"), distanceM+"", context);
                } else {
                    locationStr = location + TEXT_BLANL + MCStringBundleUtil.resolveString(mcResource.getStringId("mc_forum_surround_distance_str2"), distanceKM+"", context);
                }
                holder.getUserLocationText().setText(locationStr);
                // The range passed runs from the end of the location to the end of the string, so
                // the spacer and the distance part are the span given the unapparent color. With
                // location "Park", for example, the span starts at index 4.
                MCColorUtil.setTextViewPart(context, holder.getUserLocationText(), locationStr,
                        location.length(), locationStr.length(), "mc_forum_text_unapparent_color");
            }
        }
        holder.getUserNameText().setText(userInfoModel.getNickname());

        // Gender 1 shows the man string and every other value shows the woman string.
        if (userInfoModel.getGender() == 1) {
            holder.getUserGenderText().setText(context.getResources()
                    .getString(mcResource.getStringId("mc_forum_user_gender_man")));
        } else {
            holder.getUserGenderText().setText(context.getResources()
                    .getString(mcResource.getStringId("mc_forum_user_gender_woman")));
        }

        if (userInfoModel.getStatus() == 1) {
            holder.getUserStatusText().setText(context.getResources()
                    .getString(mcResource.getStringId("mc_forum_user_status_online")));
            holder.getUserStatusText().setTextColor(
                    mcResource.getColor("mc_forum_text_hight_color"));
        } else {
            holder.getUserStatusText()
                    .setText(context.getResources().getString(mcResource.getStringId("mc_forum_user_status_offline")));
            holder.getUserStatusText().setText("");
            holder.getUserStatusText().setTextColor(
                    mcResource.getColor("mc_forum_text_unapparent_color"));
        }

        // blackStatus 1 selects icon17 and anything else icon19. BlackAsyncTask switches back to
        // icon19 when it clears the status.
        if (userInfoModel.getBlackStatus() == 1) {
            holder.getBlackUserBtn().setBackgroundResource(mcResource.getDrawableId("mc_forum_icon17"));
        } else {
            holder.getBlackUserBtn().setBackgroundResource(mcResource.getDrawableId("mc_forum_icon19"));
        }

        if (flagUserstatus == 0) {
            holder.getFollowUser().setVisibility(View.GONE);
        } else {
            // Icon16 marks a followed user and icon15 an unfollowed one. The follow tasks set the
            // same icons after a successful call.
            if (userInfoModel.getIsFollow() == 1) {
                holder.getFollowUser().setBackgroundResource(mcResource.getDrawableId("mc_forum_icon16"));
            } else {
                holder.getFollowUser().setBackgroundResource(mcResource.getDrawableId("mc_forum_icon15"));
            }
        }

        holder.getFollowUser().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The action follows the model's current isFollow, which the tasks update on
                // success. A second click after completion therefore reverses the first.
                if (userInfoModel.getIsFollow() == 1) {
                    UnfollowUserAsyncTask unfollowUserAsyncTask = new UnfollowUserAsyncTask(holder);
                    asyncTaskList.add(unfollowUserAsyncTask);
                    unfollowUserAsyncTask.execute(currentUserId, userInfoModel);
                } else {
                    FollowUserAsyncTask followeUserAsyncTask = new FollowUserAsyncTask(holder);
                    asyncTaskList.add(followeUserAsyncTask);
                    followeUserAsyncTask.execute(currentUserId, userInfoModel);
                }
            }
        });

        holder.getBlackUserBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a blocked user (status 1) starts a task, passing target status 0 to clear
                // the block. For any other status the click goes to the listener's
                // onMsgChatRoomClick.
                if (userInfoModel.getBlackStatus() == 1) {
                    BlackAsyncTask blackAsyncTask = new BlackAsyncTask(holder);
                    asyncTaskList.add(blackAsyncTask);
                    blackAsyncTask.execute(0, new UserServiceImpl(context).getLoginUserId(), userInfoModel);
                } else {
                    if (getClickListener() != null) {
                        clickListener.onMsgChatRoomClick(v, userInfoModel);
                    }
                }
            }
        });

        // The default head image is set first, so it shows until a loaded avatar replaces it. It
        // stays when picture mode is off.
        holder.getUserIconImg().setBackgroundResource(mcResource.getDrawableId("mc_forum_head"));
        updateUserIconImage(userInfoModel.getIcon(), convertView, holder.getUserIconImg());

        holder.getUserIconImg().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getClickListener() != null) {
                    clickListener.onUserHomeClick(v, userInfoModel);
                }
            }
        });

        // Ad slots are filled only inside a UserFollowFragment. The fragment's toString is passed
        // as a key, together with the row position, the user's page and the page size.
        if (fragment instanceof UserFollowFragment) {
            MCAdExhibitionHelper.setAdapterHolder(fragment.toString(), getAdHashMap(), getUserInfoList(), mcAdHelper,
                    holder.getAdViewHeaderBox(), holder.getAdViewBox(),
                    context.getResources().getString(mcResource.getStringId("mc_forum_exhibition_topic")), adPosition, inflater,
                    position, userInfoModel.getPage(), pageSize, new MCAdGetDataDelegate() {
                        @Override
                        public List getCurrentPageContentList() {
                            List<UserInfoModel> userList = new ArrayList<UserInfoModel>();
                            int listSize = getUserInfoList().size();
                            for (int i = 0; i < listSize; i++) {
                                if (getUserInfoList().get(i).getPage() == userInfoModel.getPage()) {
                                    userList.add(getUserInfoList().get(i));
                                }
                            }
                            return userList;
                        }
                    }, appKey);
        }

        return convertView;
    }

    /**
     * Inflates a new row only when no view is offered for reuse. Inflating with a null parent
     * means the layout's root layout parameters are not applied by the inflater.
     */
    private View getUserFriendsConvertView(View convertView) {

        UserFriendsAdapterHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(
                    mcResource.getLayoutId("mc_forum_user_friends_item"), null);

            holder = new UserFriendsAdapterHolder();
            initUserFriendsAdapterHolder(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (UserFriendsAdapterHolder) convertView.getTag();
        }

        // Covers a reused view that carries no tag: a holder is built and attached to it.
        if (holder == null) {
            holder = new UserFriendsAdapterHolder();
            initUserFriendsAdapterHolder(convertView, holder);
            convertView.setTag(holder);
        }

        return convertView;
    }

    /**
     * Resolves each child view by resource name through MCResource. getView depends on every
     * setter here, so a view missing from the layout leaves a null in the holder.
     */
    private void initUserFriendsAdapterHolder(View convertView,
                                              UserFriendsAdapterHolder holder) {
        holder.setUserIconImg((ImageView) convertView.findViewById(mcResource
                .getViewId("mc_forum_user_icon_img")));
        holder.setUserNameText((TextView) convertView.findViewById(mcResource
                .getViewId("mc_forum_user_name_text")));
        holder.setUserGenderText((TextView) convertView
                .findViewById(mcResource
                        .getViewId("mc_forum_user_gender_text")));
        holder.setUserStatusText((TextView) convertView
                .findViewById(mcResource
                        .getViewId("mc_forum_user_status_text")));
        holder.setBlackUserBtn((Button) convertView.findViewById(mcResource
                .getViewId("mc_forum_black_user_btn")));
        holder.setFollowUser((Button) convertView.findViewById(mcResource
                .getViewId("mc_forum_follow_user_btn")));
        holder.setUserLocationBox((RelativeLayout) convertView.findViewById(mcResource.getViewId("mc_forum_user_location_box")));
        holder.setUserLocationText((TextView) convertView.findViewById(mcResource.getViewId("mc_forum_user_location_text")));
        holder.setLevelBox((LinearLayout) convertView.findViewById(mcResource
                .getViewId("mc_forum_level_box")));
        holder.setAdViewHeaderBox((RelativeLayout) convertView.findViewById(mcResource.getViewId("mc_ad_header_box")));
        holder.setAdViewBox((RelativeLayout) convertView.findViewById(mcResource.getViewId("mc_ad_box")));
    }

    /**
     * Background call to heartMsgService.setUserBlack with its parameters passed as an Integer
     * status, a Long user id and the UserInfoModel, in that order. The block button is disabled
     * from start until the result arrives.
     */
    private class BlackAsyncTask extends AsyncTask<Object, Void, String> {

        /**
         * These fields shadow the adapter's own currentUserId within this task. They are filled
         * only in doInBackground.
         */
        private int blackStatus;
        private long currentUserId;
        private UserInfoModel userInfoModel;
        private long isBlackUserId;
        private UserFriendsAdapterHolder holder;

        public BlackAsyncTask(UserFriendsAdapterHolder holder) {
            this.holder = holder;
        }

        @Override
        protected void onPreExecute() {
            holder.getBlackUserBtn().setEnabled(false);
        }

        @Override
        protected String doInBackground(Object... params) {
            blackStatus = (Integer) params[0];
            currentUserId = (Long) params[1];
            userInfoModel = (UserInfoModel) params[2];
            isBlackUserId = userInfoModel.getUserId();
            return heartMsgService.setUserBlack(blackStatus, currentUserId,
                    isBlackUserId);
        }

        @Override
        protected void onPostExecute(String result) {
            holder.getBlackUserBtn().setEnabled(true);
            // A result the helper treats as non-empty is an error code, converted to a message and
            // shown as a toast. A null result means success.
            if (!StringUtil.isEmpty(result)) {
                Toast.makeText(context,
                        MCForumErrorUtil.convertErrorCode(context, result),
                        Toast.LENGTH_SHORT).show();
            } else if (result == null) {
                // After success only a blocked model is handled: it shows the unblock message,
                // clears the status to 0 and switches the icon. The chat click path then applies
                // on the next tap.
                if (userInfoModel.getBlackStatus() == 1) {
                    Toast.makeText(
                            context,
                            context.getResources().getString(
                                    mcResource
                                            .getStringId("mc_forum_un_black_user_succ")),
                            Toast.LENGTH_SHORT).show();
                    userInfoModel.setBlackStatus(0);
                    holder.getBlackUserBtn().setBackgroundResource(mcResource.getDrawableId("mc_forum_icon19"));
                }
            }
        }
    }

    /**
     * Shared flow for follow and unfollow, with parameters passed as a Long user id and the
     * UserInfoModel. Subclasses disable the button in onPreExecute, make the service call in
     * getFollowCode and update state in changeState.
     */
    private abstract class AbstractAsyncTask extends AsyncTask<Object, Void, String> {
        protected UserFriendsAdapterHolder holder;
        protected UserInfoModel userInfo;

        public AbstractAsyncTask(UserFriendsAdapterHolder holder) {
            this.holder = holder;
        }

        @Override
        protected abstract void onPreExecute();

        protected abstract String getFollowCode(long currentUserId, long isFollowUserId);

        @Override
        protected String doInBackground(Object... params) {
            // The unboxing casts require exactly this order and these types. A different argument
            // list fails with a ClassCastException in the background.
            long currentUserId = (Long) params[0];
            userInfo = (UserInfoModel) params[1];
            long isFollowUserId = userInfo.getUserId();
            return getFollowCode(currentUserId, isFollowUserId);
        }

        @Override
        protected void onPostExecute(String result) {
            // The button is re-enabled whatever the outcome. A non-null result is an error code
            // shown as a toast; only a null result changes the model and the icon.
            holder.getFollowUser().setEnabled(true);
            if (result != null) {
                Toast.makeText(context,
                        MCForumErrorUtil.convertErrorCode(context, result),
                        Toast.LENGTH_SHORT).show();
            } else {
                changeState(userInfo);
            }
        }

        protected abstract void changeState(UserInfoModel userInfo);
    }

    /**
     * Follows the user, then records them in the local mention-friend store.
     */
    private class FollowUserAsyncTask extends AbstractAsyncTask {

        public FollowUserAsyncTask(UserFriendsAdapterHolder holder) {
            super(holder);
        }

        @Override
        protected void onPreExecute() {
            holder.getFollowUser().setEnabled(false);
        }

        @Override
        protected String getFollowCode(long currentUserId, long isFollowUserId) {
            return userService.followUser(currentUserId, isFollowUserId);
        }

        @Override
        protected void changeState(final UserInfoModel userInfo) {
            // Changes the shared model so the next bind and the next click see the followed state.
            if (userInfo != null) {
                userInfo.setIsFollow(1);
            }
            try {
                // The local store write runs on its own thread, so the UI thread does not wait for
                // it. currentUserId here is the adapter's field, because no field of that name
                // exists in this task.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        mentionFriendService.addLocalForumMentionFriend(
                                currentUserId, userInfo);
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.getFollowUser().setBackgroundResource(mcResource.getDrawableId("mc_forum_icon16"));
            // Toast.makeText is given a string resource id here, which it resolves to the text.
            Toast.makeText(context,
                    mcResource.getStringId("mc_forum_follow_succ"),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Unfollows the user and removes them from the local mention-friend store, mirroring
     * FollowUserAsyncTask.
     */
    private class UnfollowUserAsyncTask extends AbstractAsyncTask {

        public UnfollowUserAsyncTask(UserFriendsAdapterHolder holder) {
            super(holder);
        }

        @Override
        protected void onPreExecute() {
            holder.getFollowUser().setEnabled(false);
        }

        @Override
        protected String getFollowCode(long currentUserId, long isFollowUserId) {
            return userService.unfollowUser(currentUserId, isFollowUserId);
        }

        @Override
        protected void changeState(final UserInfoModel userInfo) {
            // Setting isFollow to 0 makes the next click on this row start a follow again.
            if (userInfo != null) {
                userInfo.setIsFollow(0);
            }
            // The deletion runs on a separate thread, so the UI thread is not blocked by the store
            // write.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mentionFriendService.deletedLocalForumMentionFriend(
                            currentUserId, userInfo);
                }
            }).start();
            mentionFriendService.getFroumMentionFriend(currentUserId);
            holder.getFollowUser().setBackgroundResource(mcResource.getDrawableId("mc_forum_icon15"));
            Toast.makeText(context,
                    mcResource.getStringId("mc_forum_unfollow_succ"),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts a background load of a 100x100 variant of the avatar, but only when the picture-mode
     * preference is on. The tag on the image view records which URL the row currently expects.
     */
    private void updateUserIconImage(final String imgUrl, final View convertView, final ImageView userIconImg) {
        // Clearing the tag first means a reused row with picture mode off matches no late image.
        userIconImg.setTag(null);
        if (SharedPreferencesDB.getInstance(context).getPicModeFlag()) {
            final String _formatUrl = AsyncTaskLoaderImage.formatUrl(imgUrl, "100x100");
            userIconImg.setTag(_formatUrl);
            asyncTaskLoaderImage.loadAsync(_formatUrl,
                    new AsyncTaskLoaderImage.BitmapImageCallback() {
                        @Override
                        public void onImageLoaded(final Bitmap image, String url) {
                            // A null bitmap is ignored, so the default head image stays. A loaded
                            // one is applied through mHandler so the view is touched on that
                            // handler's thread.
                            if (image != null) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The image view is looked up again from the row at
                                        // delivery time rather than captured. A late image from an
                                        // earlier user is dropped when the row's URL tag differs.
                                        ImageView imageViewByTag = (ImageView) convertView.findViewById(mcResource.getViewId("mc_forum_user_icon_img"));
                                        // A recycled bitmap is also skipped, because drawing it
                                        // would fail.
                                        if (image != null && !image.isRecycled()
                                                && _formatUrl.equals(imageViewByTag.getTag())) {
                                            imageViewByTag.setBackgroundDrawable(new BitmapDrawable(image));
                                        }
                                    }
                                });
                            }
                        }
                    });
        }
    }

    /**
     * Callbacks to the owner: tapping the avatar calls onUserHomeClick, and tapping the block
     * button on a user who is not blocked calls onMsgChatRoomClick. Both are skipped while no
     * listener is set.
     */
    public interface FriendsClickListener {
        void onUserHomeClick(View v, UserInfoModel model);

        void onMsgChatRoomClick(View v, UserInfoModel model);
    }

    /**
     * Exposes the live list of started tasks, not a copy.
     */
    public List<AsyncTask> getAsyncTaskList() {
        return asyncTaskList;
    }

}
