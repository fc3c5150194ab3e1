/*
 * Shows one user's activity feed, one row per UserTopicFeedModel, and every row repeats the same
 * user header with name, role, icon and level. getView recycles a row through getUserConvertView
 * and fills the header from userInfoModel. It then hides all four content boxes and shows the one
 * that matches the feed type, building topic and reply views with inherited helpers. Tapping the
 * icon uses one user action dialog held in a field for the whole adapter.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.adapter.holder.FeedUserAdapterHolder;
import com.brasanix.base.android.ui.activity.view.MCLevelView;
import com.brasanix.ad.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.constant.FeedsConstant;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.model.UserTopicFeedModel;
import com.brasanix.forum.android.util.DateUtil;

import java.util.List;

public class UserFeedsAdapter extends AbstractFeedsAdapter implements FeedsConstant {
    private List<UserTopicFeedModel> feedsList;
    private UserInfoModel userInfoModel;
    /**
     * Built on the first icon tap and reused by every row after that.
     */
    private AlertDialog userFunctionDialog;

    public UserFeedsAdapter(Context context, LayoutInflater inflater,
    		Handler mHandler, AsyncTaskLoaderImage asyncTaskLoaderImage, UserInfoModel userInfoModel, ListView feedsListView,
    		List<UserTopicFeedModel> feedsList) {
        super(context, inflater, mHandler, asyncTaskLoaderImage, feedsListView);
        this.userInfoModel = userInfoModel;
        this.feedsList = feedsList;
    }

    @Override
    public int getCount() {
       // Row count follows the current feed list; setFeedsList does not notify the list view by
       // itself.
       return feedsList.size();
    }

    @Override
    public Object getItem(int position) {
        return feedsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they are not tied to a particular feed entry.
        return position;
    }
    
    public List<UserTopicFeedModel> getFeedsList() {
    	return feedsList;
    }
    
    public void setFeedsList(List<UserTopicFeedModel> feedsList) {
    	this.feedsList = feedsList;
    }
    
    public UserInfoModel getUserInfoModel() {
    	return userInfoModel;
    }
    
    public void setUserInfoModel(UserInfoModel userInfoModel) {
    	this.userInfoModel = userInfoModel;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = getUserItemView(position, convertView, parent);
        return convertView;
    }

    private View getUserItemView(int position, View convertView, ViewGroup parent) {
        convertView = getUserConvertView(convertView);
        FeedUserAdapterHolder feedUserAdapterHolder = (FeedUserAdapterHolder) convertView.getTag();
        // The header comes from userInfoModel alone, so it is identical on every row.
        feedUserAdapterHolder.getUserNameText().setText(userInfoModel.getNickname());
        showUserRole(feedUserAdapterHolder.getRoleText(), userInfoModel.getRoleNum());
        updateUserIcon(userInfoModel.getIcon(), feedUserAdapterHolder.getIconImg());
        // The level box is emptied before MCLevelView is given it, so recycled rows don't collect
        // several level displays. No reference to the view is kept.
        feedUserAdapterHolder.getLevelBox().removeAllViews();
        new MCLevelView(context, userInfoModel.getLevel(), feedUserAdapterHolder.getLevelBox(), inflater, 0);
        // All four content boxes are hidden first, so a recycled row doesn't keep the box from its
        // previous feed type. Types not matched below show only the header.
        feedUserAdapterHolder.getUserTopicBox().setVisibility(View.GONE);
        feedUserAdapterHolder.getUserReplyBox().setVisibility(View.GONE);
        feedUserAdapterHolder.getFollowUserBox().setVisibility(View.GONE);
        feedUserAdapterHolder.getRegisterUserBox().setVisibility(View.GONE);
        UserTopicFeedModel userTopicFeed = feedsList.get(position);
        // feed types that show the topic box
        if (userTopicFeed.getFtype() == 1
        		|| userTopicFeed.getFtype() == 6
        		|| userTopicFeed.getFtype() == 10
        		|| userTopicFeed.getFtype() == 11
        		|| userTopicFeed.getFtype() == 7 
        		|| userTopicFeed.getFtype() == 8
        		|| userTopicFeed.getFtype() == 5) {
            // The box is emptied before the new view is added, so it holds only this feed's topic
            // view; the feed type is passed along to shape that view.
            feedUserAdapterHolder.getUserTopicBox().setVisibility(View.VISIBLE);
            feedUserAdapterHolder.getUserTopicBox().removeAllViews();
            feedUserAdapterHolder.getUserTopicBox().addView(getUserTopicView(userTopicFeed.getTopic(), userTopicFeed.getFtype()));
        } else if (userTopicFeed.getFtype() == 2) {
                feedUserAdapterHolder.getUserReplyBox().setVisibility(View.VISIBLE);
                feedUserAdapterHolder.getUserReplyBox().removeAllViews();
                feedUserAdapterHolder.getUserReplyBox().addView(getUserReplyView
                		(userTopicFeed.getTopic(), userTopicFeed.getReply(), userTopicFeed.getReplyQuote()));
        } else if (userTopicFeed.getFtype() == 4) {
            feedUserAdapterHolder.getFollowUserBox().setVisibility(View.VISIBLE);
            feedUserAdapterHolder.getFollowUserNameText().setText(userTopicFeed.getToUser().getNickname());
            feedUserAdapterHolder.getFollowTimeText().setText(DateUtil.getFormatTimeByYear(userTopicFeed.getTime()));
        } else if (userTopicFeed.getFtype() == 9) {
            feedUserAdapterHolder.getRegisterUserBox().setVisibility(View.VISIBLE);
            feedUserAdapterHolder.getRegisterTimeText().setText(DateUtil.getFormatTimeByYear(userTopicFeed.getTime()));
        }
        
        feedUserAdapterHolder.getIconImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap only stores what getUserFunctionDialog returns; later taps call
                // show on the stored dialog. A model set later through setUserInfoModel does not
                // rebuild it.
                if (userFunctionDialog == null) {
                	userFunctionDialog = getUserFunctionDialog(userInfoModel);
                } else {
                    userFunctionDialog.show();
                }
            }
        });
        
        return convertView;
    }

    /**
     * Reads the holder from the recycled view's tag. A tag that cannot be cast to the holder is
     * treated as missing, the same as a null tag, and a new row is inflated without a parent and
     * tagged with a fresh holder.
     */
    private View getUserConvertView(View convertView) {
        FeedUserAdapterHolder feedUserAdapterHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(resource.getLayoutId("mc_forum_user_feeds_item"), null);
            feedUserAdapterHolder = new FeedUserAdapterHolder();
            initFeedUserAdapterHolder(convertView, feedUserAdapterHolder);
            convertView.setTag(feedUserAdapterHolder);
        } else {
        	try {
        		feedUserAdapterHolder = (FeedUserAdapterHolder) convertView.getTag();
        	} catch (Exception e){
        		feedUserAdapterHolder = null;
        	}
        }
        if (feedUserAdapterHolder == null) {
            convertView = inflater.inflate(resource.getLayoutId("mc_forum_user_feeds_item"), null);
            feedUserAdapterHolder = new FeedUserAdapterHolder();
            initFeedUserAdapterHolder(convertView, feedUserAdapterHolder);
            convertView.setTag(feedUserAdapterHolder);
        }
        return convertView;
    }

    private void initFeedUserAdapterHolder(View convertView, FeedUserAdapterHolder feedUserAdapterHolder) {
        feedUserAdapterHolder.setIconImg((ImageView) convertView.findViewById(resource.getViewId("mc_forum_feeds_icon")));
        feedUserAdapterHolder.setUserNameText((TextView) convertView.findViewById(resource.getViewId("mc_forum_user_name")));
        feedUserAdapterHolder.setRoleText((TextView) convertView.findViewById(resource.getViewId("mc_forum_role_text")));
        feedUserAdapterHolder.setLevelBox((LinearLayout) convertView.findViewById(resource.getViewId("mc_forum_level_box")));
        feedUserAdapterHolder.setFeedsBox((LinearLayout) convertView.findViewById(resource.getViewId("mc_forum_feeds_box")));
        feedUserAdapterHolder.setUserTopicBox((LinearLayout) convertView.findViewById(resource.getViewId("mc_forum_user_topic_box")));
        feedUserAdapterHolder.setUserReplyBox((LinearLayout) convertView.findViewById(resource.getViewId("mc_forum_user_reply_box")));
        feedUserAdapterHolder.setFollowUserBox((LinearLayout) convertView.findViewById(resource.getViewId("mc_forum_follow_user_box")));
        feedUserAdapterHolder.setRegisterUserBox((LinearLayout) convertView.findViewById(resource.getViewId("mc_forum_register_user_box")));
        
        feedUserAdapterHolder.setFollowTimeText((TextView) convertView.findViewById(resource.getViewId("mc_forum_follow_time_text")));
        feedUserAdapterHolder.setFollowUserNameText((TextView) convertView.findViewById(resource.getViewId("mc_forum_follow_user_name_text")));
        feedUserAdapterHolder.setRegisterText((TextView) convertView.findViewById(resource.getViewId("mc_forum_register_text")));
        feedUserAdapterHolder.setRegisterTimeText((TextView) convertView.findViewById(resource.getViewId("mc_forum_register_time_text")));
    }

}
