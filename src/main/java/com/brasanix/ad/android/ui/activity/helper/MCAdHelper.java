/*
 * Does the ad work for one Context: registering a user and appKey, fetching ads for slot
 * positions, and building the ad view for a slot. haveAd saves the user id and starts location
 * updates. It then runs service registration on a new thread and, 3 seconds later, goes through
 * downloaded APKs on the caller's Handler. getView inflates a container right away and fills it in
 * a posted Runnable. That Runnable filters the ads by slot, tags the first one with appKey and
 * user id, and picks a builder in createView from the first ad's getDt().
 */
package com.brasanix.ad.android.ui.activity.helper;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brasanix.ad.android.constant.MCAdConstant;
import com.brasanix.ad.android.db.SharedPreferencesDB;
import com.brasanix.ad.android.model.AdApkModel;
import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.service.AdService;
import com.brasanix.ad.android.service.impl.AdServiceImpl;
import com.brasanix.ad.android.ui.widget.MCAdExhibition;
import com.brasanix.ad.android.ui.widget.MCAdRelativeLayout;
import com.brasanix.ad.android.util.LocationUtil;
import com.brasanix.ad.android.util.MCAdResource;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告功能辅助类
 */

public class MCAdHelper implements MCAdConstant {

    /**
     * Held for the object's lifetime and used to build services, read preferences and build ad
     * views.
     */
    private Context context;

    public MCAdHelper(Context context) {
        this.context = context;
    }

    /**
     * 调用广告在系统里初始化的操作
     *
     * @param positions
     * @param userId
     */
    public void haveAd(final String appKey, final List<Integer> positions, final long userId) {
        final AdService adService = new AdServiceImpl(context);
        // Created on the calling thread, so that thread needs a Looper. The delayed activation in
        // activeDownAd runs there, not on the worker thread.
        final Handler handler = new Handler();
        SharedPreferencesDB.getInstance(context).setUserId(appKey, userId);
        // 启动地址定位器
        LocationUtil.startLocation(context.getApplicationContext(), true);
        // Registration with the service runs off the calling thread. Activation is only scheduled
        // after haveAd returns on the worker thread.
        new Thread() {

            public void run() {
                adService.haveAd(positions, appKey, userId);
                activeDownAd(adService, handler);
            }

        }.start();
    }

    /**
     * 获取广告数据集合，因为可能在异步线程中调用，并没有绑定具体的view，如果绑定view的话还需要根据返回结果的集合和广告位在执行UI操作
     *
     * @param positions
     * @param keyWord
     * @return
     */
    public List<AdModel> getAdList(List<Integer> positions, String keyWord, String appKey) {
        AdService adService = new AdServiceImpl(context);
        // The user id comes from preferences stored by haveAd, so calling haveAd first for this
        // appKey gives the request the right user.
        long userId = SharedPreferencesDB.getInstance(context).getUserId(appKey);
        List<AdModel> adAllList = adService.getAd(appKey, positions, keyWord, userId);
        // An empty result becomes null, so callers only have to test for null.
        if (adAllList == null || adAllList.size() == 0) {
            return null;
        }
        return adAllList;
    }

    /**
     * 返回一个广告View，View数据和对应的广告位数据已经绑定完毕，并返回一个View。 在一个广告位有多个获取Ad的操作的时候可以使用。
     *
     * @param exhibitionName
     * @param adAllList
     * @param myInflater
     * @param position
     * @return
     */
    public View getView(String exhibitionName, final String TAG, List<AdModel> adAllList, LayoutInflater myInflater, final int position, final String appKey, final RelativeLayout root) {
        MCAdResource adResource = MCAdResource.getInstance(context);
        // The layout resource name is built from exhibitionName, so each exhibition style needs a
        // matching mc_ad_exhibition_<name> layout.
        RelativeLayout box = (RelativeLayout) myInflater.inflate(adResource.getLayoutId("mc_ad_exhibition_" + exhibitionName), null);
        // Only the ads whose getPo() equals this slot position are kept; an empty result still
        // returns the empty box.
        final List<AdModel> adList = getAdList(adAllList, position);
        final MCAdRelativeLayout adBox = (MCAdRelativeLayout) box.findViewById(adResource.getViewId("mc_ad_box"));
        Handler handler = new Handler();
        final Handler finalHandler = handler;
        // The content is built later on this thread's looper, so the returned box is still empty
        // when the caller adds it to the layout.
        handler.post(new Runnable() {

            public void run() {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                if (adList != null && adList.size() > 0) {
                    SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB.getInstance(context);
                    String tAppKey = null;
                    // A null appKey falls back to the key stored in preferences, and the user id
                    // is then read for whichever key is in use.
                    if (appKey == null) {
                        // 如果主应用没有传入正确的广告ID，使用默认广告ID
                        tAppKey = sharedPreferencesDB.getAppKey();
                    } else {
                        tAppKey = appKey;
                    }
                    long userId = SharedPreferencesDB.getInstance(context).getUserId(tAppKey);
                    // Only the first ad gets the app key and user id, which ties the whole group
                    // to them.
                    adList.get(0).setAk(tAppKey);
                    adList.get(0).setUid(userId);
                    if (adBox != null) {
                        View adView = createView(context, TAG, adList, adBox, finalHandler, root);
                        if (adView != null) {
                            adBox.addView(adView, lp);
                        }
                    }
                }
            }
        });
        return box;
    }

    /**
     * 根据第一条广告的类型，创建不同的广告View
     *
     * @return
     */
    private View createView(Context context, String TAG, List<AdModel> adModels, MCAdRelativeLayout parent, Handler handler, RelativeLayout root) {
        View view = null;
        // The first ad's getDt() value alone picks the builder; a value with no case, or an empty
        // list, returns null and nothing is added.
        if (adModels.size() > 0) {
            int adType = adModels.get(0).getDt();
            switch (adType) {
                // 展示类型
                case 1:
                    view = MCAdExhibition.getInstance(context, handler).createOneLongText(TAG, adModels, parent);
                    break;
                case 7:
                    view = MCAdExhibition.getInstance(context, handler).createTwoShortText(TAG, adModels, parent);
                    break;
                case 3:
                    view = MCAdExhibition.getInstance(context, handler).createOneLongImage(TAG, adModels, parent, root);
                    break;
                case 2:
                    view = MCAdExhibition.getInstance(context, handler).createThreeShortText(TAG, adModels, parent);
                    break;
                case 4:
                    view = MCAdExhibition.getInstance(context, handler).createTwoShortImage(TAG, adModels, parent, root);
                    break;
                case 9:
                    view = MCAdExhibition.getInstance(context, handler).createOneBigView(TAG, adModels, parent, root);
                    break;
                case 8:
                    view = MCAdExhibition.getInstance(context, handler).createTwoKeyWord(TAG, adModels, parent);
                    break;
                case 5:
                    view = MCAdExhibition.getInstance(context, handler).createThreeKeyWord(TAG, adModels, parent);
                    break;

                // 辅助类型
                case 6:
                    view = MCAdExhibition.getInstance(context, handler).createSearchKeyWord(TAG, adModels, parent);
                    break;

            }
        }
        return view;
    }

    /**
     * 按广告位id获取对应的单个广告模型集合
     *
     * @param adAllList
     * @param position
     * @return
     */
    private static List<AdModel> getAdList(List<AdModel> adAllList, int position) {
        List<AdModel> adModels = new ArrayList<AdModel>();
        // A null list is read as size 0, so the result is never null.
        for (int i = 0, size = adAllList == null ? 0 : adAllList.size(); i < size; i++) {
            AdModel adModel = adAllList.get(i);
            if (position == adModel.getPo()) {
                adModels.add(adModel);
            }
        }
        return adModels;
    }

    /**
     * 激活广告
     *
     * @param adService
     */
    private void activeDownAd(final AdService adService, Handler handler) {
        // Runs 3000 ms later on the handler's thread. Each installed APK is activated and each
        // finished APK is passed to downloadAd.
        handler.postDelayed(new Runnable() {

            public void run() {
                List<AdApkModel> adinstallList = adService.getInstallAdApkList();
                List<AdApkModel> adFinishList = adService.getFinishAdApkList();
                // The result of this call is not kept.
                adService.getDLAdApkList();
                if (adinstallList != null) {
                    int size = adinstallList.size();
                    for (int i = 0; i < size; i++) {
                        adService.activeAd(adinstallList.get(i), true);
                    }
                }
                if (adFinishList != null) {
                    int size = adFinishList.size();
                    for (int i = 0; i < size; i++) {
                        adService.downloadAd(adFinishList.get(i), true);
                    }
                }
            }

        }, 3000);
    }
}
