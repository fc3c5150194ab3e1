/*
 * Restarts one of two services on demand; stopping any running instance first makes the new start
 * go through onCreate and onStart afresh.
 */
package com.brasanix.ad.android.os.service.helper;

import android.content.Context;
import android.content.Intent;

import com.brasanix.ad.android.os.service.MCDLApkOSService;
import com.brasanix.ad.android.os.service.MCDownloadApkOSService;

public class MCDownloadApkOSServiceHelper {

    public static void startService(Context context) {
        final Intent intent = new Intent(context, MCDownloadApkOSService.class);
        context.stopService(intent);
        context.startService(intent);
    }

    public static void startDownloadService(Context context) {
        final Intent intent = new Intent(context, MCDLApkOSService.class);
        context.stopService(intent);
        context.startService(intent);
    }
}
