/*
 * Creates and registers the forum's heartbeat and pop-notice receivers for one context, each
 * filtered on an action built from the package name. It also registers NoticeReceiverHelper's
 * receiver, and unregBroadcastReceiver undoes all three.
 */
package com.brasanix.base.android.ui.activity.receiver;

import android.content.Context;
import android.content.IntentFilter;

import com.brasanix.ad.android.util.MCAppUtil;
import com.brasanix.update.android.ui.activity.receiver.helper.NoticeReceiverHelper;

public class MCForumReceiver {
    
    private Context context;
    
    private HeartBeatReceiver heartBeatReceiver;
    
    private PopNoticeReceiver popNoticeReceiver = null;
    
    public MCForumReceiver(Context context){
        this.context = context;
    }
    
    public void regBroadcastReceiver() {
        // Receivers are created lazily and kept after unregistering. Repeated registration
        // therefore reuses the same instances and their state.
        if (heartBeatReceiver == null) {
            heartBeatReceiver = new HeartBeatReceiver(context);
        }
        if(popNoticeReceiver == null){
            popNoticeReceiver = new PopNoticeReceiver(context);
        }
        // Both notification switches are reset to true on each registration.
        heartBeatReceiver.setShowReplyNotification(true);
        heartBeatReceiver.setShowRelationalNotification(true);
        IntentFilter filter = new IntentFilter();
        filter.addAction(context.getPackageName() + ".forum.service.heart.beat.notify");
        MCAppUtil.registerAppReceiver(context, heartBeatReceiver, filter);
        
        IntentFilter filterNotice = new IntentFilter();
        filterNotice.addAction(context.getPackageName() + ".forum.service.pop.notice.notify");
        
        MCAppUtil.registerAppReceiver(context, popNoticeReceiver, filterNotice);
        
        NoticeReceiverHelper.getInstance(context).registerReceiver();
    }
    
    public void unregBroadcastReceiver() {
        if (heartBeatReceiver != null) {
            // Android's unregisterReceiver throws IllegalArgumentException for a receiver not
            // registered with this context. The null checks only skip receivers that were never
            // created, so this call should follow regBroadcastReceiver.
            context.unregisterReceiver(heartBeatReceiver);
        }
        if(popNoticeReceiver != null){
            context.unregisterReceiver(popNoticeReceiver);
        }
        
        NoticeReceiverHelper.getInstance(context).unRegisterReceiver();
    }
}
