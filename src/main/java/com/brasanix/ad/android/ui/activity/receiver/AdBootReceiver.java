/*
 * Reacts to a package-install broadcast. If the new package matches a stored downloaded-ad APK
 * record, it deletes that record and reports activation on a background thread, then launches the
 * app. A new AdServiceImpl is built on every broadcast and kept in a field, so the lookup and the
 * background delete use the same instance.
 */
package com.brasanix.ad.android.ui.activity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.brasanix.ad.android.model.AdApkModel;
import com.brasanix.ad.android.service.AdService;
import com.brasanix.ad.android.service.impl.AdServiceImpl;
import com.brasanix.ad.android.util.AdServiceUtil;
import com.brasanix.ad.android.util.ApkUtil;

public class AdBootReceiver extends BroadcastReceiver {

    private AdService adService;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A package broadcast's data URI carries the package name as its scheme-specific part,
        // e.g. package:com.example.app gives com.example.app.
        String packageName = intent.getData().getSchemeSpecificPart();
        adService = new AdServiceImpl(context);

        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            AdApkModel adApkModel = getApkModel(packageName);
            if (adApkModel != null) {
                // Database work and the activation call run off the main thread, and the launch
                // does not wait for them.
                new ActiveAsyncTask().execute(adApkModel);
                ApkUtil.launchApk(context, packageName);
            }
        }
    }

    private AdApkModel getApkModel(String packageName) {
        return adService.getDLAdApkModelByPN(packageName);
    }

    private class ActiveAsyncTask extends AsyncTask<AdApkModel, Void, Void> {

        @Override
        protected Void doInBackground(AdApkModel... params) {
            AdApkModel adApkModel = params[0];
            if (adApkModel != null) {
                adService.deleteDLAdApkModel(adApkModel.getApkId());
                AdService activeAdService = AdServiceUtil.getAdService();
                // If the shared service is not available, activation is skipped, although the
                // record has already been deleted.
                if (activeAdService != null) {
                    activeAdService.activeAd(adApkModel, false);
                }
            }
            return null;
        }

    }

}
