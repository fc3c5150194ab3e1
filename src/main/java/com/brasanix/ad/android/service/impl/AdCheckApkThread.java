/*
 * Checks once whether an ad APK is already fully downloaded and acts on the answer. It connects to
 * the model's download URL only to read Content-Length, then has DownloadUtil compare that with
 * the local file named after the MD5 link. An unfinished file gets status 1, is recorded, shown as
 * a zero-progress notification and handed to MCDLApkOSService to download; a complete file gets
 * status 2, its package name and an install. The constructor builds the notification so run only
 * fills in its text.
 */
package com.brasanix.ad.android.service.impl;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.brasanix.ad.android.api.util.HttpClientUtil;
import com.brasanix.ad.android.constant.MCAdConstant;
import com.brasanix.ad.android.model.AdApkModel;
import com.brasanix.ad.android.os.service.MCDLApkOSService;
import com.brasanix.ad.android.service.AdService;
import com.brasanix.ad.android.util.ApkUtil;
import com.brasanix.ad.android.util.DownloadUtil;
import com.brasanix.ad.android.util.MCAdResource;
import com.brasanix.ad.android.util.MCLibIOUtil;
import com.brasanix.ad.android.util.MCLogUtil;
import com.brasanix.ad.android.util.MCStringBundleUtil;

import java.net.HttpURLConnection;
import java.net.URL;

public class AdCheckApkThread extends Thread implements MCAdConstant {
    private Context context;
    private AdService adService;
    private AdApkModel adApkModel;

    private NotificationManager nm;
    private Notification notification;
    private RemoteViews views;
    private MCAdResource adResource;
    private String apkDirPath;

    private String downloadUrl;

    /**
     * Held as a field so the finally block can disconnect whatever run opened.
     */
    private HttpURLConnection conn = null;

    private String apkPath;

    public AdCheckApkThread(Context context, AdApkModel apkModel) {
        this.context = context;
        this.adApkModel = apkModel;
        this.nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The zero icon and empty text are replaced just below before anything is shown.
        notification = new Notification(0, "", System.currentTimeMillis());

        adResource = MCAdResource.getInstance(context);
        adService = new AdServiceImpl(context);
        apkDirPath = MCLibIOUtil.getBaseLocalLocation(context)
                + DownloadUtil.APK_DOWNLOAD_DIR;
        // The local file is named by the MD5 link, so the path depends on the link rather than on
        // any name the server sends.
        apkPath = apkDirPath + apkModel.getMD5DownloadLink();

        // Kept aside because saveDLAdApkModel overwrites the model's URL with the MD5 link; the
        // original is put back before the model goes to MCDLApkOSService.
        downloadUrl = apkModel.getApkDLUrl();

        notification.icon = android.R.drawable.stat_sys_download;
        String tickerText = context.getResources().getString(
                adResource.getStringId("mc_ad_download_ticker_text"));
        notification.tickerText = tickerText;
        // An ongoing notification cannot be swiped away by the user.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.when = System.currentTimeMillis();
        notification.defaults = Notification.DEFAULT_LIGHTS;
        views = new RemoteViews(context.getPackageName(),
                adResource.getLayoutId("mc_ad_download_notification"));

        // The refresh button is hidden here; only the title, progress text and bar get filled in.
        views.setViewVisibility(
                adResource.getViewId("mc_ad_download_refresh_btn"),
                View.GONE);

        notification.contentView = views;
        Intent intent = new Intent();
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, "", "", contentIntent);

    }

    @Override
    public void destroy() {
        super.destroy();

    }

    @Override
    public synchronized void start() {
        super.start();
    }

    public void run() {
        // Any failure, such as a timeout or bad URL, ends the thread silently with no status
        // change and no notification.
        try {

            conn = HttpClientUtil.getNewHttpURLConnection(new URL(
                    adApkModel.getApkDLUrl()), context);
            conn.setDoInput(true);
            conn.setConnectTimeout(50000);
            conn.setReadTimeout(50000);

            conn.connect();

            // getContentLength returns -1 when the server sends no length, and that value is
            // passed on unchanged.
            long fileLength = conn.getContentLength();

            // 0: download not finished, 2: file already complete
            int checkFlag = DownloadUtil.isExistFile(context, apkPath,
                    fileLength);
            // Any flag other than 0 or 2 leaves the model, the records and the notification
            // untouched.
            switch (checkFlag) {
                case 0:
                    adApkModel.setApkDLStatus(1);
                    saveDLAdApkModel(adApkModel);
                    initNotification();
                    adApkModel.setApkDLUrl(downloadUrl);
                    MCLogUtil.e("", "APK未下载完成");
                    MCDLApkOSService.addAdApkModel(adApkModel);
                    break;
                case 2:
                    MCLogUtil.e("", "APK下载完成");
                    adApkModel.setApkDLStatus(2);

                    // Read from the downloaded APK itself; a null result keeps whatever package
                    // name the model already had.
                    String packName = ApkUtil.getPackageName(context, apkPath);
                    if (null != packName) {
                        adApkModel.setAppPackName(packName);
                    }
                    saveDLAdApkModel(adApkModel);
                    // The record is saved with status 2 before the install starts.
                    ApkUtil.installApk(context, apkPath);
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
        } finally {
            if (conn != null) {
                conn.disconnect();
            }

        }

    }

    /**
     * Shows progress 0 of 0 and a bar at 0 of 100; the model's notification id lets later updates
     * with the same id replace this one.
     */
    private void initNotification() {
        String notifyTitle = MCStringBundleUtil.resolveString(adResource
                .getStringId("mc_ad_download_title"), adApkModel
                .getDownloadName(), context);
        views.setTextViewText(adResource.getViewId("mc_ad_download_title"),
                notifyTitle);
        String progressTxt = MCStringBundleUtil.resolveString(
                adResource.getStringId("mc_ad_download_progress"),
                new String[] { "0", "0" }, context);
        views.setTextViewText(adResource
                .getViewId("mc_ad_download_progress_txt"), progressTxt);
        views.setProgressBar(
                adResource.getViewId("mc_ad_download_progressBar"), 100,
                0, false);

        this.notification.contentView = views;
        nm.notify(adApkModel.getNotificationId(), notification);
    }

    private void saveDLAdApkModel(AdApkModel adApkModel) {
        // This changes the caller's model as well, so anything read from it afterwards sees the
        // MD5 link rather than the download URL.
        adApkModel.setApkDLUrl(adApkModel.getMD5DownloadLink());
        adService.saveDLAdApkModel(adApkModel);
    }

}
