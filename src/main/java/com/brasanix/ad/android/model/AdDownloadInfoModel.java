/*
 * Holds what getApkInfoModel reads from an APK link's query.
 */
package com.brasanix.ad.android.model;

/**
 * What the query of an APK download link tells about the app: its package name and whether the ad
 * page stays open ("unclose" 1) once the download has started.
 */
public class AdDownloadInfoModel extends BaseModel {

    private static final long serialVersionUID = -2203498732914417765L;

    private String packageName;

    /**
     * getApkInfoModel sets 0 when "unclose" is missing or is not a number.
     */
    private int isClosed;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getIsClosed() {
        return isClosed;
    }

    public void setIsClosed(int isClosed) {
        this.isClosed = isClosed;
    }
}
