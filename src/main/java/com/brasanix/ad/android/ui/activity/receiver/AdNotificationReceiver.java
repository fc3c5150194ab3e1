/*
 * Handles the retry broadcast sent from a failed download's notification. It reads the ad APK
 * model stored under reload_info_model and queues a new download thread for it with the download
 * service.
 */
package com.brasanix.ad.android.ui.activity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brasanix.ad.android.constant.MCAdConstant;
import com.brasanix.ad.android.model.AdApkModel;
import com.brasanix.ad.android.os.service.MCDownloadApkOSService;
import com.brasanix.ad.android.service.impl.AdDownloadFileThread;

public class AdNotificationReceiver extends BroadcastReceiver implements MCAdConstant {
    /**
     * AdUpdateReceiver puts the app's package name in front of this to form the retry broadcast
     * action.
     */
    public static String NOTIFICATION_RECEIVER = "com.brasanix.ad.android.ui.activity.receiver.notification";
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent!=null){
            AdApkModel adApkModel = (AdApkModel) intent.getSerializableExtra("reload_info_model");
            AdDownloadFileThread downloadFileThread = new AdDownloadFileThread(context,adApkModel);
            MCDownloadApkOSService.addThread(downloadFileThread);
        }
    }
}
