/*
 * Turns heartbeat broadcasts into system notifications for new replies, mentions and private
 * messages, and shows a dialog offering image-less mode when a broadcast reports a mobile network.
 * onReceive reads the counts and the icon from the extras and calls the three set*Notification
 * methods. Each of these reads the shared icon field and posts through one NotificationManager
 * under a fixed id. setMsgNotification also reads the locally stored heartbeat messages to pick
 * the tap target, and it is public so that MessageReceiver can ask for a recount. The clear*
 * methods cancel by the same ids.
 */
package com.brasanix.base.android.ui.activity.receiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.brasanix.ad.android.util.MCStringBundleUtil;
import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.HeartMsgModel;
import com.brasanix.forum.android.service.HeartMsgService;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.HeartMsgServiceImpl;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.MCLogUtil;

import java.util.List;

/**
 * 心跳消息接收类
 * 
 */
public class HeartBeatReceiver extends BroadcastReceiver implements MCConstant {
    
    private final String TAG = "HeartBeatReceiver";
    
    private Context context;

    private NotificationManager myNotificationManager;

    /**
     * Each of the three Notification objects is created once and changed on every update. Because
     * each is posted under a fixed id, a new post replaces the previous notification of its kind
     * instead of adding another.
     */
    private Notification msgNotification;

    private Notification replyNotification;
    
    private Notification atNotification;
    
    private PostsService postsService;
    
    private HeartMsgService heartMsgService;
    
    /**
     * The three ids serve both as NotificationManager ids and as PendingIntent request codes. Each
     * kind therefore keeps its own PendingIntent, and FLAG_UPDATE_CURRENT refreshes only that one.
     */
    public static final int MSG_TOTAL_NUM_ID = 1;
    
    public static final int REPLY_NOTICE_NUM_ID = 2;
    
    public static final int RELATIONAL_NOTICE_NUM_ID = 3;
    
    /**
     * Result codes of getMsgContentIntent. setMsgNotification builds a tap intent only for the two
     * SOME_ codes.
     */
    private final int NONE_MESSAGE_NONE_USER = 1;

    private final int SOME_MESSAGE_ONE_USER = 2;

    private final int SOME_MESSAGE_SOME_USER = 3;
    
    /**
     * Drawable id set by the latest onReceive and read by every set*Notification method, including
     * setMsgNotification when it is called from outside. It stays 0 until a broadcast has been
     * received.
     */
    private int icon;
    
    /**
     * Local switches checked in addition to the PostsService flags, so a notification kind is
     * shown only when both allow it.
     */
    private boolean showReplyNotification = true;
    
    private boolean showRelationalNotification = true;
    
    public HeartBeatReceiver(Context context) {
        this.context = context;
        this.myNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications start with icon 0 and an empty ticker. The real values are filled in just
        // before each post.
        this.msgNotification = new Notification(0, "", System.currentTimeMillis());
        this.replyNotification = new Notification(0, "", System.currentTimeMillis());
        this.atNotification = new Notification(0, "", System.currentTimeMillis());
        postsService = new PostsServiceImpl(context);
        heartMsgService = new HeartMsgServiceImpl(context);
       
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without any extras are ignored entirely, including the network-check kind.
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        // A netCheck broadcast only ever leads to the image-less dialog, never to notifications.
        // With mobileNet false it does nothing.
        boolean netCheck = intent.getBooleanExtra("netCheck", false);
        if (netCheck) {
            boolean isMoblieNet = intent.getBooleanExtra("mobileNet", false);
            if (isMoblieNet) {
                /** 设置是否启用无图模式 **/
                setNetNotification(context, isMoblieNet);
            }
           
        }else {
            /*** 收到回帖的消息条数 **/
            int replyNoticeNum = intent.getIntExtra("reply_notice_num", 0);
            
            /*** 收到消息条数 **/
            int msgTotalNum = intent.getIntExtra("msg_total_num", 0);
            
            /*** 与我相关的消息条数 **/
            int relationalNoticeNum = intent.getIntExtra("relational_notice_num", 0);
            
            // An icon extra of 0 or less falls back to the drawable named mc_forum_msg. A missing
            // extra also falls back, since it defaults to 0.
            icon = intent.getIntExtra("receiver_app_icon", 0);
            
            if(icon <= 0){
                icon = MCResource.getInstance(context).getDrawableId("mc_forum_msg");
            }
            
            // Reply and mention counts are passed on even when they are 0. The setters then post
            // nothing and leave any earlier notification in place.
            if (postsService.getReplyNotificationFlag()) {
                setReplyNotification(replyNoticeNum);
            }
            
            if (postsService.getMentionFriendNotificationFlag()) {
                setRelationalNotification(relationalNoticeNum);
            }
            
            // setMsgNotification treats 0 as a request to count the locally stored messages. This
            // guard keeps a broadcast without new messages from re-posting or cancelling the
            // message notification.
            if (msgTotalNum > 0) {
                setMsgNotification(msgTotalNum);
            }
        }
    }
    
    private void setNetNotification(Context context, boolean isMoblieNet) {
       // The dialog appears only when image-less mode is not already on. The cast requires the
       // receiver's context to be an Activity.
       if (isMoblieNet && !MCForumHelper.onNoPicModel((Activity)context)) {
           MCResource resource = MCResource.getInstance(context);
           AlertDialog.Builder exitAlertDialog = new AlertDialog.Builder(context).setTitle(
                   resource.getStringId("mc_forum_dialog_tip")).setMessage(
                   resource.getStringId("mc_forum_warn_net_title"));
           // Confirming clears the picture-mode flag in SharedPreferencesDB, while cancelling
           // leaves settings unchanged.
           exitAlertDialog.setPositiveButton(resource.getStringId("mc_forum_warn_net_ok"), new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferencesDB.getInstance(context).setPicModeFlag(false);
                }
            });
           exitAlertDialog
                   .setNegativeButton(resource
                           .getStringId("mc_forum_warn_net_cancel"),
                           new DialogInterface.OnClickListener() {
                               public void onClick(DialogInterface dialog, int whichButton) {
                                   
                               }
                           }).create();
           exitAlertDialog.show();
       }
       
    }

    /**
     * 设置回帖通知
     * 
     * @param replyNoticeNum
     */
    private void setReplyNotification(int replyNoticeNum) {
        if (showReplyNotification) {
            // A count of zero or less posts nothing and does not cancel an earlier reply
            // notification; clearReplyNotification does that.
            if(replyNoticeNum > 0){
                String replyTitle = context.getResources().getString(
                        MCResource.getInstance(context).getStringId("mc_forum_heart_beat_reply_title"));
               
                // The argument 0 picks what the tap opens. The mention and message notifications
                // pass 1 and 2 instead.
                Intent intent = MCForumHelper.onBeatClickListener((Activity)context, 0);
                PendingIntent contentIntent = PendingIntent.getActivity(context, REPLY_NOTICE_NUM_ID,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
                // The count is turned into a string and substituted into the
                // mc_forum_heart_beat_reply_content template, so 5 replies passes "5".
                String title = MCStringBundleUtil.resolveString(MCResource.getInstance(context).getStringId(
                        "mc_forum_heart_beat_reply_content"), "" + replyNoticeNum, context);
        
                // FLAG_AUTO_CANCEL removes the notification once it is tapped. Assigning it also
                // drops any flags left over from earlier posts.
                replyNotification.flags = Notification.FLAG_AUTO_CANCEL;
                replyNotification.icon = icon;
                replyNotification.tickerText = title;
                replyNotification.when = System.currentTimeMillis();
        
                // setLatestEventInfo fills in the title, text and tap intent. The when field was
                // refreshed just above, so the entry shows the time of this update.
                replyNotification.setLatestEventInfo(context, replyTitle, title, contentIntent);
                myNotificationManager.notify(REPLY_NOTICE_NUM_ID, replyNotification);
            }
        }
    }

    /**
     * 设置@我的通知
     * 
     * @param relationalNoticeNum
     */
    private void setRelationalNotification(int relationalNoticeNum) {
        if (showRelationalNotification) {
            // Same flow as setReplyNotification, but with argument 1, id 3 and the mention
            // strings.
            if(relationalNoticeNum > 0){
                String atTitle = context.getResources().getString(
                        MCResource.getInstance(context).getStringId("mc_forum_heart_beat_at_title"));
        
                Intent intent = MCForumHelper.onBeatClickListener((Activity)context, 1);
                PendingIntent contentIntent = PendingIntent.getActivity(context, RELATIONAL_NOTICE_NUM_ID,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
                String title = MCStringBundleUtil.resolveString(MCResource.getInstance(context).getStringId("mc_forum_heart_beat_at_content"),
                        "" + relationalNoticeNum, context);
        
                atNotification.flags = Notification.FLAG_AUTO_CANCEL;
                atNotification.icon = icon;
                atNotification.tickerText = title;
                atNotification.when = System.currentTimeMillis();
        
                atNotification.setLatestEventInfo(context, atTitle, title, contentIntent);
                myNotificationManager.notify(RELATIONAL_NOTICE_NUM_ID, atNotification);
            }
        }
    }

    /**
     * 判断消息所属内容的对象
     * 
     * @param heartBeatList
     * @return
     */
    private int getMsgContentIntent(List<HeartMsgModel> heartBeatList) {
        // An empty list gives NONE_MESSAGE_NONE_USER, for which setMsgNotification posts nothing.
        if (heartBeatList.size() == 0) {
            return NONE_MESSAGE_NONE_USER;
        }
        HeartMsgModel firstHeartMsgModel = heartBeatList.get(0);
        // Every sender id is compared with the first one. Senders 7, 7, 7 give
        // SOME_MESSAGE_ONE_USER, while 7, 7, 9 returns SOME_MESSAGE_SOME_USER as soon as 9 is
        // reached.
        for (HeartMsgModel heartMsgModel : heartBeatList) {
            if (heartMsgModel.getFormUserId() != firstHeartMsgModel
                    .getFormUserId()) {
                return SOME_MESSAGE_SOME_USER;
            }
        }

        return SOME_MESSAGE_ONE_USER;
    }
    
    /**
     * 设置消息通知
     * 
     * @param msgTotalNum
     */
    public void setMsgNotification(int msgTotalNum) {
        // The locally stored heartbeat messages decide both the fallback count and the tap target.
        List<HeartMsgModel> heartMsgList = heartMsgService.getHeartBeatListLocally();
        MCLogUtil.i(TAG, "update heart beat:" + msgTotalNum);
        // A count of 0 means recount: with 3 stored messages the notification shows 3, and with
        // none the message notification is cancelled. MessageReceiver relies on this when it
        // passes 0.
        if (msgTotalNum == 0) {
            if (heartMsgList.size() > 0) {
                msgTotalNum = heartMsgList.size();
                MCLogUtil.i(TAG, "update heart beat:" + msgTotalNum);
            } else {
                myNotificationManager.cancel(MSG_TOTAL_NUM_ID);
                return;
            }
        }

        String msgTitle = context.getResources().getString(
                MCResource.getInstance(context).getStringId(
                        "mc_forum_heart_beat_msg_title"));

        String title = MCStringBundleUtil.resolveString(MCResource.getInstance(
                context).getStringId("mc_forum_heart_beat_msg_content"), ""
                + msgTotalNum, context);

        // Both SOME_ cases build the same intent with argument 2 and differ only in what they log.
        int msgContentIntent = getMsgContentIntent(heartMsgList);
        Intent intent = null;
        if (msgContentIntent == SOME_MESSAGE_ONE_USER) {

            MCLogUtil.i(TAG, "SOME_MESSAGE_ONE_USER"
                    + heartMsgList.get(0).getFormUserId() + ":");
            intent = MCForumHelper.onBeatClickListener((Activity)context, 2);
        } else if (msgContentIntent == SOME_MESSAGE_SOME_USER) {

            MCLogUtil.i(TAG, "SOME_MSG_SOME_USER");
            intent = MCForumHelper.onBeatClickListener((Activity)context, 2);

        }

        PendingIntent contentIntent = null;
        // With an empty local list the intent stays null. A positive broadcast count alone then
        // posts no message notification, and it does not cancel an earlier one either.
        if (intent != null) {
            contentIntent = PendingIntent.getActivity(context, MSG_TOTAL_NUM_ID,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        if (contentIntent != null) {
            msgNotification.flags = Notification.FLAG_AUTO_CANCEL;
            msgNotification.icon = icon;
            msgNotification.tickerText = title;
            msgNotification.when = System.currentTimeMillis();

            msgNotification.setLatestEventInfo(context, msgTitle, title,
                    contentIntent);

            myNotificationManager.notify(MSG_TOTAL_NUM_ID, msgNotification);
        }

    }

    public boolean isShowReplyNotification() {
        return showReplyNotification;
    }

    /**
     * MCForumReceiver sets both switches back to true on every regBroadcastReceiver call.
     */
    public void setShowReplyNotification(boolean showReplyNotification) {
        this.showReplyNotification = showReplyNotification;
    }

    public boolean isShowRelationalNotification() {
        return showRelationalNotification;
    }

    public void setShowRelationalNotification(boolean showRelationalNotification) {
        this.showRelationalNotification = showRelationalNotification;
    }
    
    /**
     * The clear methods cancel by the same ids used for posting and leave the show switches
     * unchanged.
     */
    public void clearReplyNotification(){
        myNotificationManager.cancel(REPLY_NOTICE_NUM_ID);
    }
    
    public void clearMsgNotification(){
        myNotificationManager.cancel(MSG_TOTAL_NUM_ID);
    }
    
    public void clearRelationNotification(){
        myNotificationManager.cancel(RELATIONAL_NOTICE_NUM_ID);
    }


   
}
