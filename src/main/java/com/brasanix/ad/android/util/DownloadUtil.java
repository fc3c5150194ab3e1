/*
 * Helpers for APK downloads that report with int codes. isExistDir returns 1 when the download
 * directory exists or could be created, and -1 otherwise. isExistFile returns 2 for a file of at
 * least the expected size; it deletes a shorter file and returns 0, and also returns 0 when no
 * file exists. isExistSD forwards the external storage check.
 */
package com.brasanix.ad.android.util;

import android.content.Context;

import com.brasanix.ad.android.constant.MCAdConstant;

import java.io.File;

public class DownloadUtil implements MCAdConstant{
    public static final String   APK_DOWNLOAD_DIR             = MCLibIOUtil.FS + "brasanix" + MCLibIOUtil.FS
                                                                      + "ad" + MCLibIOUtil.FS
                                                                      + "download"
                                                                      + MCLibIOUtil.FS;

    
    public static int isExistDir(Context context){
        String baseLocal = MCLibIOUtil.getBaseLocalLocation(context);
        String apkPath = baseLocal + APK_DOWNLOAD_DIR;  
        int mark = -1;
        if (!MCLibIOUtil.isDirExist(apkPath)) {
            boolean isSucc = MCLibIOUtil.makeDirs(apkPath);
            if (isSucc) {
                mark = 1; 
            }
            
        } else {
            mark = 1;            
        }
        
        return mark;
    }
    
    /**
     * A file is complete only if its length reaches size; e.g. size 1000 with a 999-byte file
     * deletes the file and returns 0 so it can be downloaded again.
     */
    public static int isExistFile(Context context, String apkSDPath, long size){
        
        int mark = 0;
        if (MCLibIOUtil.isFileExist(apkSDPath)) {    
            File f = new File(apkSDPath);
            int nLen = MCLibIOUtil.getFileSize(f);
            if (nLen >= size) {
                mark = 2; 
            }else{
                f.delete();
            }
        } 
        
        return mark;
        
    }
    
    public static boolean isExistSD(Context context){
        boolean isSDExits = MCLibIOUtil.getExternalStorageState();
        return isSDExits;
    }
    
}
