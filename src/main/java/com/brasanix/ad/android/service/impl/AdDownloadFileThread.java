/*
 * Runs one APK download on its own thread. The constructor swaps in a fresh receiver for this
 * download's action. run then records the download as loading, streams the file and broadcasts its
 * state to that receiver. The static receivers map is shared by all instances and guarded by the
 * class lock.
 */
package com.brasanix.ad.android.service.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brasanix.ad.android.api.util.HttpClientUtil;
import com.brasanix.ad.android.constant.MCAdConstant;
import com.brasanix.ad.android.model.AdApkModel;
import com.brasanix.ad.android.service.AdService;
import com.brasanix.ad.android.ui.activity.receiver.AdUpdateReceiver;
import com.brasanix.ad.android.util.DownloadUtil;
import com.brasanix.ad.android.util.MCAppUtil;
import com.brasanix.ad.android.util.MCLibIOUtil;
import com.brasanix.ad.android.util.MCLogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads an ad's APK into the download folder under its MD5 link, recorded in the download
 * table as loading meanwhile. Progress (from the first bytes on, at most once a second), the finish
 * and a failure go as broadcasts (extras downloadType, downloadPercent, downloadSpeed in KB/s,
 * downloadAdApkModel) to an AdUpdateReceiver of its own, which shows them and finishes the download;
 * a new download of the same link takes the place of the receiver of the one before.
 */
public class AdDownloadFileThread extends Thread implements MCAdConstant {

    /**
     * The action is built as package name + this + MD5 link, so each download link gets its own
     * broadcast action.
     */
    public static final String DOWNLOAD_ACTION = ".ad.download.";

    /** The receiver registered for each download action. */
    private static Map<String, BroadcastReceiver> receivers;

    private Context context;
    private AdApkModel adApkModel;
    private AdService adService;
    private String action;

    public AdDownloadFileThread(Context context, AdApkModel adApkModel) {
        this.context = context;
        this.adApkModel = adApkModel;
        this.adService = new AdServiceImpl(context);
        this.action = context.getPackageName() + DOWNLOAD_ACTION + adApkModel.getMD5DownloadLink();
        AdUpdateReceiver receiver = new AdUpdateReceiver(context);
        synchronized (AdDownloadFileThread.class) {
            if (receivers == null) {
                receivers = new HashMap<String, BroadcastReceiver>();
            }
            // put returns the receiver of an earlier download of the same link; unregistering it
            // leaves only one receiver per link.
            BroadcastReceiver before = receivers.put(action, receiver);
            if (before != null) {
                // This unregisters through the application context, the same context that the new
                // receiver is registered on below.
                context.getApplicationContext().unregisterReceiver(before);
            }
        }
        MCAppUtil.registerAppReceiver(context.getApplicationContext(), receiver, new IntentFilter(action));
    }

    @Override
    public void run() {
        String downloadUrl = adApkModel.getApkDLUrl();
        // The table row is saved with the MD5 link as its URL; the real URL is then put back, so
        // the connection and the broadcast model use it.
        adApkModel.setApkDLStatus(APK_STATUS_ING);
        adApkModel.setApkDLUrl(adApkModel.getMD5DownloadLink());
        adService.saveDLAdApkModel(adApkModel);
        adApkModel.setApkDLUrl(downloadUrl);

        String apkDirPath = MCLibIOUtil.getBaseLocalLocation(context) + DownloadUtil.APK_DOWNLOAD_DIR;
        File apkFile = new File(apkDirPath + adApkModel.getMD5DownloadLink());
        HttpURLConnection conn = null;
        try {
            MCLibIOUtil.makeDirs(apkDirPath);
            conn = HttpClientUtil.getNewHttpURLConnection(new URL(downloadUrl), context);
            // The length is -1 when the server sends none; the percent then stays 0 until the
            // finish broadcast.
            long fileLength = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(apkFile);
            byte[] buf = new byte[8192];
            long total = 0;
            long lastTotal = 0;
            long lastTime = 0;
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                total += n;
                long now = System.currentTimeMillis();
                // lastTime starts at 0, so the first chunk always passes this check and sends a
                // report.
                if (now - lastTime >= 1000) {
                    // For example, 5,000,000 of 10,000,000 bytes gives 50.
                    int percent = fileLength > 0 ? (int) (total * 100 / fileLength) : 0;
                    // Bytes per millisecond, roughly KB/s: 2,048,000 bytes over 1000 ms gives
                    // 2048.
                    send(DOWNLOAD_ING, percent, (int) ((total - lastTotal) / (now - lastTime)));
                    lastTotal = total;
                    lastTime = now;
                }
            }
            out.close();
            in.close();
            // The finish is always sent as 100 percent, even when the length was unknown.
            send(DOWNLOAD_FINISH, 100, 0);
        } catch (Exception e) {
            MCLogUtil.e("AdDownloadFileThread", downloadUrl + ": " + e);
            // The partial file is removed, so a broken download is not left under the link's name.
            apkFile.delete();
            send(DOWNLOAD_FAIL, 0, 0);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void send(int type, int percent, int speed) {
        Intent intent = new Intent(action);
        intent.putExtra(DOWNLOAD_TYPE, type);
        intent.putExtra(DOWNLOAD_PERCENT, percent);
        intent.putExtra(DOWNLOAD_SPEED, speed);
        intent.putExtra(DOWNLOAD_AD_APK_MODEL, adApkModel);
        context.sendBroadcast(intent);
    }
}
