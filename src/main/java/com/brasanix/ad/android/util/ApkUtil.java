/*
 * Wraps PackageManager and Intent calls for APK files: it reads an archive's package name, opens
 * the system installer and launches an installed app.
 */
package com.brasanix.ad.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.io.File;

public class ApkUtil {

    /**
     * The package name inside an APK file, or null when the file is no readable APK.
     */
    public static String getPackageName(Context context, String apkPath) {
        try {
            // Flags 0 asks only for the basic package info, which is enough for the name.
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
            return info == null ? null : info.packageName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Hands the APK file to the system installer.
     */
    public static void installApk(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // The new-task flag lets this start from a context that is not an Activity, such as a
        // service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Starts an installed app by its package name; does nothing when it has no launcher activity.
     */
    public static void launchApk(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // This needs the same new-task flag as installApk, for callers without an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
