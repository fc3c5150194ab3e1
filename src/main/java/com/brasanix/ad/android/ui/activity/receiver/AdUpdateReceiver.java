/*
 * Turns download progress broadcasts into a status-bar notification for an ad APK. The constructor
 * builds one ongoing notification and layout, and every later broadcast reuses them. onReceive
 * dispatches on downloadType: 1 redraws progress, 2 removes the notification, saves the finished
 * record, starts a background download call and opens the installer, and 3 switches to a retry
 * state whose button broadcasts to AdNotificationReceiver. apkPath and views are fields, so each
 * broadcast overwrites what the previous one left.
 */
package com.brasanix.ad.android.ui.activity.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.brasanix.ad.android.constant.MCAdConstant;
import com.brasanix.ad.android.model.AdApkModel;
import com.brasanix.ad.android.service.AdService;
import com.brasanix.ad.android.service.impl.AdServiceImpl;
import com.brasanix.ad.android.util.ApkUtil;
import com.brasanix.ad.android.util.DownloadUtil;
import com.brasanix.ad.android.util.MCAdResource;
import com.brasanix.ad.android.util.MCLibIOUtil;
import com.brasanix.ad.android.util.MCStringBundleUtil;

public class AdUpdateReceiver extends BroadcastReceiver implements
        MCAdConstant {

    private AdService adService;
    private NotificationManager nm;
    /**
     * Replaced on each progress update; case 3 edits whichever layout was assigned last, so the
     * retry text goes onto the most recent progress layout.
     */
    private RemoteViews views;
    /**
     * Shared by every broadcast and every download; flags and intents set in one case carry over
     * to later notify calls, which differ only by the model's notificationId.
     */
    private Notification notification;
    private MCAdResource adResource;
    private String apkPath;
    /**
     * Base directory for downloaded APKs; each file name is the model's MD5 download link appended
     * to it.
     */
    private String apkDirPath;

    public AdUpdateReceiver(Context context) {
        nm = (android.app.NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        this.notification = new Notification(0, "", System.currentTimeMillis());
        this.adResource = MCAdResource.getInstance(context);
        this.adService = new AdServiceImpl(context);
        this.apkDirPath = MCLibIOUtil.getBaseLocalLocation(context) + DownloadUtil.APK_DOWNLOAD_DIR;

        notification.icon = android.R.drawable.stat_sys_download;
        String tickerText = context.getResources().getString(
                adResource.getStringId("mc_ad_download_ticker_text"));
        notification.tickerText = tickerText;
        // Ongoing, so the user cannot swipe the progress notification away while a download runs.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.when = System.currentTimeMillis();
        notification.defaults = Notification.DEFAULT_LIGHTS;
        this.views = new RemoteViews(context.getPackageName(),
                adResource.getLayoutId("mc_ad_download_notification"));
        // The retry button stays hidden until a download fails (type 3).
        views.setViewVisibility(adResource.getViewId("mc_ad_download_refresh_btn"), View.GONE);
        notification.contentView = views;

        // An intent with no target serves as the content intent; case 3 replaces it with the retry
        // broadcast.
        PendingIntent pending = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        // setLatestEventInfo puts its own layout in contentView, so case 1 reassigns the custom
        // layout before each notify.
        notification.setLatestEventInfo(context, "", "", pending);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Broadcasts with no extras are ignored.
        if (bundle != null) {
            int type = intent.getIntExtra("downloadType", 0);
            int percent = intent.getIntExtra("downloadPercent", 0);
            int speed = intent.getIntExtra("downloadSpeed", 0);
            // downloadUrl keeps the real URL before updateAdApkModel overwrites the model's URL
            // field with the MD5 link; case 3 restores it.
            AdApkModel adApkModel = (AdApkModel) intent.getSerializableExtra("downloadAdApkModel");
            String downloadUrl = adApkModel.getApkDLUrl();
            int notificationId = adApkModel.getNotificationId();

            // The same download link always maps to the same file path.
            apkPath = apkDirPath + adApkModel.getMD5DownloadLink();

            switch (type) {
                // Progress: the layout is rebuilt from scratch so no retry text or button from a
                // failed attempt remains; e.g. percent 42 and speed 120 fill the progress string's
                // two arguments and set the bar to 42 of 100.
                case 1:
                    views = new RemoteViews(context.getPackageName(),
                            adResource.getLayoutId("mc_ad_download_notification"));
                    views.setViewVisibility(adResource.getViewId("mc_ad_download_refresh_btn"), View.GONE);
                    String title = MCStringBundleUtil.resolveString(adResource
                            .getStringId("mc_ad_download_title"), adApkModel
                            .getDownloadName(), context);
                    views.setTextViewText(adResource.getViewId("mc_ad_download_title"),
                            title);

                    String progressTxt = MCStringBundleUtil
                            .resolveString(adResource
                                    .getStringId("mc_ad_download_progress"), new String[]{
                                            percent + "", speed + ""}, context);
                    views.setTextViewText(adResource
                            .getViewId("mc_ad_download_progress_txt"), progressTxt);

                    views.setProgressBar(adResource
                            .getViewId("mc_ad_download_progressBar"), 100, percent, false);
                    notification.contentView = views;
                    nm.notify(notificationId, notification);
                    break;
                case 2:
                    // Finished: the progress notification is removed before the installer opens.
                    nm.cancel(notificationId);
                    adApkModel.setApkDLStatus(2);
                    // The package name read from the downloaded file lets the install broadcast
                    // find this record by package; a null result keeps the stored name.
                    String packageName = ApkUtil.getPackageName(context, apkPath);
                    if (packageName != null) {
                        adApkModel.setAppPackName(packageName);
                    }
                    // Must run before DownloadAsyncTask, which reloads the record by this same MD5
                    // link.
                    updateAdApkModel(adApkModel, adApkModel.getMD5DownloadLink());
                    new DownloadAsyncTask().execute(adApkModel.getMD5DownloadLink());

                    ApkUtil.installApk(context, apkPath);
                    break;
                // Failed: the record is saved and the current layout switches to retry text with
                // the refresh button shown.
                case 3:
                    adApkModel.setApkDLStatus(2);
                    updateAdApkModel(adApkModel, adApkModel.getMD5DownloadLink());
                    String retitle = MCStringBundleUtil.resolveString(
                            adResource.getStringId("mc_ad_redownload_title"),
                            adApkModel.getDownloadName(), context);
                    views.setTextViewText(adResource.getViewId("mc_ad_download_title"),
                            retitle);
                    views.setTextViewText(adResource
                            .getViewId("mc_ad_download_progress_txt"),
                            context.getResources().getString(
                                    adResource.getStringId("mc_ad_download_check")));
                    views.setViewVisibility(adResource.getViewId("mc_ad_download_refresh_btn"), View.VISIBLE);

                    // Tapping now removes the notification, unlike the ongoing progress state.
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    // The action is the package name plus NOTIFICATION_RECEIVER, matching the
                    // retry receiver's registration.
                    Intent receiveIntent = new Intent(context.getPackageName() + AdNotificationReceiver.NOTIFICATION_RECEIVER);
                    // Restores the URL saved at the top, so the retry carries the original
                    // download URL rather than the MD5 link.
                    adApkModel.setApkDLUrl(downloadUrl);
                    receiveIntent.putExtra("reload_info_model", adApkModel);
                    // Every failure uses request code 0 and the same action, so
                    // FLAG_CANCEL_CURRENT cancels any older pending retry and the extra holds the
                    // newest model.
                    PendingIntent pending = PendingIntent.getBroadcast(context, 0, receiveIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    views.setOnClickPendingIntent(adResource.getViewId("mc_ad_download_refresh_btn"), pending);
                    notification.setLatestEventInfo(context, "", "", pending);
                    // Assigned after setLatestEventInfo, which replaces contentView; reversing the
                    // two would show the default layout instead of the custom one.
                    notification.contentView = views;
                    nm.notify(notificationId, notification);
                    break;
            }
        }

    }

    /**
     * Loads the stored record by its MD5 link off the main thread and passes it to downloadAd;
     * nothing happens if no record matches.
     */
    private class DownloadAsyncTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            String MD5DownloadUrl = params[0];
            AdApkModel adApkModel = adService.getDLAdApkModelByUrl(MD5DownloadUrl);
            if (adApkModel != null) {
                adService.downloadAd(adApkModel, false);
            }
            return null;
        }

    }

    /**
     * Writes the given value into the URL field before saving, so the stored record carries the
     * MD5 link there.
     */
    private void updateAdApkModel(AdApkModel adApkModel, String apkDLUrl) {
        adApkModel.setApkDLUrl(apkDLUrl);
        adService.udpateAdDLApkModel(adApkModel);
    }

}
