/*
 * Starts an asynchronous ad data load for a screen tag, but only when an app key is stored, that
 * key's show flag is on and a helper is given. Otherwise it does nothing.
 */
package com.brasanix.ad.android.ui.activity.helper;

import android.content.Context;

import com.brasanix.ad.android.db.SharedPreferencesDB;
import com.brasanix.ad.android.ui.activity.interfaces.MCUIRequestDataMemory;
import com.brasanix.ad.android.ui.activity.task.MCUIRequestDataAsyncTask;

import java.util.List;

public class MCRequestDataManager {

    /**
     * 获取广告数据
     *
     * @param isRefresh:是否刷新
     * @param positions:广告位置
     * @param requestDataMemory:页面内存类，保存异步加载数据
     */
    public static void getAdData(Context context, String TAG, boolean isRefresh,
                                 List<Integer> positions, MCAdHelper mcAdHelper, String keyWord, MCUIRequestDataMemory requestDataMemory) {
        SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB.getInstance(context);
        String appKey = sharedPreferencesDB.getAppKey();
        // The flag is the one written by MCOffersManager, so after closeAd no request is made.
        if (appKey != null && sharedPreferencesDB.getIsShowAd(appKey)) {
            if (mcAdHelper != null) {
                // 加载广告展示数据
                MCUIRequestDataAsyncTask uiRequestDataTask =
                        new MCUIRequestDataAsyncTask(TAG, isRefresh, mcAdHelper, requestDataMemory, keyWord, appKey);
                // A new task is built for every call, and the requested positions are passed as
                // its execute argument.
                uiRequestDataTask.execute(positions);
            }
        }

    }

}
