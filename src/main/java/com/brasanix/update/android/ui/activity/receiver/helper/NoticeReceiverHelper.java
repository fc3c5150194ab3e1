/*
 * Keeps one shared helper that registers an UpdateNoticeReceiver for package-scoped update
 * broadcasts through MCAppUtil and unregisters it. Registration state lives in the receiver field
 * and a flag, so checkReceiver registers only what is missing. unRegisterReceiver clears both, so
 * a later check registers again.
 */
package com.brasanix.update.android.ui.activity.receiver.helper;

import android.content.Context;
import android.content.IntentFilter;

import com.brasanix.ad.android.util.MCAppUtil;
import com.brasanix.update.android.ui.activity.receiver.UpdateNoticeReceiver;

public class NoticeReceiverHelper {
    
    private static NoticeReceiverHelper NoticeReceiverHelper = null;
    private static Context context;
    private UpdateNoticeReceiver updateRecevier = null;
    private boolean updateFilterRegistered = false;
    
    
    public NoticeReceiverHelper(Context context) {
        NoticeReceiverHelper.context = context;
    }
    
    /**
     * Each call replaces the static context, so later registrations use the most recent Context
     * passed in.
     */
    public static NoticeReceiverHelper getInstance(Context mContext) {
        context = mContext;
        if (NoticeReceiverHelper == null) {
            NoticeReceiverHelper = new NoticeReceiverHelper(mContext);
        }
        return NoticeReceiverHelper;
    }
    
    public void registerReceiver() {
        registerNotificationReceiver();
    }
    
    public void unRegisterReceiver() {
        unReigsterNotificationReceiver();
    }
    
    public void checkReceiver() {
        checkNotificationReceiver();
        // The notification check runs first because it creates the receiver, so the update filter
        // below is registered on that same receiver object.
        checkUpdateReceiver();
    }
    
    private void registerNotificationReceiver() {
        if (updateRecevier == null) {
            updateRecevier = new UpdateNoticeReceiver();
        }
        IntentFilter filter = new IntentFilter();
        // The package name prefixes the action, so package "com.example.app" gives
        // "com.example.app.forum.service.update.notify".
        filter.addAction(context.getPackageName() + ".forum.service.update.notify");
        MCAppUtil.registerAppReceiver(context, updateRecevier, filter);
    }
    
    private void unReigsterNotificationReceiver() {
        if (updateRecevier != null) {
            // An unregister failure is swallowed, which leaves the receiver and the flag
            // unchanged.
            try {
                context.unregisterReceiver(updateRecevier);
                updateRecevier = null;
                updateFilterRegistered = false;
            } catch (Exception e) {
            }
        }
    }
    private void checkNotificationReceiver() {
        // Registers only when no receiver exists, as on first use or after unRegisterReceiver.
        if (updateRecevier == null) {
            if (updateRecevier == null) {
                updateRecevier = new UpdateNoticeReceiver();
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(context.getPackageName() + ".forum.service.update.notify");
            MCAppUtil.registerAppReceiver(context, updateRecevier, filter);
        }
    }
    
    private void checkUpdateReceiver() {
        // The flag stops this second filter from being added more than once until unregistering
        // resets it.
        if (updateFilterRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(context.getPackageName() + "update_notification");
        MCAppUtil.registerAppReceiver(context, updateRecevier, filter);
        updateFilterRegistered = true;
    }

}
