/*
 * Contract for ad lookup and for record keeping of ad APKs in three lists, downloading, installed
 * and finished, each with save, list and delete-by-status calls, plus URL building, download,
 * activation and update calls.
 */
package com.brasanix.ad.android.service;

import com.brasanix.ad.android.model.AdApkModel;
import com.brasanix.ad.android.model.AdDownloadInfoModel;
import com.brasanix.ad.android.model.AdModel;

import java.util.List;

public interface AdService {

    public List<AdModel> getAd(String apId, List<Integer> adTypeList,
            String positionCode, long userId);

    public AdDownloadInfoModel getApkInfoModel(String downloadUrl); 

    /**
     * 是否有广告
     */
    public List<AdModel> haveAd(List<Integer> adTypeList,
            String positionCode, long userId);

    public void resetAd(String positionCode);

    /**
     * AdCheckApkThread replaces the model's download URL with its MD5 link before calling this, so
     * stored records carry that link.
     */
    public boolean saveDLAdApkModel(AdApkModel adApkModel);

    public String createGotoUrl(String serverUrl, int adPosition, int apId,
            long userId, String packageName);

    public List<AdApkModel> getDLAdApkList();

    public AdApkModel getDLAdApkModelByPN(String packageName);

    public AdApkModel getDLAdApkModelByUrl(String downloadUrl);

    /**
     * Removes records by status; AdCheckApkThread writes status 1 for an unfinished download and 2
     * for a complete file.
     */
    public boolean deleteDLAdApkModel(int status);

    public boolean saveInstallAdApkModel(AdApkModel adApkModel);

    public List<AdApkModel> getInstallAdApkList();

    public boolean deleteInstallAdApkModel(int status);

    public boolean saveFinishAdApkModel(AdApkModel adApkModel);

    public List<AdApkModel> getFinishAdApkList();

    public boolean deleteFinishAdApkModel(int status);

    public void requestUrl(String url);

    public boolean downloadAd(AdApkModel adApkModel, boolean forceDownload);

    public boolean checkAdDLLoading();

    public boolean udpateAdDLApkModel(AdApkModel adApkModel);
    
    public boolean activeAd(AdApkModel adApkModel,boolean activeStatus);
    
    public boolean deteleDLAdApkList();
}
