/*
 * Hosts a user-home fragment and turns its click callbacks into navigation. Topic, reply and
 * favorite taps go to the forum helper with a list code. Fan, follow, chat, report, settings and
 * avatar taps start their own screens with extras. Each instance adds itself to a static set in
 * initData and removes itself in onDestroy, so other code can reach open user-home screens through
 * getUserHomeSets. onNewIntent reuses an existing screen for another user id. onResume closes the
 * screen once no user is logged in.
 */
package com.pelmevex.android.ui.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.PointImageViewActivity;
import com.brasanix.base.android.ui.activity.ReportActivity;
import com.brasanix.base.android.ui.activity.fragment.UserHomeFragment;
import com.brasanix.base.android.ui.activity.fragmentActivity.FanOrFollowActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.MsgChatRoomFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.SettingFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserFriendsFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserTopicFragmentActivity;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

import java.util.HashSet;
import java.util.Set;

public class UserHomeFragmentActivity extends BaseFragmentActivity implements MCConstant {

  FragmentManager                                 fragmentManager;

  UserService                                     userService;

  protected UserHomeFragment                      userHomeFragment;

  /**
   * True only until the first onResume, so the custom transition is skipped when the screen first
   * appears.
   */
  boolean                                         isStart = true;

  /**
   * Shared by all instances and created on first use. It stays null until some instance runs
   * initData, and it holds each instance until that instance's onDestroy.
   */
  protected static Set<UserHomeFragmentActivity>  userHomeSets = null;

  @Override
  protected void initData() {
    userService = new UserServiceImpl(this.getApplicationContext());
    fragmentManager = getSupportFragmentManager();
    if (userHomeSets == null) {
      userHomeSets = new HashSet<UserHomeFragmentActivity>();
    }
    userHomeSets.add(this);
  }

  @Override
  protected void initViews() {
    setContentView(infoResource.getLayoutId("mc_forum_user_home_fragment_activity"));
    // The fragment is declared in the layout, so it can only be found after setContentView.
    // fragmentManager must already be set by initData.
    userHomeFragment = (UserHomeFragment) fragmentManager.findFragmentById(infoResource
        .getViewId("mc_forum_user_home_fragment"));
  }

  @Override
  protected void initWidgetActions() {
    // Needs initViews to have run; otherwise userHomeFragment is null. clickListener is a field
    // initialiser, so it already exists here.
    userHomeFragment.setUserTopicClickListener(clickListener);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // A missing userId extra yields 0, which is passed to the fragment unchanged before it
    // reloads.
    long userId = intent.getLongExtra("userId", 0);
    userHomeFragment.setUserId(userId);
    userHomeFragment.refresh();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Later resumes, such as returning from a screen started here, use press_on_in/push_down_out.
    // The first resume keeps the default animation.
    if (!isStart) {
      overridePendingTransition(infoResource.getAnimId("press_on_in"),
          infoResource.getAnimId("push_down_out"));
    }
    isStart = false;

    // Closes the user home when nobody is logged in, for example after a logout elsewhere. The
    // null check covers a resume before initData has set the service.
    if (userService != null && !userService.isLogin()) {
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    userHomeSets.remove(this);
  }

  private UserHomeFragment.UserTopicClickListener clickListener = new UserHomeFragment.UserTopicClickListener() {

    @Override
    public void onUserTopicClick(View v, UserInfoModel userInfoModel, long userId) {
      // The integer passed to onTopicClick picks the list: 1 here for topics, 0 for replies and 2
      // for favorites.
      MCForumHelper.onTopicClick(UserHomeFragmentActivity.this, infoResource, v,
          1, userId, userInfoModel);
    }

    @Override
    public void onUserReplyClick(View v, UserInfoModel userInfoModel, long userId) {
      MCForumHelper.onTopicClick(UserHomeFragmentActivity.this, infoResource, v,
          0, userId, userInfoModel);
    }

    @Override
    public void onUserFollowClick(View view, UserInfoModel userInfoModel) {
      Intent intent = new Intent(UserHomeFragmentActivity.this, FanOrFollowActivity.class);
      intent.putExtra("userId", userInfoModel.getUserId());
      // The same screen serves both lists: friendType 2 here for follows, 1 in onUserFanClick for
      // fans.
      intent.putExtra("friendType", 2);
      startActivity(intent);
    }

    @Override
    public void onUserFindFriendsClick(View view) {
      Intent intent = new Intent(UserHomeFragmentActivity.this, UserFriendsFragmentActivity.class);
      intent.putExtra("my_friedns", false);
      startActivity(intent);
    }

    @Override
    public void onUserFindSurroundClick(View view, UserInfoModel userInfoModel) {
      Intent intent = new Intent(UserHomeFragmentActivity.this, UserTopicFragmentActivity.class);
      // Opens the topic screen with replyTopic code 3. No user id is passed.
      intent.putExtra("replyTopic", 3);
      startActivity(intent);
    }

    @Override
    public void onUserFavoritesClick(View v, UserInfoModel userInfoModel, long userId) {
      MCForumHelper.onTopicClick(UserHomeFragmentActivity.this, infoResource, v,
          2, userId, userInfoModel);
    }

    @Override
    public void onUserFanClick(View view, UserInfoModel userInfoModel) {
      Intent intent = new Intent(UserHomeFragmentActivity.this, FanOrFollowActivity.class);
      intent.putExtra("userId", userInfoModel.getUserId());
      intent.putExtra("friendType", 1);
      startActivity(intent);
    }

    @Override
    public void onSettingClick(View view) {
      startActivity(new Intent(UserHomeFragmentActivity.this, SettingFragmentActivity.class));
    }

    @Override
    public void onReportClick(View view, UserInfoModel userInfoModel) {
      Intent intent = new Intent(UserHomeFragmentActivity.this, ReportActivity.class);
      // Reports this user: reportType 3 with the user's id as oid.
      intent.putExtra("reportType", 3);
      intent.putExtra("oid", userInfoModel.getUserId());
      startActivity(intent);
    }

    @Override
    public void onPrivateClick(View view, UserInfoModel userInfoModel) {
      Intent intent = new Intent(UserHomeFragmentActivity.this, MsgChatRoomFragmentActivity.class);
      // The chat screen gets the other user's id, nickname and black-list status from the model.
      intent.putExtra("chatUserId", userInfoModel.getUserId());
      intent.putExtra("chatUserNickname", userInfoModel.getNickname());
      intent.putExtra("blackUserStatus", userInfoModel.getBlackStatus());
      startActivity(intent);
    }

    @Override
    public void onMessageClick(View view) {
      MCForumHelper.onMessageClick(UserHomeFragmentActivity.this);
    }

    @Override
    public void onIconClick(View view, UserInfoModel userInfoModel) {
      Intent intent = new Intent(UserHomeFragmentActivity.this, PointImageViewActivity.class);
      intent.putExtra("imageUrl", userInfoModel.getIcon());
      startActivity(intent);
    }

  };

  /**
   * Returns null until any instance has run initData. Otherwise it returns the live set itself.
   */
  public static Set<UserHomeFragmentActivity> getUserHomeSets() {
    return userHomeSets;
  }

  public long getUserId_2() {
    // Reads the id the fragment currently shows, which onNewIntent may have changed. It needs
    // initViews to have run.
    return userHomeFragment.getUserId();
  }

}
