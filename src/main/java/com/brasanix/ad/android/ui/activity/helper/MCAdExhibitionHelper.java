/*
 * Places ad views into header and footer boxes, fetches ad data, and controls the per-app show-ad
 * flag, shared gif/image caches and service start-up. Every overload that takes an Activity turns
 * it into a TAG with activity.toString() and forwards to the String version, doing nothing when
 * the Activity is null. The TAG keys the per-screen entries in MCAdExhibition's static maps, which
 * resetGifView later frees and removes. The show-ad flag set by haveAd, openAd and closeAd is what
 * both getAdData variants check before loading anything.
 */
package com.brasanix.ad.android.ui.activity.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brasanix.ad.android.db.SharedPreferencesDB;
import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.model.GifModel;
import com.brasanix.ad.android.model.NoGifModel;
import com.brasanix.ad.android.os.service.helper.MCDownloadApkOSServiceHelper;
import com.brasanix.ad.android.service.AdService;
import com.brasanix.ad.android.service.impl.AdServiceImpl;
import com.brasanix.ad.android.ui.activity.delegate.MCAdGetDataDelegate;
import com.brasanix.ad.android.ui.activity.delegate.MCAdGetViewDelegate;
import com.brasanix.ad.android.ui.activity.task.MCAdGetDataAsyncTask;
import com.brasanix.ad.android.ui.widget.MCAdExhibition;
import com.brasanix.ad.android.util.AdServiceUtil;
import com.brasanix.ad.android.util.AsyncTaskLoaderImage;
import com.brasanix.ad.android.util.LocationUtil;
import com.brasanix.ad.android.util.MCLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 系统中心公共代码实现类
 */

public class MCAdExhibitionHelper {

    /**
     * Adapter entry point for a list row; a null Activity skips the whole update, so both boxes
     * keep whatever views they had.
     */
    public static void setAdapterHolder(Activity activity, HashMap<Integer, List<AdModel>> adHashMap, List contentAllList, MCAdHelper mcAdHelper, RelativeLayout headerAdBox, RelativeLayout footerAdBox, String exhibitionName, int startPosition, LayoutInflater inflater, int position, int page, int pageSize, MCAdGetDataDelegate adGetDataDelegate, String appKey) {
        if (activity != null) {
            String TAG = activity.toString();
            setAdapterHolder(TAG, adHashMap, contentAllList, mcAdHelper, headerAdBox, footerAdBox, exhibitionName, startPosition, inflater, position, page, pageSize, adGetDataDelegate, appKey);
        }
    }

    /**
     * 设置两个广告条，广告条在各自Activity唯一，切换应用切回时，界面可以显示
     */
    public static void setAdapterHolder(String TAG, HashMap<Integer, List<AdModel>> adHashMap, List contentAllList, MCAdHelper mcAdHelper, RelativeLayout headerAdBox, RelativeLayout footerAdBox, String exhibitionName, int startPosition, LayoutInflater inflater, int position, int page, int pageSize, MCAdGetDataDelegate adGetDataDelegate, String appKey) {
        MCLogUtil.i("", "compont name is " + TAG);
        // Both boxes are emptied first because list rows are reused, so an ad left from an earlier
        // position must not show on this one.
        headerAdBox.removeAllViews();
        footerAdBox.removeAllViews();
        if (adHashMap != null) {
            // The delegate supplies only the newly loaded page; its size decides whether a page
            // was full enough to earn a footer ad.
            List<?> contentList = adGetDataDelegate.getCurrentPageContentList();
            // 修改广告显示
            if (page == 1) {
                // pageSize must be at least 2, because pageSize / 2 is used as a modulus and 0
                // throws ArithmeticException. With pageSize 10, positions 0 and 5 get a header ad
                // with slot startPosition + 0 and startPosition + 1.
                if (position == 0 || (position % (pageSize / 2) == 0 && position < pageSize)) {
                    setAdViewBox(TAG, headerAdBox, mcAdHelper, exhibitionName, startPosition + position / (pageSize / 2), adHashMap, page, inflater, appKey);
                }
                else if (position == contentList.size() - 1 && contentList.size() >= pageSize) {
                    setAdViewBox(TAG, footerAdBox, mcAdHelper, exhibitionName, startPosition + 2, adHashMap, page, inflater, appKey);
                }
                else {
                    // Rows with no ad hide both boxes so that they take no space in the list.
                    headerAdBox.setVisibility(View.GONE);
                    footerAdBox.setVisibility(View.GONE);
                }
            }
            else {
                // On later pages only the mid-page row gets a header ad, using slot startPosition
                // + 1. For example, with pageSize 10 and page 2, position 15 passes (15 % 10 = 5,
                // 15 % 5 = 0, 15 < 20), but position 10 fails because 10 % 10 is 0.
                if (position % pageSize != 0 && position % (pageSize / 2) == 0 && position < pageSize * page) {
                    setAdViewBox(TAG, headerAdBox, mcAdHelper, exhibitionName, startPosition + 1, adHashMap, page, inflater, appKey);
                }
                else if (position == contentAllList.size() - 1 && contentList.size() >= pageSize) {
                    setAdViewBox(TAG, footerAdBox, mcAdHelper, exhibitionName, startPosition + 2, adHashMap, page, inflater, appKey);
                }
                else {
                    headerAdBox.setVisibility(View.GONE);
                    footerAdBox.setVisibility(View.GONE);
                }
            }
        }
    }

    public static void setAdViewBox(Activity activity, RelativeLayout adBox, int position, LayoutInflater inflater, HashMap<Integer, List<AdModel>> adHashMap, String exhibitionName, MCAdHelper mcAdHelper, int page, String appKey) {
        if (activity != null) {
            String TAG = activity.toString();
            setAdViewBox(TAG, adBox, position, inflater, adHashMap, exhibitionName, mcAdHelper, page, appKey);
        }
    }

    /**
     * Clears the box, then shows the ads stored for that page; a null map leaves the box empty.
     */
    public static void setAdViewBox(String TAG, RelativeLayout adBox, int position, LayoutInflater inflater, HashMap<Integer, List<AdModel>> adHashMap, String exhibitionName, MCAdHelper mcAdHelper, int page, String appKey) {
        MCLogUtil.i("", "compont name is " + TAG);
        adBox.removeAllViews();
        if (adHashMap != null) {
            setAdViewBox(TAG, adBox, mcAdHelper, exhibitionName, position, adHashMap, page, inflater, appKey);
        }
    }

    public static void setAdViewBox(Activity activity, RelativeLayout adBox, int position, LayoutInflater inflater, List<AdModel> adList, String exhibitionName, MCAdHelper mcAdHelper, String appKey) {
        if (activity != null) {
            String TAG = activity.toString();
            setAdViewBox(TAG, adBox, position, inflater, adList, exhibitionName, mcAdHelper, appKey);
        }
    }

    public static void setAdViewBox(String TAG, RelativeLayout adBox, int position, LayoutInflater inflater, List<AdModel> adList, String exhibitionName, MCAdHelper mcAdHelper, String appKey) {
        MCLogUtil.i("", "compont name is " + TAG);
        adBox.removeAllViews();
        // An empty or null list leaves the box cleared but keeps its visibility as it was.
        if (adList != null && adList.size() > 0) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View adView = mcAdHelper.getView(exhibitionName, TAG, adList, inflater, position, appKey, adBox);
            if (adView != null) {
                adBox.addView(adView, lp);
                adBox.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void setAdViewBox(Activity activity, RelativeLayout adBox, MCAdHelper mcAdHelper, String exhibitionName, int position, HashMap<Integer, List<AdModel>> adHashMap, int page, LayoutInflater inflater, String appKey) {
        if (activity != null) {
            String TAG = activity.toString();
            setAdViewBox(TAG, adBox, mcAdHelper, exhibitionName, position, adHashMap, page, inflater, appKey);
        }
    }

    public static void setAdViewBox(String TAG, RelativeLayout adBox, MCAdHelper mcAdHelper, String exhibitionName, int position, HashMap<Integer, List<AdModel>> adHashMap, int page, LayoutInflater inflater, String appKey) {
        MCLogUtil.i("", "compont name is " + TAG);
        // Ads are looked up by page number, so a page with no map entry shows nothing. This
        // overload does not clear adBox itself, so callers empty it first.
        List<AdModel> adList = adHashMap.get(page);
        if (adList != null && adList.size() > 0) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The position argument picks which ads in the list belong to this slot; see
            // MCAdHelper.getView.
            View adView = mcAdHelper.getView(exhibitionName, TAG, adList, inflater, position, appKey, adBox);
            if (adView != null) {
                adBox.setVisibility(View.VISIBLE);
                adBox.addView(adView, lp);
            }
        }
    }

    /**
     * 获取广告数据，异步方式
     */
    public static void getAdData(Context context, String TAG, boolean isRefresh, List<Integer> positions, MCAdHelper mcAdHelper, String keyWord, MCAdGetViewDelegate getDataDelegate, String appKey) {
        // Returns without a request when there are no slots or when ads were turned off for this
        // appKey through closeAd.
        if (positions == null || positions.isEmpty()) {
            return;
        }
        if (!SharedPreferencesDB.getInstance(context).getIsShowAd(appKey)) {
            return;
        }
        if (mcAdHelper != null) {
            // Loading runs off the UI thread in the task, which hands the result to the delegate's
            // updateMCAdView.
            new MCAdGetDataAsyncTask(TAG, isRefresh, mcAdHelper, getDataDelegate, keyWord, appKey).execute(positions);
        }
    }

    /**
     * 获取广告数据，同步方式
     */
    public static List<AdModel> getAdData(Context context, String TAG, boolean isRefresh, List<Integer> positions, MCAdHelper mcAdHelper, String keyWord, String appKey) {
        // Same checks as the async version, but it returns null instead of returning nothing, and
        // it blocks the caller while the service fetches.
        if (positions == null || positions.isEmpty()) {
            return null;
        }
        if (!SharedPreferencesDB.getInstance(context).getIsShowAd(appKey)) {
            return null;
        }
        if (mcAdHelper != null) {
            List<AdModel> adList = mcAdHelper.getAdList(positions, keyWord, appKey);
            // On a refresh that returned ads, the TAG entry is dropped from the shared status list
            // so that the screen is treated as new.
            if (adList != null && adList.size() > 0 && isRefresh) {
                MCAdExhibition.adExhibitionStatusList.remove(TAG);
            }
            return adList;
        }
        return null;
    }

    /**
     * 使用广告
     */
    public static void haveAd(Context context, String appKey, List<Integer> positions, long userId) {
        // Turns ads on, makes sure the ad and download services are running, then starts
        // registration on a background thread inside MCAdHelper.haveAd.
        SharedPreferencesDB.getInstance(context).setIsShowAd(appKey, true);
        // 对服务启动进行检查
        AdServiceUtil.initAdService(context);
        MCDownloadApkOSServiceHelper.startService(context);
        MCAdHelper mcAdHelper = new MCAdHelper(context);
        mcAdHelper.haveAd(appKey, positions, userId);
    }


    /**
     * 打开广告
     */
    public static void openAd(Context context, String appKey) {
        // openAd and closeAd only flip the flag that getAdData checks; views already shown are
        // left in place.
        SharedPreferencesDB.getInstance(context).setIsShowAd(appKey, true);
    }

    /**
     * 关闭广告
     */
    public static void closeAd(Context context, String appKey) {
        SharedPreferencesDB.getInstance(context).setIsShowAd(appKey, false);
    }

    /**
     * 重置广告位
     */
    public static void resetAd(Context context, String appKey) {
        AdService adService = new AdServiceImpl(context);
        adService.resetAd(appKey);
        // Clearing the status list for all screens, and resetting the location, goes with the
        // service-side reset of ad slots.
        MCAdExhibition.adExhibitionStatusList.clear();
        LocationUtil.resetLocation();
    }

    /**
     * 检查广告组件
     */
    public static void checkReceiver(Context context) {
        // 检查注册的receiver是否还在
        MCAdLaunchReceiverHelper.getInstance(context).checkReceiver();
        // 对服务启动进行检查
        AdServiceUtil.initAdService(context);
    }

    /**
     * 重置广告页面
     */
    public static void resetGifView(Context context, String TAG) {
        MCLogUtil.e("", "reset compont name is " + TAG);
        // Frees the gif views registered under this TAG and then drops the entry so that they
        // cannot be reused.
        if (MCAdExhibition.gifViewList.containsKey(TAG)) {
            // 释放gif动画图片
            List<GifModel> gifList = MCAdExhibition.gifViewList.get(TAG);
            // A null gif list returns early, which also skips the static-image cleanup below for
            // this TAG.
            if (gifList == null) {
                return;
            }
            int size = gifList.size();
            for (int i = 0; i < size; i++) {
                GifModel gifModel = gifList.get(i);
                if (gifModel.getGifView() != null) {
                    gifModel.getGifView().free();
                }
            }
            MCAdExhibition.gifViewList.remove(TAG);
        }
        if (MCAdExhibition.noGifViewList.containsKey(TAG)) {
            // 释放imageView背景
            List<NoGifModel> noGifList = MCAdExhibition.noGifViewList.get(TAG);
            // When the list is null the entry stays in the map, since the remove call sits inside
            // this branch.
            if (noGifList != null) {
                ArrayList<String> urls = new ArrayList<String>();
                int size = noGifList.size();
                for (int i = 0; i < size; i++) {
                    NoGifModel noGifModel = noGifList.get(i);
                    urls.add(noGifModel.getUrl());
                }
                // Bitmaps are recycled by URL through the loader instance tied to the same TAG.
                AsyncTaskLoaderImage.getInstance(context, TAG).recycleBitmaps(urls);
                MCAdExhibition.noGifViewList.remove(TAG);
            }
        }
    }

    /**
     * 检查是否在后台下载广告
     */
    public static boolean checkIsLoading(Context context) {
        return new AdServiceImpl(context).checkAdDLLoading();
    }

    /**
     * 不退出应用 点击Back_Home 退出应用
     */
    public static void unExitApp(Context context) {
        // Sends the user to the home screen through an ACTION_MAIN / CATEGORY_HOME intent, so the
        // app moves to the background without finishing.
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        context.startActivity(homeIntent);
    }
}
