/*
 * Static entry points that store the app key and its show-ad flag in SharedPreferencesDB and start
 * or reset ad services. They also release per-screen image and GIF resources. The flag written by
 * haveAd, initAd, openAd and closeAd is what MCRequestDataManager checks before loading ad data.
 * Memory release works on MCAdExhibition's static maps keyed by a screen tag: it frees each
 * entry's resources, then removes the entry.
 */
package com.brasanix.ad.android.ui.activity.helper;

import android.content.Context;
import android.content.Intent;

import com.brasanix.ad.android.db.SharedPreferencesDB;
import com.brasanix.ad.android.model.GifModel;
import com.brasanix.ad.android.model.NoGifModel;
import com.brasanix.ad.android.os.service.helper.MCDownloadApkOSServiceHelper;
import com.brasanix.ad.android.service.impl.AdServiceImpl;
import com.brasanix.ad.android.ui.widget.MCAdExhibition;
import com.brasanix.ad.android.util.AdServiceUtil;
import com.brasanix.ad.android.util.AsyncTaskLoaderImage;
import com.brasanix.ad.android.util.LocationUtil;

import java.util.ArrayList;
import java.util.List;

public class MCOffersManager {

    /**
     * 有广告接口,如果该设备存有气泡广告数据;展示气泡广告。
     */
    public static void haveAd(Context context, String appKey, long userId) {
        // 保存APP KEY
        SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB.getInstance(context);
        // The key becomes the current app key, and its show flag is switched on; getAdData later
        // reads both.
        sharedPreferencesDB.setAppKey(appKey);
        sharedPreferencesDB.setIsShowAd(appKey, true);

        /*
         * 初始化AdService
         */
        AdServiceUtil.initAdService(context);

        // 启动文件下载OS服务
        MCDownloadApkOSServiceHelper.startService(context);

        // 读取DB广告
        MCAdHelper mcAdHelper = new MCAdHelper(context);
        // Runs last, after the key is saved, the ad service is initialised and the download
        // service is started.
        mcAdHelper.haveAd(appKey, null, userId);
    }

    /**
     * 初始化SDK,采用气泡广告时使用
     * 使用MCAdExhibition进行广告展现
     */
    public static void initAd(Context context, String appKey) {
        // 保存APP KEY
        SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB.getInstance(context);
        // Same two writes as haveAd, without starting services or reading ads.
        sharedPreferencesDB.setAppKey(appKey);
        sharedPreferencesDB.setIsShowAd(appKey, true);

    }

    /**
     * 打开广告
     */
    public static void openAd(Context context, String appKey) {
        // 保存APP KEY
        SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB.getInstance(context);
        // Same writes as initAd.
        sharedPreferencesDB.setAppKey(appKey);
        // 当前广告状态本地存储
        sharedPreferencesDB.setIsShowAd(appKey, true);
    }

    /**
     * 关闭广告
     */
    public static void closeAd(Context context, String appKey) {
        // 保存APP KEY
        SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB.getInstance(context);
        // Storing false makes MCRequestDataManager.getAdData skip requests for this key, while the
        // key stays stored as current.
        sharedPreferencesDB.setAppKey(appKey);
        // 当前广告状态本地存储
        sharedPreferencesDB.setIsShowAd(appKey, false);
    }

    /**
     * 重置广告接口。需要Context上下文参数和获取实例需要的appKey;清空气泡广告。
     * 采用气泡广告时使用
     */
    public static void resetAd(Context context, String appKey) {
        AdServiceImpl adService = new AdServiceImpl(context);
        // Clears this key's ad state through the service, then the static status list and the
        // stored location.
        adService.resetAd(appKey);

        // 清空气泡广告视图
        MCAdExhibition.adExhibitionStatusList.clear();
        // 重置当前位置。
        LocationUtil.resetLocation();
    }

    /**
     * 初始化广告服务
     */
    public static void checkAd(Context context) {
        AdServiceUtil.initAdService(context);
    }

    /**
     * 查询广告是否查询完成
     * 采用气泡时使用
     */
    public static boolean checkLoadStatus(Context context) {
        AdServiceImpl adService = new AdServiceImpl(context);
        // Returns the service's checkAdDLLoading result unchanged.
        boolean loadState = adService.checkAdDLLoading();
        return loadState;
    }

    /**
     * 返回桌面，不退出应用
     */
    public static void unExitApp(Context context) {
        // ACTION_MAIN with CATEGORY_HOME brings the home screen forward and leaves the app's
        // activities in the background.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        context.startActivity(home);
    }

    /**
     * 释放位图和GIF内存
     */
    public static void resetMemory(Context context, String TAG) {
        // Bitmaps and GIFs are released independently; each step does nothing if the tag has no
        // entry.
        recycleBitmap(context, TAG);
        recycleGif(TAG);
    }

    /**
     * 释放位图内存
     *
     * @param TAG:Activity名string形式
     */
    private static void recycleBitmap(Context context, String TAG) {
        if (MCAdExhibition.noGifViewList.containsKey(TAG)) {
            List<NoGifModel> noGifList = MCAdExhibition.noGifViewList
                    .get(TAG);
            if (null != noGifList) {
                // Collects every image URL for this tag so the image loader can recycle those
                // bitmaps in one call.
                ArrayList<String> urls = new ArrayList<String>();
                int noGifLength = noGifList.size();
                for (int i = 0; i < noGifLength; i++) {
                    NoGifModel noGifModel = noGifList.get(i);
                    urls.add(noGifModel.getUrl());
                }

                //删除图片内存
                AsyncTaskLoaderImage.getInstance(context, TAG).recycleBitmaps(urls);

                // Removal sits inside the null check, so a key mapped to a null list stays in the
                // map.
                MCAdExhibition.noGifViewList.remove(TAG);
            }

        }
    }

    /**
     * 释放GIF资源
     *
     * @param TAG:Activity名string形式
     */
    private static void recycleGif(String TAG) {
        if (MCAdExhibition.gifViewList.containsKey(TAG)) {
            List<GifModel> gifList = MCAdExhibition.gifViewList
                    .get(TAG);
            if (null != gifList) {

                int gifLength = gifList.size();
                for (int i = 0; i < gifLength; i++) {
                    GifModel gifModel = gifList.get(i);
                    if (null != gifModel.getGifView()) {
                        // Only non-null GIF views are freed; afterwards the tag's entry is
                        // dropped, as for bitmaps.
                        gifModel.getGifView().free();
                    }
                }

                MCAdExhibition.gifViewList.remove(TAG);
            }

        }
    }
}
