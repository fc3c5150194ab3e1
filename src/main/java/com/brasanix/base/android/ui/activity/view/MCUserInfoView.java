/*
 * Inflates the panel once and wires one shared click listener to the four count boxes and the
 * icon. That listener does nothing until updateUserInfo has stored a model and
 * setUserTopicClickListener has set a listener, so those two calls may come in either order.
 * updateUserInfo redraws name, gender, level and counts on every call. It also starts an
 * asynchronous icon load, whose result is posted through the given Handler to the thread that owns
 * the views.
 */
package com.brasanix.base.android.ui.activity.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.ad.android.util.AsyncTaskLoaderImage;
import com.brasanix.base.android.ui.activity.fragment.UserHomeFragment;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.util.StringUtil;

/**
 * The panel of a user home that shows the user's data: icon, name, gender, level and the counts of
 * topics, replies, follows and fans. The icon and the counts open their screens through the
 * home's UserTopicClickListener, once the user is loaded.
 */
public class MCUserInfoView {

	/**
	 * Used as the context for MCLevelView and for reading the picture-mode flag.
	 */
	private Activity activity;
	private LayoutInflater inflater;
	private AsyncTaskLoaderImage asyncTaskLoaderImage;
	private Handler handler;
	private MCResource resource;
	private View userInfoView;
	private ImageView iconImg;
	private TextView nameText;
	private TextView genderText;
	private LinearLayout levelBox;
	private View topicBox;
	private View replyBox;
	private View followBox;
	private View fanBox;
	private TextView topicNumText;
	private TextView replyNumText;
	private TextView followNumText;
	private TextView fanNumText;
	/**
	 * The user last passed to updateUserInfo. Clicks pass this model to the listener, and a null
	 * model blocks them.
	 */
	private UserInfoModel userInfoModel;
	/**
	 * Set by the user home, and null until setUserTopicClickListener is called.
	 */
	private UserHomeFragment.UserTopicClickListener userTopicClickListener;

	public MCUserInfoView(Activity activity, LayoutInflater inflater, long userId, AsyncTaskLoaderImage asyncTaskLoaderImage, Handler handler) {
		this.activity = activity;
		this.inflater = inflater;
		this.asyncTaskLoaderImage = asyncTaskLoaderImage;
		this.handler = handler;
		resource = MCResource.getInstance(activity);
		userInfoView = inflater.inflate(resource.getLayoutId("mc_forum_user_info_view"), null);
		iconImg = (ImageView) userInfoView.findViewById(resource.getViewId("mc_forum_user_icon_img"));
		nameText = (TextView) userInfoView.findViewById(resource.getViewId("mc_forum_user_name_text"));
		genderText = (TextView) userInfoView.findViewById(resource.getViewId("mc_forum_user_gender_text"));
		levelBox = (LinearLayout) userInfoView.findViewById(resource.getViewId("mc_froum_user_level_box"));
		topicBox = userInfoView.findViewById(resource.getViewId("mc_forum_user_topic_box"));
		replyBox = userInfoView.findViewById(resource.getViewId("mc_forum_user_reply_box"));
		followBox = userInfoView.findViewById(resource.getViewId("mc_forum_follow_user_box"));
		fanBox = userInfoView.findViewById(resource.getViewId("mc_forum_user_fan_box"));
		topicNumText = (TextView) userInfoView.findViewById(resource.getViewId("mc_forum_user_topic_num_text"));
		replyNumText = (TextView) userInfoView.findViewById(resource.getViewId("mc_forum_user_reply_num_text"));
		followNumText = (TextView) userInfoView.findViewById(resource.getViewId("mc_forum_follow_text"));
		fanNumText = (TextView) userInfoView.findViewById(resource.getViewId("mc_forum_user_fan_num_text"));

		// Views are compared by identity, so any view other than the four boxes that uses this
		// listener, which here means only the icon, goes to onIconClick.
		View.OnClickListener entryListener = new View.OnClickListener() {
			public void onClick(View v) {
				// Like the home's own entries, these wait for the user to be loaded.
				if (userInfoModel == null || userTopicClickListener == null) {
					return;
				}
				if (v == topicBox) {
					// The topic and reply entries also pass the user id taken from the loaded
					// model.
					userTopicClickListener.onUserTopicClick(v, userInfoModel, userInfoModel.getUserId());
				} else if (v == replyBox) {
					userTopicClickListener.onUserReplyClick(v, userInfoModel, userInfoModel.getUserId());
				} else if (v == followBox) {
					userTopicClickListener.onUserFollowClick(v, userInfoModel);
				} else if (v == fanBox) {
					userTopicClickListener.onUserFanClick(v, userInfoModel);
				} else {
					userTopicClickListener.onIconClick(v, userInfoModel);
				}
			}
		};
		topicBox.setOnClickListener(entryListener);
		replyBox.setOnClickListener(entryListener);
		followBox.setOnClickListener(entryListener);
		fanBox.setOnClickListener(entryListener);
		iconImg.setOnClickListener(entryListener);
	}

	public View getUserInfoView() {
		return userInfoView;
	}

	public void setUserTopicClickListener(UserHomeFragment.UserTopicClickListener userTopicClickListener) {
		this.userTopicClickListener = userTopicClickListener;
	}

	/** Shows or hides the entries of what the user published: its topics and replies. */
	public void publishView(boolean show) {
		// Hides only the topic and reply entries; the follow and fan entries stay visible.
		topicBox.setVisibility(show ? View.VISIBLE : View.GONE);
		replyBox.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void updateUserInfo(UserInfoModel userInfoModel) {
		this.userInfoModel = userInfoModel;
		nameText.setText(userInfoModel.getNickname());
		// Gender 1 shows man, 0 shows woman, and any other value leaves the text blank.
		if (userInfoModel.getGender() == 1) {
			genderText.setText(resource.getString("mc_forum_user_gender_man"));
		} else if (userInfoModel.getGender() == 0) {
			genderText.setText(resource.getString("mc_forum_user_gender_woman"));
		} else {
			genderText.setText("");
		}
		// The box is cleared first because MCLevelView only ever adds a badge, so repeated updates
		// would otherwise stack badges.
		levelBox.removeAllViews();
		// Type 1 is the user-list style, which shows the same badge as type 0.
		new MCLevelView(activity, userInfoModel.getLevel(), levelBox, inflater, 1);
		topicNumText.setText("" + userInfoModel.getTopicNum());
		replyNumText.setText("" + userInfoModel.getReplyPostsNum());
		followNumText.setText("" + userInfoModel.getFollowNum());
		fanNumText.setText("" + userInfoModel.getFansNum());

		// The default head is set first, so a user without an icon, or a failed load, shows it
		// instead of the previous user's picture.
		iconImg.setImageResource(resource.getDrawableId("mc_forum_head"));
		// The icon is loaded only when its URL is not empty and the picture-mode flag is true.
		// Otherwise the default head stays.
		if (!StringUtil.isEmpty(userInfoModel.getIcon()) && SharedPreferencesDB.getInstance(activity).getPicModeFlag()) {
			// formatUrl builds the URL asking for the icon at 100x100.
			asyncTaskLoaderImage.loadAsync(AsyncTaskLoaderImage.formatUrl(userInfoModel.getIcon(), "100x100"),
					new AsyncTaskLoaderImage.BitmapImageCallback() {
						public void onImageLoaded(final Bitmap image, String url) {
							// The bitmap is applied through the handler, so the view changes on
							// the handler's thread rather than on the loader's.
							handler.post(new Runnable() {
								public void run() {
									// A null or recycled bitmap leaves the default head in place.
									if (image != null && !image.isRecycled()) {
										iconImg.setImageBitmap(image);
									}
								}
							});
						}
					});
		}
	}
}
