/*
 * Path helpers for the ad module's storage: getBaseLocalLocation picks the root that callers
 * append their own folders to, and the rest test or create paths under it.
 */
package com.brasanix.ad.android.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Files of the ad module: they live on the SD card when one is mounted, else in the app's files.
 */
public class MCLibIOUtil {

    public static final String FS = File.separator;

    public static String getBaseLocalLocation(Context context) {
        if (getExternalStorageState()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        // Without a mounted card the app's private files folder is used, so the location moves
        // when the card comes or goes.
        return context.getFilesDir().getAbsolutePath();
    }

    public static boolean getExternalStorageState() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static int getFileSize(File file) {
        return (int) file.length();
    }

    public static boolean isDirExist(String path) {
        return new File(path).isDirectory();
    }

    public static boolean isFileExist(String path) {
        return new File(path).isFile();
    }

    public static boolean makeDirs(String path) {
        File dir = new File(path);
        // mkdirs answers false for a folder that already exists, so the isDirectory check makes
        // that case a success too.
        return dir.mkdirs() || dir.isDirectory();
    }
}
