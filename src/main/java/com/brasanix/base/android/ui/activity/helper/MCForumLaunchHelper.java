/*
 * Opens forum screens from outside the forum: the home topic list, the board list, one board, the
 * user's home or the topic publishing screen. Each method first calls
 * MCForumHelper.prepareToLaunchForum, then starts the update notice service with a null second
 * argument, and only then builds and starts the target activity's Intent. The user home and
 * publish methods add a login decision, through UserService or LoginInterceptor, before choosing
 * what to start.
 */
package com.brasanix.base.android.ui.activity.helper;

import android.content.Context;
import android.content.Intent;

import com.brasanix.base.android.ui.activity.PublishTopicActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.BoardListFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.HomeTopicFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.TopicListFragmentActivity;
import com.pelmevex.android.ui.activity.UserHomeFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserLoginFragmentActivity;
import com.brasanix.base.android.ui.activity.service.LoginInterceptor;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.update.android.os.service.helper.UpdateOSServiceHelper;

import java.io.Serializable;
import java.util.HashMap;

public class MCForumLaunchHelper {

    /**
     * Preparation and the update service are started before the activity, so the forum is set up
     * before its first screen opens.
     */
    public static void launchForum(Context context) {
        MCForumHelper.prepareToLaunchForum(context);
        UpdateOSServiceHelper.startUpdateNoticeService(context, null);

        Intent intent = new Intent(context, HomeTopicFragmentActivity.class);
        context.startActivity(intent);

    }

    public static void launchBoardList(Context context) {
        MCForumHelper.prepareToLaunchForum(context);
        UpdateOSServiceHelper.startUpdateNoticeService(context, null);

        Intent intent = new Intent(context, BoardListFragmentActivity.class);
        context.startActivity(intent);
    }

    /**
     * The board is passed as Intent extras under the keys boardId and boardName; changing these
     * keys also requires changing the code that reads them.
     */
    public static void launchBoard(Context context, long boardId, String boardName) {
        MCForumHelper.prepareToLaunchForum(context);
        UpdateOSServiceHelper.startUpdateNoticeService(context, null);

        Intent intent = new Intent(context, TopicListFragmentActivity.class);
        intent.putExtra("boardId", boardId);
        intent.putExtra("boardName", boardName);
        context.startActivity(intent);
    }

    public static void launchUserHome(Context context) {
        MCForumHelper.prepareToLaunchForum(context);
        UpdateOSServiceHelper.startUpdateNoticeService(context, null);

        // The user id is read even when no user is logged in, but it is only put into the Intent
        // on the logged-in branch.
        UserService userService = new UserServiceImpl(context);
        boolean isLogin = userService.isLogin();
        long userId = userService.getLoginUserId();
        Intent intent;
        // A logged-in user goes to their home screen with the id as extra userId; anyone else gets
        // the login screen instead.
        if (isLogin) {
            intent = new Intent(context, UserHomeFragmentActivity.class);
            intent.putExtra("userId", userId);
            context.startActivity(intent);
        } else {
            intent = new Intent(context, UserLoginFragmentActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * The publish screen starts only when LoginInterceptor.doInterceptorByDialog returns true; a
     * false result starts nothing here.
     */
    public static void launchPublishTopic(Context context, MCResource forumResource) {
        MCForumHelper.prepareToLaunchForum(context);
        UpdateOSServiceHelper.startUpdateNoticeService(context, null);

        Class<PublishTopicActivity> clazz = PublishTopicActivity.class;
        // An empty parameter map is passed, so no extras are given to the interceptor for the
        // publish screen.
        HashMap<String, Serializable> params = new HashMap<String, Serializable>();
        if (LoginInterceptor.doInterceptorByDialog(context, forumResource, clazz, params)) {
            Intent intent = new Intent(context, PublishTopicActivity.class);
            context.startActivity(intent);
        }
    }
}
