/*
 * Shows a forum user's profile page and picks between the viewer's own page and another user's
 * page by comparing the requested user id with the logged-in id. refresh resolves the id, inflates
 * the matching ViewStub once, then runs UserInfoAsynTask, whose result is kept in userInfoModel
 * and pushed into the header view and the action rows by updateView. On another user's page the
 * blacklist, account-delete and account-close rows switch between two states held in isBlack,
 * isDeltete and isClose. updateOtherUserView resets those flags from the loaded model, and the
 * task callbacks change them after each server call. Most row clicks and the settings button are
 * handed to a host-supplied UserTopicClickListener and do nothing while it, or for the rows the
 * model, is missing.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.ForumManageActivity;
import com.brasanix.base.android.ui.activity.ModeratorActivity;
import com.brasanix.base.android.ui.activity.UserBannedActivity;
import com.brasanix.base.android.ui.activity.UserShieldedActivity;
import com.brasanix.base.android.ui.activity.asyncTaskLoader.BannedShieldedAsyncTask;
import com.brasanix.base.android.ui.activity.asyncTaskLoader.CancelBannedShieldedAsyncTask;
import com.brasanix.base.android.ui.activity.delegate.TaskExecuteDelegate;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.base.android.ui.activity.view.MCProgressBar;
import com.brasanix.base.android.ui.activity.view.MCUserInfoView;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.HeartMsgService;
import com.brasanix.forum.android.service.UserManageService;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.HeartMsgServiceImpl;
import com.brasanix.forum.android.service.impl.UserManageServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.List;

/**
 * One profile screen built on fields not declared here (view, activity, mcResource, mHandler). The
 * layout-building methods must therefore have run before refresh or any click handler touches
 * them.
 */
public class UserHomeFragment extends BaseFragment implements MCConstant {
    // --- Busniess ---
    private UserInfoAsynTask userInfoAsynTask;
    private UserTopicClickListener userTopicClickListener;

    /**
     * Last successfully loaded profile. It stays null until a load succeeds, which keeps the row
     * handlers that check it inert, and BlackAsyncTask relies on it being set because its click
     * handler only starts when it is non-null.
     */
    private UserInfoModel userInfoModel;
    /**
     * True when the blacklist row offers "cancel". The click handler flips it before the server
     * replies, and updateOtherUserView sets it again from the model's blackStatus.
     */
    private boolean isBlack = false;
    /**
     * Chooses what the delete row does on click: true runs the undo task directly, false asks for
     * confirmation and then runs the delete task.
     */
    private boolean isDeltete = false;
    /**
     * Plays the same role as isDeltete for the account-close row.
     */
    private boolean isClose = false;
    private UserService userService;
    private UserManageService userManageService;
    private HeartMsgService heartMsgService;

    /**
     * Id of the profile shown. Any value of zero or less is replaced by currUserId, so 0
     * effectively means "own page".
     */
    private long userId;
    /**
     * Logged-in user's id, read again from userService on every setUserId call.
     */
    private long currUserId;
    private MCProgressBar progressBar;

    // -- View --
    public Button refreshBtn;
    public Button backBtn;
    public Button settingBtn;

    private RelativeLayout loadingBox;

    private LinearLayout userInfoBox;
    private LinearLayout myUserHomeBox;
    private LinearLayout otherUserHomeBox;

    private MCUserInfoView userInfoView;
    // my_user_home_view
    private TextView messageText;
    private TextView favoritesText;
    private TextView findFriendText;
    private TextView findSurroundText;
    private TextView forumManageText;

    // other_user_home_view
    private TextView privateText;
    private TextView addBlackText;
    private TextView reportText;
    private TextView boardManageText;
    private TextView bannedText;
    private TextView shieldText;
    private TextView accountDelete;
    private TextView accountClose;

    // -- ViewStub --
    private ViewStub myStub;
    private ViewStub otherStub;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The first load starts here only for a positive id. With no login and no "userId" extra
        // both ids are 0, nothing is fetched, and the returned view shows no profile.
        if (userId > 0) {
            refresh();
        }

        return view;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Precondition: userService must already exist (initData creates it), or getLoginUserId throws
     * NullPointerException. Example: with logged-in id 7, setUserId(0) stores 7 and the own page
     * is shown, while setUserId(42) keeps 42 and only refreshes currUserId.
     */
    public void setUserId(long userId) {
        this.userId = userId;
        currUserId = userService.getLoginUserId();
        if (userId <= 0) {
            this.userId = currUserId;
        }
    }

    /**
     * Takes the target id from the hosting activity's "userId" Intent extra, defaulting to 0,
     * which falls back to the logged-in id. All three services are created here so later methods
     * and tasks can call them.
     */
    protected void initData() {
        userService = new UserServiceImpl(activity);
        userId = activity.getIntent().getLongExtra("userId", 0);
        currUserId = userService.getLoginUserId();
        if (userId <= 0) {
            userId = currUserId;
        }

        heartMsgService = new HeartMsgServiceImpl(activity);
        userManageService = new UserManageServiceImpl(activity);
    }

    public void refresh() {
        // Re-resolving the id first picks up a login that changed since the last call. Only the
        // stub for the current case is inflated, but after switching between own and other pages
        // both boxes can exist, which is why updateView checks each for null.
        setUserId(userId);

        if (userId == currUserId) {
            initMyUserHomeBox();
        } else {
            initOtherUserHomeBox();
        }

        // Each call starts a new load, and the field then points at that newest task.
        userInfoAsynTask = new UserInfoAsynTask();
        userInfoAsynTask.execute(userId);
    }

    protected View initViews(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(mcResource.getLayoutId("mc_forum_user_home_fragment"), null);

        backBtn = (Button) view.findViewById(mcResource.getViewId("mc_forum_back_btn"));
        refreshBtn = (Button) view.findViewById(mcResource.getViewId("mc_forum_refresh_btn"));
        settingBtn = (Button) view.findViewById(mcResource.getViewId("mc_forum_setting_btn"));

        userInfoBox = (LinearLayout) view
                .findViewById(mcResource.getViewId("mc_forum_user_info_title_box"));

        // The info view receives the logged-in id as it stands at this moment, plus the image
        // loader and handler, and its root is placed inside the title box.
        userInfoView = new MCUserInfoView(activity, inflater, currUserId, asyncTaskLoaderImage,
                mHandler);

        userInfoBox.addView(userInfoView.getUserInfoView());

        // When the helper returns true, the info view's publish area is switched off with
        // publishView(false).
        if (MCForumHelper.setUserHomePublishView(activity)) {
            userInfoView.publishView(false);
        }

        loadingBox = (RelativeLayout) view
                .findViewById(mcResource.getViewId("mc_forum_loading_container"));
        progressBar = (MCProgressBar) view
                .findViewById(mcResource.getViewId("mc_forum_progress_bar"));

        // The refresh button takes the back button's place only when the helper enables it and the
        // page belongs to the logged-in user.
        if (MCForumHelper.setUserHomeRefreshBtn()) {
            if (userId == userService.getLoginUserId())
                setRefreshBtn();
        }

        return view;
    }

    /**
     * Builds and wires the own-page rows the first time. Calling setVisibility(VISIBLE) on a
     * ViewStub inflates its layout and removes the stub from the hierarchy, so the rows are then
     * found through the fragment's root view.
     */
    private void initMyUserHomeBox() {
        if (myStub == null) {
            myStub = (ViewStub) view.findViewById(mcResource.getViewId("mc_forum_my_stub"));
            myStub.setVisibility(View.VISIBLE);
            myUserHomeBox = (LinearLayout) view.findViewById(mcResource
                    .getViewId("mc_forum_my_user_home_box"));
            myUserHomeBox.setVisibility(View.VISIBLE);

            messageText = (TextView) view.findViewById(mcResource.getViewId("mc_forum_my_messages_text"));
            favoritesText = (TextView) view
                    .findViewById(mcResource.getViewId("mc_forum_user_favorites_text"));
            findFriendText = (TextView) view
                    .findViewById(mcResource.getViewId("mc_forum_find_friends_text"));
            findSurroundText = (TextView) view.findViewById(mcResource
                    .getViewId("mc_forum_find_surround_text"));
            forumManageText = (TextView) view.findViewById(mcResource
                    .getViewId("mc_forum_user_manage_text"));

            // A true helper result hides the nearby-topics row together with its divider line, so
            // no empty separator is left behind.
            if (MCForumHelper.onUserHomeSurroundTopic(activity)) {
                findSurroundText.setVisibility(View.GONE);
                view.findViewById(mcResource.getViewId("mc_forum_find_surround_line"))
                        .setVisibility(View.GONE);
            }

            // Same pattern for the find-friends row and its divider.
            if (MCForumHelper.onUserHomeFindFriend(activity)) {
                findFriendText.setVisibility(View.GONE);
                view.findViewById(mcResource.getViewId("mc_forum_find_friend_line"))
                        .setVisibility(View.GONE);
            }

            // Lets the helper adjust the favorites label before it is shown.
            MCForumHelper.changeFavoritText(activity, favoritesText);

            messageText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Own-page row clicks are ignored until both a listener and a loaded profile
                    // exist, so an early tap during loading does nothing.
                    if (getUserTopicClickListener() != null && userInfoModel != null) {
                        userTopicClickListener.onMessageClick(v);
                    }
                }
            });

            favoritesText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (getUserTopicClickListener() != null && userInfoModel != null) {
                        userTopicClickListener.onUserFavoritesClick(v, userInfoModel, userId);
                    }
                }
            });

            findFriendText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (getUserTopicClickListener() != null && userInfoModel != null) {
                        userTopicClickListener.onUserFindFriendsClick(v);
                    }
                }
            });

            findSurroundText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (getUserTopicClickListener() != null && userInfoModel != null) {
                        userTopicClickListener.onUserFindSurroundClick(v, userInfoModel);
                    }
                }
            });

            // Unlike the other rows, opening forum management needs neither the listener nor a
            // loaded profile.
            forumManageText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ForumManageActivity.class);
                    startActivity(intent);
                }
            });

        }
    }

    /**
     * Builds and wires the other-user rows on first use, in the same inflate-once way as
     * initMyUserHomeBox. Which of them stay visible is decided later by updateOtherUserView.
     */
    private void initOtherUserHomeBox() {
        if (otherStub == null) {
            otherStub = (ViewStub) view.findViewById(mcResource.getViewId("mc_forum_other_stub"));
            otherStub.setVisibility(View.VISIBLE);
            otherUserHomeBox = (LinearLayout) view.findViewById(mcResource
                    .getViewId("mc_forum_other_user_home_box"));
            otherUserHomeBox.setVisibility(View.VISIBLE);
            privateText = (TextView) view.findViewById(mcResource.getViewId("mc_forum_private_text"));
            addBlackText = (TextView) view.findViewById(mcResource
                    .getViewId("mc_forum_add_cancel_black_text"));
            reportText = (TextView) view.findViewById(mcResource.getViewId("mc_forum_report_user_text"));
            boardManageText = (TextView) view.findViewById(mcResource
                    .getViewId("mc_forum_board_manage_text"));
            bannedText = (TextView) view.findViewById(mcResource.getViewId("mc_forum_banned_user_text"));
            shieldText = (TextView) view.findViewById(mcResource.getViewId("mc_forum_shieled_text"));
            accountDelete = (TextView) view.findViewById(mcResource
                    .getViewId("mc_forum_accounts_delete_text"));
            accountClose = (TextView) view.findViewById(mcResource
                    .getViewId("mc_forum_accounts_close_text"));

            privateText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (userInfoModel != null && getUserTopicClickListener() != null) {
                        userTopicClickListener.onPrivateClick(v, userInfoModel);
                    }
                }
            });
            addBlackText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (userInfoModel != null) {
                        // The label and isBlack change at once, before the server answers. The
                        // task gets 1 to add and 0 to remove, and its onPostExecute later sets the
                        // label again from the model.
                        if (isBlack) {
                            addBlackText
                                    .setText(getResources().getString(
                                            mcResource.getStringId("mc_forum_add_black")));
                            new BlackAsyncTask().execute(0);
                            isBlack = false;
                        } else {
                            addBlackText.setText(getResources().getString(
                                    mcResource.getStringId("mc_forum_cancel_black")));
                            new BlackAsyncTask().execute(1);
                            isBlack = true;
                        }
                    }
                }
            });

            reportText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (userInfoModel != null && getUserTopicClickListener() != null) {
                        userTopicClickListener.onReportClick(v, userInfoModel);
                    }
                }
            });

            boardManageText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the moderator screen for the viewed user. It needs no loaded profile,
                    // so it works even before the first load returns.
                    Intent intent = new Intent(activity, ModeratorActivity.class);
                    intent.putExtra("userId", userId);
                    activity.startActivity(intent);
                }
            });
            bannedText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the ban screen with the logged-in user as actor and the viewed user as
                    // target. The type 4 and board -1 values are passed through unchanged.
                    Intent intent = new Intent(activity, UserBannedActivity.class);
                    intent.putExtra("bannedType", 4);
                    intent.putExtra("userId", currUserId);
                    intent.putExtra("bannedUserId", userId);
                    intent.putExtra("boardId", -1l);
                    activity.startActivity(intent);
                }
            });
            shieldText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the shield screen with the same actor and target pair, shield type 1
                    // and board -1.
                    Intent intent = new Intent(activity, UserShieldedActivity.class);
                    intent.putExtra("shieldedType", 1);
                    intent.putExtra("userId", currUserId);
                    intent.putExtra("shieldedUserId", userId);
                    intent.putExtra("boardId", -1l);
                    activity.startActivity(intent);
                }
            });
            accountDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // When isDeltete is true the click undoes the action through
                    // CancelBannedShieldedAsyncTask with type 2. Otherwise a confirmation dialog
                    // runs BannedShieldedAsyncTask with the same type 2. Only the success
                    // callbacks flip isDeltete and the label, so a failed call leaves the row as
                    // it was.
                    if (isDeltete) {
                        CancelBannedShieldedAsyncTask cancelBannedShieldedAsyncTask = new CancelBannedShieldedAsyncTask(
                                activity, mcResource, 2, userId, 0);
                        cancelBannedShieldedAsyncTask.setTaskExecuteDelegate(new TaskExecuteDelegate() {

                            @Override
                            public void executeSuccess() {
                                accountDelete.setText(activity.getResources().getString(
                                        mcResource.getStringId("mc_forum_user_accounts_delete")));
                                isDeltete = false;
                                Toast.makeText(
                                        activity,
                                        activity.getResources()
                                                .getString(
                                                        mcResource
                                                                .getStringId("mc_forum_user_accounts_delete_fail")),
                                        Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void executeFail() {

                            }
                        });
                        cancelBannedShieldedAsyncTask.execute();
                    } else {
                        // The negative button has a null listener, so it only dismisses the
                        // dialog. The positive label is given as a string resource id rather than
                        // a resolved string.
                        new AlertDialog.Builder(activity)
                                .setMessage(
                                        getResources().getString(
                                                mcResource
                                                        .getStringId("mc_forum_accounts_delete")))
                                .setNegativeButton(
                                        getResources().getString(
                                                mcResource.getStringId("mc_forum_dialog_cancel")),
                                        null)
                                .setPositiveButton(
                                        mcResource.getStringId("mc_forum_dialog_confirm"),
                                        new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog, int which) {
                                                // Arguments are type 2, the logged-in id as actor,
                                                // the viewed id as target, then 0, null and an empty
                                                // string.
                                                BannedShieldedAsyncTask bannedShieldedAsyncTask = new BannedShieldedAsyncTask(
                                                        activity, mcResource, userManageService,
                                                        2, currUserId, userId, 0, null, "");
                                                bannedShieldedAsyncTask
                                                        .setTaskExecuteDelegate(new TaskExecuteDelegate() {

                                                            @Override
                                                            public void executeSuccess() {
                                                                accountDelete
                                                                        .setText(activity
                                                                                .getResources()
                                                                                .getString(
                                                                                        mcResource
                                                                                                .getStringId("mc_forum_user_accounts_delete_fail")));
                                                                isDeltete = true;
                                                                Toast.makeText(
                                                                        activity,
                                                                        activity.getResources()
                                                                                .getString(
                                                                                        mcResource
                                                                                                .getStringId("mc_forum_user_accounts_delete_succ")),
                                                                        Toast.LENGTH_LONG).show();
                                                            }

                                                            @Override
                                                            public void executeFail() {

                                                            }
                                                        });
                                                bannedShieldedAsyncTask.execute();
                                            }
                                        }).show();
                    }
                }
            });
            accountClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Mirrors the delete row, using type 3 and the isClose flag for both the undo
                    // and the confirmed close.
                    if (isClose) {
                        CancelBannedShieldedAsyncTask cancelBannedShieldedAsyncTask = new CancelBannedShieldedAsyncTask(
                                activity, mcResource, 3, userId, 0);
                        cancelBannedShieldedAsyncTask.setTaskExecuteDelegate(new TaskExecuteDelegate() {

                            @Override
                            public void executeSuccess() {
                                accountClose.setText(activity.getResources().getString(
                                        mcResource.getStringId("mc_forum_user_accounts_close")));
                                Toast.makeText(
                                        activity,
                                        activity.getResources()
                                                .getString(
                                                        mcResource
                                                                .getStringId("mc_forum_user_accounts_close_fail")),
                                        Toast.LENGTH_LONG).show();
                                isClose = false;
                            }

                            @Override
                            public void executeFail() {

                            }
                        });
                        cancelBannedShieldedAsyncTask.execute();
                    } else {
                        new AlertDialog.Builder(activity)
                                .setMessage(
                                        getResources().getString(
                                                mcResource
                                                        .getStringId("mc_forum_accounts_close")))
                                .setNegativeButton(
                                        getResources().getString(
                                                mcResource.getStringId("mc_forum_dialog_cancel")),
                                        null)
                                .setPositiveButton(
                                        mcResource.getStringId("mc_forum_dialog_confirm"),
                                        new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog, int which) {
                                                BannedShieldedAsyncTask bannedShieldedAsyncTask = new BannedShieldedAsyncTask(
                                                        activity, mcResource, userManageService,
                                                        3, currUserId, userId, 0, null, "");
                                                bannedShieldedAsyncTask
                                                        .setTaskExecuteDelegate(new TaskExecuteDelegate() {

                                                            @Override
                                                            public void executeSuccess() {
                                                                accountClose
                                                                        .setText(activity
                                                                                .getResources()
                                                                                .getString(
                                                                                        mcResource
                                                                                                .getStringId("mc_forum_user_accounts_close_fail")));
                                                                Toast.makeText(
                                                                        activity,
                                                                        activity.getResources()
                                                                                .getString(
                                                                                        mcResource
                                                                                                .getStringId("mc_forum_user_accounts_close_succ")),
                                                                        Toast.LENGTH_LONG).show();
                                                                isClose = true;
                                                            }

                                                            @Override
                                                            public void executeFail() {

                                                            }
                                                        });
                                                bannedShieldedAsyncTask.execute();
                                            }
                                        }).show();
                    }
                }
            });
        }
    }

    /**
     * The back button is hidden first, so the visibility test takes its first branch and the
     * refresh button appears in its place.
     */
    public void setRefreshBtn() {
        // 隐藏back按钮
        backBtn.setVisibility(View.GONE);
        if (backBtn.getVisibility() == View.GONE) {
            refreshBtn.setVisibility(View.VISIBLE);
        } else if (backBtn.getVisibility() == View.VISIBLE) {
            refreshBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling with interruption keeps onPostExecute from running, so a load that finishes
        // late cannot touch the views of a destroyed fragment.
        if (userInfoAsynTask != null
                && userInfoAsynTask.getStatus() != AsyncTask.Status.FINISHED) {
            userInfoAsynTask.cancel(true);
        }
    }

    /**
     * Loads one profile off the UI thread. The id arrives as the only parameter, and a loading
     * overlay covers the page from onPreExecute until onPostExecute.
     */
    private class UserInfoAsynTask extends AsyncTask<Long, Void, UserInfoModel> {

        @Override
        protected void onPreExecute() {
            mHandler.post(new Runnable() {
                public void run() {
                    loadingBox.setVisibility(View.VISIBLE);
                    progressBar.show();
                }
            });
        }

        @Override
        protected UserInfoModel doInBackground(Long... params) {
            // execute is always given exactly one id in this class, so params[0] is present.
            long userInfoId = params[0];
            return userService.getUserInfo(userInfoId);
        }

        @Override
        protected void onPostExecute(UserInfoModel result) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // The overlay is hidden only if it is still showing, so repeated completions
                    // do not call hide twice.
                    if (loadingBox.getVisibility() == View.VISIBLE) {
                        loadingBox.setVisibility(View.GONE);
                        progressBar.hide();
                    }
                }
            });
            // A null result only hides the overlay. A non-empty error code is converted to a
            // message and shown, and the previous model stays in place.
            if (result != null) {
                if (result.getErrorCode() != null && !"".equals(result.getErrorCode())) {
                    warnMessageByStr(MCForumErrorUtil.convertErrorCode(activity,
                            result.getErrorCode()));
                } else {
                    // On success the model is stored and stamped with the current userId, so
                    // updateView compares that id with currUserId. Example: viewing 42 while
                    // logged in as 7 selects the other-user rows.
                    userInfoModel = result;
                    userInfoModel.setUserId(userId);
                    updateView(userInfoModel);
                }
            }
        }
    }

    /**
     * Sends one blacklist change from the logged-in user to the viewed user. The parameter is 1 to
     * add and 0 to remove, and blackStatus keeps it for onPostExecute.
     */
    private class BlackAsyncTask extends AsyncTask<Integer, Void, String> {
        private int blackStatus;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Integer... params) {
            blackStatus = params[0];
            return heartMsgService.setUserBlack(blackStatus, currUserId, userId);
        }

        @Override
        protected void onPostExecute(String result) {
            // A non-empty result is an error code shown to the user, and the model stays as it
            // was. Only a null result counts as success and flips the model's blackStatus from 0
            // to 1 or from 1 to 0.
            if (!StringUtil.isEmpty(result)) {
                warnMessageByStr(MCForumErrorUtil.convertErrorCode(activity, result));
            } else if (result == null) {
                if (userInfoModel.getBlackStatus() == 0) {
                    warnMessageById("mc_forum_black_user_succ");
                    userInfoModel.setBlackStatus(1); // 已拉黑
                } else if (userInfoModel.getBlackStatus() == 1) {
                    warnMessageById("mc_forum_un_black_user_succ");
                    userInfoModel.setBlackStatus(0); // 已取消拉黑
                }
                if (blackStatus == 1) {
                    isBlack = true;
                }
                // Rebuilds the label and isBlack from the updated model, so the row matches the
                // server state rather than the label set when the row was tapped.
                updateOtherUserView(userInfoModel);
            }
        }
    }

    /**
     * Pushes the profile into the header view, then shows the row box for the own or the other
     * page. Each box may be null because only stubs already inflated have one.
     */
    private void updateView(UserInfoModel userInfoModel) {
        userInfoView.updateUserInfo(userInfoModel);

        if (userInfoModel.getUserId() == currUserId) { // 自己的个人中心
            if (myUserHomeBox != null)
                myUserHomeBox.setVisibility(View.VISIBLE);
            if (otherUserHomeBox != null)
                otherUserHomeBox.setVisibility(View.GONE);
            updateCurrUserView(userInfoModel);
        } else {
            if (myUserHomeBox != null)
                myUserHomeBox.setVisibility(View.GONE);
            if (otherUserHomeBox != null)
                otherUserHomeBox.setVisibility(View.VISIBLE);
            updateOtherUserView(userInfoModel);
        }
    }

    /**
     * Hides the settings button, then sets each toggle row's label and flag from the model, where
     * 0 means the action is not applied and any other value means it is. Example: getIsDelIp() of
     * 1 sets isClose true, so the next tap on that row runs the undo task.
     */
    private void updateOtherUserView(UserInfoModel userInfoModel) {
        settingBtn.setVisibility(View.GONE);
        if (userInfoModel.getBlackStatus() == 0) {
            isBlack = false;
            addBlackText.setText(activity.getResources().getString(
                    mcResource.getStringId("mc_forum_add_black")));
        } else {
            isBlack = true;
            addBlackText.setText(activity.getResources().getString(
                    mcResource.getStringId("mc_forum_cancel_black")));
        }

        if (userInfoModel.getIsDelAccounts() == 0) {
            isDeltete = false;
            accountDelete.setText(activity.getResources().getString(
                    mcResource.getStringId("mc_forum_user_accounts_delete")));
        } else {
            isDeltete = true;
            accountDelete.setText(activity.getResources().getString(
                    mcResource.getStringId("mc_forum_user_accounts_delete_fail")));
        }

        if (userInfoModel.getIsDelIp() == 0) {
            isClose = false;
            accountClose.setText(activity.getResources().getString(
                    mcResource.getStringId("mc_forum_user_accounts_close")));
        } else {
            isClose = true;
            accountClose.setText(activity.getResources().getString(
                    mcResource.getStringId("mc_forum_user_accounts_close_fail")));
        }

        // Example for an admin viewer: a viewed role of 4 or 8 takes this branch because <= 8 is
        // tested first, showing the admin rows and their dividers and hiding the report row.
        if (userService.currentUserIsAdmin() && userInfoModel.getRoleNum() <= 8) { // 管理员的权限
            accountDelete.setVisibility(View.VISIBLE);
            boardManageText.setVisibility(View.VISIBLE);
            accountClose.setVisibility(View.VISIBLE);
            bannedText.setVisibility(View.VISIBLE);
            shieldText.setVisibility(View.VISIBLE);

            view.findViewById(mcResource.getViewId("mc_forum_moderator_line")).setVisibility(
                    View.VISIBLE);
            view.findViewById(mcResource.getViewId("mc_forum_accounts_delete_line")).setVisibility(
                    View.VISIBLE);
            view.findViewById(mcResource.getViewId("mc_forum_banned_user_line")).setVisibility(
                    View.VISIBLE);
            view.findViewById(mcResource.getViewId("mc_forum_shieled_line")).setVisibility(
                    View.VISIBLE);
            view.findViewById(mcResource.getViewId("mc_forum_black_line")).setVisibility(View.VISIBLE);

            reportText.setVisibility(View.GONE);
            view.findViewById(mcResource.getViewId("mc_forum_report_user_line")).setVisibility(
                    View.GONE);
        } else if (userService.currentUserIsAdmin() && userInfoModel.getRoleNum() >= 8) { // 不显示举报用户和管理权限
            reportText.setVisibility(View.GONE);
            view.findViewById(mcResource.getViewId("mc_forum_report_user_line")).setVisibility(
                    View.GONE);

            accountDelete.setVisibility(View.GONE);
            boardManageText.setVisibility(View.GONE);
            accountClose.setVisibility(View.GONE);
            bannedText.setVisibility(View.GONE);
            shieldText.setVisibility(View.GONE);

            view.findViewById(mcResource.getViewId("mc_forum_moderator_line")).setVisibility(View.GONE);
            view.findViewById(mcResource.getViewId("mc_forum_accounts_delete_line")).setVisibility(
                    View.GONE);
            view.findViewById(mcResource.getViewId("mc_forum_banned_user_line")).setVisibility(
                    View.GONE);
            view.findViewById(mcResource.getViewId("mc_forum_shieled_line")).setVisibility(View.GONE);
            view.findViewById(mcResource.getViewId("mc_forum_black_line")).setVisibility(View.GONE);
        } else { // 不是管理员
            reportText.setVisibility(View.VISIBLE);
            view.findViewById(mcResource.getViewId("mc_forum_report_user_line")).setVisibility(
                    View.VISIBLE);
        }
    }

    /**
     * Shows the settings button. The forum-manage row appears only when the logged-in role is 8 or
     * 16, the profile's role is at least 8 and the helper allows it; otherwise the row and its
     * divider are hidden. Example: logged-in role 16 viewing own role 16 with the helper true
     * shows it, while logged-in role 4 hides it.
     */
    private void updateCurrUserView(UserInfoModel userInfoModel) { // 管理员
        settingBtn.setVisibility(View.VISIBLE);
        if ((userService.getRoleNum() == 8 || userService.getRoleNum() == 16)
                && userInfoModel.getRoleNum() >= 8 && MCForumHelper.setFroumManage(activity)) {
            forumManageText.setVisibility(View.VISIBLE);
        } else {
            forumManageText.setVisibility(View.GONE);
            view.findViewById(mcResource.getViewId("mc_forum_user_manage_line")).setVisibility(
                    View.GONE);
        }
    }

    /**
     * This page reports no image URLs of its own.
     */
    @Override
    protected List<String> getAllImageURL() {
        return null;
    }

    /**
     * Wires the title buttons. Refresh reloads the same user, back closes the hosting activity,
     * and settings is forwarded only when a listener is set.
     */
    protected void initWidgetActions() {
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                refresh();
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                activity.finish();
            }
        });
        settingBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (getUserTopicClickListener() != null) {
                    userTopicClickListener.onSettingClick(v);
                }
            }
        });
    }

    public UserTopicClickListener getUserTopicClickListener() {
        return userTopicClickListener;
    }

    /**
     * Must be called after initViews has created userInfoView, or the forwarding call throws
     * NullPointerException.
     */
    public void setUserTopicClickListener(UserTopicClickListener userTopicClickListener) {
        this.userTopicClickListener = userTopicClickListener;
        // The info panel's icon and counts open their screens through the same listener.
        userInfoView.setUserTopicClickListener(userTopicClickListener);
    }

    /**
     * Callbacks the host implements to open other screens. This class itself calls onPrivateClick,
     * onReportClick, onMessageClick, onUserFavoritesClick, onUserFindSurroundClick,
     * onUserFindFriendsClick and onSettingClick, and none of the remaining methods are called
     * here.
     */
    public static interface UserTopicClickListener {
        public void onPrivateClick(View v, UserInfoModel userInfoModel);

        public void onReportClick(View v, UserInfoModel userInfoModel);

        public void onUserTopicClick(View v, UserInfoModel userInfoModel, long curruserId);

        public void onUserReplyClick(View v, UserInfoModel userInfoModel, long curruserId);

        public void onMessageClick(View v);

        public void onUserFavoritesClick(View v, UserInfoModel userInfoModel, long curruserId);

        public void onUserFindSurroundClick(View v, UserInfoModel userInfoModel);

        public void onUserFindFriendsClick(View v);

        public void onSettingClick(View v);

        public void onUserFollowClick(View v, UserInfoModel userInfoModel);

        public void onUserFanClick(View v, UserInfoModel userInfoModel);

        public void onIconClick(View v, UserInfoModel userInfoModel);

    }

}
