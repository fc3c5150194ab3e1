/*
 * Queues APK downloads in a static list until the service is next started. Any thread may add with
 * addAdApkModel. onStartCommand then empties the list under the same lock, so a model is never
 * handed on twice. A model added after a start waits in the list until the next start.
 */
package com.brasanix.ad.android.os.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brasanix.ad.android.model.AdApkModel;
import com.brasanix.ad.android.service.impl.AdDownloadFileThread;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the APKs handed to addAdApkModel (unfinished downloads found by AdCheckApkThread):
 * each start of the service passes the waiting ones to MCDownloadApkOSService.
 */
public class MCDLApkOSService extends Service {

    /**
     * Static and shared by every caller, so it is locked on itself for each access.
     */
    private static final List<AdApkModel> adApkModels = new ArrayList<AdApkModel>();

    public static void addAdApkModel(AdApkModel adApkModel) {
        synchronized (adApkModels) {
            adApkModels.add(adApkModel);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; it works only through start commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (adApkModels) {
            for (AdApkModel adApkModel : adApkModels) {
                MCDownloadApkOSService.addThread(new AdDownloadFileThread(this, adApkModel));
            }
            // Clearing inside the lock means a model added while the loop runs waits for the next
            // start instead of being lost.
            adApkModels.clear();
        }
        // Once the system kills the service it is not restarted, and the static list dies with the
        // process.
        return START_NOT_STICKY;
    }
}
