/*
 * Talks to the ad server through AdRestfulApiRequester and turns its JSON into AdModel lists. The
 * per-app-key have-ad answer is remembered in SharedPreferencesDB, and getAd reads it before each
 * request. Download and install reports go through isSucc. A first failure is stored in the finish
 * or install table, and a later call with isRetry true deletes the row once the server accepts it.
 * The download, install and finish tables are reached through a new DB util object on each call.
 */
package com.brasanix.ad.android.service.impl;

import android.content.Context;
import android.net.Uri;

import com.brasanix.ad.android.api.AdRestfulApiRequester;
import com.brasanix.ad.android.api.constant.AdConstant;
import com.brasanix.ad.android.api.constant.AdRestfulApiConstant;
import com.brasanix.ad.android.api.constant.BaseRestfulApiConstant;
import com.brasanix.ad.android.api.util.HttpClientUtil;
import com.brasanix.ad.android.constant.MCAdConstant;
import com.brasanix.ad.android.db.AdDLDBUtil;
import com.brasanix.ad.android.db.AdDLFinishDBUtil;
import com.brasanix.ad.android.db.AdInstallDBUtil;
import com.brasanix.ad.android.db.SharedPreferencesDB;
import com.brasanix.ad.android.model.AdApkModel;
import com.brasanix.ad.android.model.AdDownloadInfoModel;
import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.model.ResUrlModel;
import com.brasanix.ad.android.service.AdService;
import com.brasanix.ad.android.util.MCLogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The ad service: asks the ad server for ads and reports downloads and installs, keeping the
 * reports the server did not take in the finish (download) and install tables until a later
 * retry. The goto link needs an Activity as context (see AdRestfulApiRequester.createGotoUrl).
 */
public class AdServiceImpl implements AdService, AdConstant, AdRestfulApiConstant, BaseRestfulApiConstant,
        MCAdConstant {

    private Context context;

    private SharedPreferencesDB sharedPreferencesDB;

    public AdServiceImpl(Context context) {
        this.context = context;
        this.sharedPreferencesDB = SharedPreferencesDB.getInstance(context);
    }

    /**
     * The ads of the positions, or null when there are none or the app key was told it has none.
     */
    public List<AdModel> getAd(String appKey, List<Integer> positions, String keyWord, long userId) {
        // Once haveAd has stored HAVE_NO_AD for the key, the server is not asked at all.
        if (sharedPreferencesDB.getIsHaveAd(appKey) == HAVE_NO_AD) {
            return null;
        }
        return parseAdList(AdRestfulApiRequester.getAd(context, appKey, positions, keyWord, userId));
    }

    /**
     * Asks whether the app key has ads and remembers the answer for getAd.
     */
    public List<AdModel> haveAd(List<Integer> positions, String appKey, long userId) {
        String jsonStr = AdRestfulApiRequester.haveAd(context, positions, appKey, userId);
        List<AdModel> adList = parseAdList(jsonStr);
        // There are three outcomes: a parsed list stores HAVE_AD; valid JSON without ads (a failed
        // rs or an empty list) stores HAVE_NO_AD; an unparsable answer stores nothing, so getAd
        // keeps asking.
        if (adList != null) {
            sharedPreferencesDB.setIsHaveAd(appKey, HAVE_AD);
        } else if (isJson(jsonStr)) {
            sharedPreferencesDB.setIsHaveAd(appKey, HAVE_NO_AD);
        }
        return adList;
    }

    public void resetAd(String appKey) {
        sharedPreferencesDB.removeInfo(appKey);
    }

    /**
     * Only a JSON object counts; null or any other text gives false.
     */
    private boolean isJson(String jsonStr) {
        try {
            new JSONObject(jsonStr);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private List<AdModel> parseAdList(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONArray list = json.optJSONArray(AD_LIST);
            // rs must equal RS_SUCC and the list must be non-empty, otherwise the result is null
            // rather than an empty list.
            if (json.optInt(RS) != RS_SUCC || list == null || list.length() == 0) {
                return null;
            }
            List<AdModel> adList = new ArrayList<AdModel>();
            for (int i = 0; i < list.length(); i++) {
                // If one element is not an object, getJSONObject throws and the whole list is
                // dropped to null.
                JSONObject ad = list.getJSONObject(i);
                AdModel adModel = new AdModel();
                adModel.setId(ad.optInt(AD_ID));
                adModel.setPo(ad.optInt(AD_POSITION));
                adModel.setDt(ad.optInt(AD_DT));
                adModel.setGt(ad.optInt(AD_GOTO));
                adModel.setTx(ad.optString(AD_TEXT));
                adModel.setTel(ad.optString(AD_TEL));
                adModel.setDu(ad.optString(AD_DOWNLOAD_URL));
                adModel.setPu(ad.optString(AD_PU));
                List<ResUrlModel> resUrlList = new ArrayList<ResUrlModel>();
                JSONArray tracks = ad.optJSONArray(THIRD_PART_TRACKS);
                // A missing tracks array leaves an empty list, so getResUrlList is never null for
                // parsed ads.
                for (int j = 0; tracks != null && j < tracks.length(); j++) {
                    JSONObject track = tracks.getJSONObject(j);
                    ResUrlModel resUrlModel = new ResUrlModel();
                    resUrlModel.setUrl(track.optString(THIRD_PART_URL));
                    resUrlModel.setType(track.optInt(THIRD_PART_TYPE));
                    resUrlModel.setDelay(track.optInt(THIRD_PART_DELAY));
                    resUrlList.add(resUrlModel);
                }
                adModel.setResUrlList(resUrlList);
                adList.add(adModel);
            }
            return adList;
        } catch (Exception e) {
            MCLogUtil.e("AdServiceImpl", "no ads: " + e);
            return null;
        }
    }

    /**
     * Reads the query of an APK link, e.g. "packageName=com.example&unclose=1".
     */
    public AdDownloadInfoModel getApkInfoModel(String query) {
        // The "?" prefix makes Uri parse the text as a query string.
        Uri uri = Uri.parse("?" + query);
        AdDownloadInfoModel apkInfoModel = new AdDownloadInfoModel();
        apkInfoModel.setPackageName(uri.getQueryParameter(PACKAGE_NAME));
        try {
            // Integer.parseInt throws on a missing or non-numeric value, for example "unclose=x",
            // which is caught and gives 0.
            apkInfoModel.setIsClosed(Integer.parseInt(uri.getQueryParameter(APP_CLOSE)));
        } catch (Exception e) {
            apkInfoModel.setIsClosed(0);
        }
        return apkInfoModel;
    }

    public String createGotoUrl(String appKey, int adPosition, int adId, long userId, String du) {
        return AdRestfulApiRequester.createGotoUrl(context, appKey, adPosition, adId, userId, du);
    }

    /**
     * Requests a report URL of an ad; the answer is not read.
     */
    public void requestUrl(String url) {
        HttpURLConnection conn = null;
        try {
            conn = HttpClientUtil.getNewHttpURLConnection(new URL(url), context);
            // getResponseCode sends the request (a GET, the default) and waits for the status; the
            // body is left unread.
            MCLogUtil.i("AdServiceImpl", url + " -> " + conn.getResponseCode());
        } catch (Exception e) {
            MCLogUtil.e("AdServiceImpl", url + ": " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * A request is a success only when rs equals RS_SUCC; unparsable text counts as a failure.
     */
    private boolean isSucc(String jsonStr) {
        try {
            return new JSONObject(jsonStr).optInt(RS) == RS_SUCC;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reports a finished download. A first report that fails is kept in the finish table; a retry
     * (isRetry, from that table) that succeeds removes its row.
     */
    public boolean downloadAd(AdApkModel adApkModel, boolean isRetry) {
        boolean succ = isSucc(AdRestfulApiRequester.downloadAd(context, adApkModel.getAppKey(),
                adApkModel.getAdPosition(), adApkModel.getAdId(), sharedPreferencesDB.getUserId(adApkModel.getAppKey()),
                adApkModel.getDownloadTime(), adApkModel.getAppPackName(), adApkModel.getLocalAppPN()));
        // On success a retry deletes its row and a first report needs no row. On failure a first
        // report is stored, while a failed retry keeps its existing row for the next attempt.
        if (succ && isRetry) {
            deleteFinishAdApkModel(adApkModel.getApkId());
        } else if (!succ && !isRetry) {
            saveFinishAdApkModel(adApkModel);
        }
        return succ;
    }

    /**
     * Reports that a downloaded app was installed; kept and retried like downloadAd, in the install
     * table.
     */
    public boolean activeAd(AdApkModel adApkModel, boolean isRetry) {
        boolean succ = isSucc(AdRestfulApiRequester.activeAd(context, adApkModel.getAppKey(),
                adApkModel.getAdPosition(), adApkModel.getAdId(), sharedPreferencesDB.getUserId(adApkModel.getAppKey()),
                adApkModel.getDownloadTime(), adApkModel.getAppPackName(), adApkModel.getLocalAppPN()));
        // Uses the same four cases as downloadAd, applied to the install table.
        if (succ && isRetry) {
            deleteInstallAdApkModel(adApkModel.getApkId());
        } else if (!succ && !isRetry) {
            saveInstallAdApkModel(adApkModel);
        }
        return succ;
    }

    public boolean saveDLAdApkModel(AdApkModel adApkModel) {
        return new AdDLDBUtil(context).saveApkModel(adApkModel);
    }

    public List<AdApkModel> getDLAdApkList() {
        return new AdDLDBUtil(context).getApkList();
    }

    public AdApkModel getDLAdApkModelByPN(String packageName) {
        return new AdDLDBUtil(context).getApkModelByPN(packageName);
    }

    public AdApkModel getDLAdApkModelByUrl(String downloadUrl) {
        return new AdDLDBUtil(context).getApkModelByUrl(downloadUrl);
    }

    public boolean deleteDLAdApkModel(int apkId) {
        return new AdDLDBUtil(context).deleteAdApkModelByUrl(apkId);
    }

    public boolean udpateAdDLApkModel(AdApkModel adApkModel) {
        return new AdDLDBUtil(context).updateAdApkModel(adApkModel);
    }

    public boolean deteleDLAdApkList() {
        return new AdDLDBUtil(context).deleteAdApkList();
    }

    /**
     * True when the download table holds a row in APK_STATUS_ING, the status AdDownloadFileThread
     * sets when it starts.
     */
    public boolean checkAdDLLoading() {
        return new AdDLDBUtil(context).checkAdApkLoading(APK_STATUS_ING);
    }

    public boolean saveInstallAdApkModel(AdApkModel adApkModel) {
        return new AdInstallDBUtil(context).saveApkModel(adApkModel);
    }

    public List<AdApkModel> getInstallAdApkList() {
        return new AdInstallDBUtil(context).getApkList();
    }

    public boolean deleteInstallAdApkModel(int apkId) {
        return new AdInstallDBUtil(context).deleteAdApkModel(apkId);
    }

    public boolean saveFinishAdApkModel(AdApkModel adApkModel) {
        return new AdDLFinishDBUtil(context).saveApkModel(adApkModel);
    }

    public List<AdApkModel> getFinishAdApkList() {
        return new AdDLFinishDBUtil(context).getApkList();
    }

    public boolean deleteFinishAdApkModel(int apkId) {
        return new AdDLFinishDBUtil(context).deleteAdApkModel(apkId);
    }
}
