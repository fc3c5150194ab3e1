/*
 * Places ad views into RelativeLayout containers, choosing the ad slot and container from a list
 * item's position. Overloads that take an AdExhibitionModel unpack its fields and forward them.
 * Overloads that take an Activity use activity.toString() as the tag and do nothing when the
 * activity is null. Every path ends in the String-tag showAd, which clears the box and asks
 * MCAdHelper.getView for a view. show3Ad and show2Ad pick a head box, a bottom box or neither from
 * the item index, page number, page size and per-page item counts.
 */
package com.brasanix.ad.android.ui.activity.helper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brasanix.ad.android.model.AdExhibitionModel;
import com.brasanix.ad.android.model.AdModel;

import java.util.HashMap;
import java.util.List;

public class MCExhibitionManager {

    /**
     * Forwards to the Activity overload, so a null activity leaves adBox untouched and not even
     * cleared.
     */
    public static void showAd(Activity activity, RelativeLayout adBox, AdExhibitionModel exhibitionModel) {
        showAd(activity, adBox, exhibitionModel.getAdPosition(), exhibitionModel.getInflater(), exhibitionModel
                .getAdList(), exhibitionModel.getExhibitioinName(), exhibitionModel.getMcAdHelper());
    }

    /**
     * Same unpacking as the Activity variant, but uses the caller's tag directly, so adBox is
     * always cleared.
     */
    public static void showAd(String TAG, RelativeLayout adBox, AdExhibitionModel exhibitionModel) {
        showAd(TAG, adBox, exhibitionModel.getAdPosition(), exhibitionModel.getInflater(),
                exhibitionModel.getAdList(), exhibitionModel.getExhibitioinName(), exhibitionModel
                        .getMcAdHelper());
    }

    public static void showAd(Activity activity, RelativeLayout adBox, int adPosition, LayoutInflater inflater,
                              List<AdModel> adList, String exhibitionName, MCAdHelper mcAdHelper) {
        if (activity != null) {
            // The activity's toString() becomes the tag handed to MCAdHelper.getView for this
            // screen.
            String TAG = activity.toString();
            showAd(TAG, adBox, adPosition, inflater, adList, exhibitionName, mcAdHelper);
        }
    }

    public static void showAd(String TAG, RelativeLayout adBox, int adPosition, LayoutInflater inflater,
                              List<AdModel> adList, String exhibitionName, MCAdHelper mcAdHelper) {

        // Clearing comes before the list check, so a null or empty list, or a null view from the
        // helper, leaves the box empty. Visibility is not changed on those paths, so the box keeps
        // whatever visibility it had.
        adBox.removeAllViews();
        if (adList != null && adList.size() > 0) {
            ViewGroup.LayoutParams lp =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The helper builds the view for slot adPosition from the list; a null result means
            // nothing is added.
            View adView = mcAdHelper.getView(exhibitionName, TAG, adList, inflater, adPosition, null, adBox);
            if (adView != null) {
                adBox.addView(adView, lp);
                // Set explicitly because show2Ad may have hidden this box with GONE for an earlier
                // item.
                adBox.setVisibility(View.VISIBLE);
            }
        }

    }

    private static void showAd(Activity activity, RelativeLayout adBox, int position, LayoutInflater inflater,
                               List<AdModel> adList, int page, String exhibitionName, MCAdHelper mcAdHelper) {
        if (activity != null) {
            String TAG = activity.toString();
            showAd(TAG, adBox, position, inflater, adList, page, exhibitionName, mcAdHelper);
        }
    }

    private static void showAd(String TAG, RelativeLayout adBox, int position, LayoutInflater inflater,
                               List<AdModel> adList, int page, String exhibitionName, MCAdHelper mcAdHelper) {
        adBox.removeAllViews();
        if (adList != null && adList.size() > 0) {
            ViewGroup.LayoutParams lp =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Same steps as the public String overload; the show3Ad and show2Ad branches call this
            // one.
            View adView = mcAdHelper.getView(exhibitionName, TAG, adList, inflater, position, null, adBox);
            if (adView != null) {
                adBox.addView(adView, lp);
                adBox.setVisibility(View.VISIBLE);
            }
        }

    }

    //*************************展示3个广告******************************

    public static void show3Ad(Activity activity, RelativeLayout headBox, RelativeLayout bottomBox,
                               AdExhibitionModel exhibitionModel) {

        // Unpacks the model, including the item index, page data and page size that the routing
        // needs.
        show3Ad(activity, headBox, bottomBox, exhibitionModel.getAdPosition(), exhibitionModel.getInflater(),
                exhibitionModel.getAdList(), exhibitionModel.getExhibitioinName(), exhibitionModel
                        .getMcAdHelper(),
                exhibitionModel.getListViewItem(), exhibitionModel.getPageContentSizes(),
                exhibitionModel.getPage(), exhibitionModel.getPageSize());

    }

    public static void show3Ad(String TAG, RelativeLayout headBox, RelativeLayout bottomBox,
                               AdExhibitionModel exhibitionModel) {

        show3Ad(TAG, headBox, bottomBox, exhibitionModel.getAdPosition(), exhibitionModel.getInflater(),
                exhibitionModel.getAdList(), exhibitionModel.getExhibitioinName(), exhibitionModel
                        .getMcAdHelper(),
                exhibitionModel.getListViewItem(), exhibitionModel.getPageContentSizes(),
                exhibitionModel.getPage(), exhibitionModel.getPageSize());

    }

    public static void show3Ad(Activity activity, RelativeLayout headBox, RelativeLayout bottomBox, int adPosition,
                               LayoutInflater inflater, List<AdModel> adList, String exhibitionName, MCAdHelper mcAdHelper,
                               int listViewItem, HashMap<Integer, Integer> pageContentSizes, int currPage, int pageSize) {

        if (activity != null) {
            String TAG = activity.toString();
            show3Ad(TAG, headBox, bottomBox, adPosition, inflater, adList, exhibitionName,
                    mcAdHelper, listViewItem, pageContentSizes, currPage, pageSize);
        }
    }

    public static void show3Ad(String TAG, RelativeLayout headBox, RelativeLayout bottomBox, int adPosition,
                               LayoutInflater inflater, List<AdModel> adList, String exhibitionName, MCAdHelper mcAdHelper,
                               int listViewItem, HashMap<Integer, Integer> pageContentSizes, int currPage, int pageSize) {

        // Both boxes are cleared on every call, so an item that gets no ad never keeps an ad
        // placed for an earlier item.
        headBox.removeAllViews();
        bottomBox.removeAllViews();

        if (adList != null && !adList.isEmpty()) {

            // The map must hold an entry for currPage; a missing key or a null map unboxes null
            // and throws NullPointerException.
            int currPageContentSize = pageContentSizes.get(currPage);

            // Total item count of pages 1 through currPage, used below as the index of the last
            // loaded item.
            int lastPageContentSize = getLastPageContentSize(pageContentSizes, currPage);

             /*
              *如果是第一页
              */
            if (currPage == 1) {
                 /*
                  *如果是第一个item或item%(pageSize/2) == 0且item < pageSize
                  */
                if (listViewItem == 0 || (listViewItem % (pageSize / 2) == 0 && listViewItem < pageSize)) {

                    // Reached for item 0 or a multiple of pageSize/2 below pageSize. pageSize must
                    // be at least 2, or pageSize/2 is zero and the arithmetic throws. With
                    // pageSize 10 and slot p, item 0 gets p and item 5 gets p+1, since 5/(10/2) =
                    // 1.
                    showAd(TAG, headBox, adPosition + listViewItem / (pageSize / 2), inflater, adList,
                            currPage, exhibitionName, mcAdHelper);

                }
                /*
                 *如果到尾部items添加尾部广告
                 */
                else if (listViewItem == currPageContentSize - 1 && currPageContentSize >= pageSize) {

                    // Slot p+2 goes on the first page's last item only when the page is full. With
                    // pageSize 10 and 10 items, item 9 gets it; a first page of 7 items gets no
                    // bottom ad.
                    showAd(TAG, bottomBox, adPosition + 2, inflater, adList, currPage, exhibitionName,
                            mcAdHelper);
                }
            }
            /*
             *非首页
             */
            else {
                 /*
                  *头部广告
                  */
                if (listViewItem % pageSize != 0 && listViewItem % (pageSize / 2) == 0
                        && listViewItem < pageSize * currPage) {

                    // Head ads on later pages sit at half-page points that are not page starts.
                    // With pageSize 10 on page 2, item 15 qualifies (15%10=5, 15%5=0, 15<20) and
                    // gets slot p+1; items 10 and 20 do not.
                    showAd(TAG, headBox, adPosition + 1, inflater, adList, currPage, exhibitionName,
                            mcAdHelper);

                }
                /*
                 *底部广告
                 */
                else {
                    // listViewItem is compared with the running total, so it is an index across
                    // all loaded pages. With sizes {1:10, 2:10}, page 2's bottom ad goes on item
                    // 19, and only if page 2 has at least pageSize items.
                    if (listViewItem == (lastPageContentSize - 1) && currPageContentSize >= pageSize) {
                        // Same bottom slot p+2 as on the first page.
                        showAd(TAG, bottomBox, adPosition + 2, inflater, adList, currPage, exhibitionName,
                                mcAdHelper);
                    }
                }
            }

        }

    }
    //******************************************************************

    //*************************展示2个广告******************************

    public static void show2Ad(Activity activity, RelativeLayout headBox, RelativeLayout bottomBox,
                               AdExhibitionModel exhibitionModel) {

        // Same unpacking as show3Ad; only the routing below differs.
        show2Ad(activity, headBox, bottomBox, exhibitionModel.getAdPosition(), exhibitionModel.getInflater(),
                exhibitionModel.getAdList(), exhibitionModel.getExhibitioinName(), exhibitionModel
                        .getMcAdHelper(),
                exhibitionModel.getListViewItem(), exhibitionModel.getPageContentSizes(),
                exhibitionModel.getPage(), exhibitionModel.getPageSize());

    }

    public static void show2Ad(String TAG, RelativeLayout headBox, RelativeLayout bottomBox,
                               AdExhibitionModel exhibitionModel) {

        show2Ad(TAG, headBox, bottomBox, exhibitionModel.getAdPosition(), exhibitionModel.getInflater(),
                exhibitionModel.getAdList(), exhibitionModel.getExhibitioinName(), exhibitionModel
                        .getMcAdHelper(),
                exhibitionModel.getListViewItem(), exhibitionModel.getPageContentSizes(),
                exhibitionModel.getPage(), exhibitionModel.getPageSize());

    }

    public static void show2Ad(Activity activity, RelativeLayout headBox, RelativeLayout bottomBox, int adPosition,
                               LayoutInflater inflater, List<AdModel> adList, String exhibitionName, MCAdHelper mcAdHelper,
                               int listViewItem, HashMap<Integer, Integer> pageContentSizes, int currPage, int pageSize) {

        if (activity != null) {
            String TAG = activity.toString();
            show2Ad(TAG, headBox, bottomBox, adPosition, inflater, adList, exhibitionName,
                    mcAdHelper, listViewItem, pageContentSizes, currPage, pageSize);
        }
    }

    public static void show2Ad(String TAG, RelativeLayout headBox, RelativeLayout bottomBox, int adPosition,
                               LayoutInflater inflater, List<AdModel> adList, String exhibitionName, MCAdHelper mcAdHelper,
                               int listViewItem, HashMap<Integer, Integer> pageContentSizes, int currPage, int pageSize) {

        headBox.removeAllViews();
        bottomBox.removeAllViews();

        if (adList != null && !adList.isEmpty()) {

            // Same precondition as in show3Ad: currPage must be a key of pageContentSizes.
            int currPageContentSize = pageContentSizes.get(currPage);

            int lastPageContentSize = getLastPageContentSize(pageContentSizes, currPage);

            /*
             *如果是第一页
             */
            if (currPage == 1) {
                 /*
                  * 如果是第一个item添加头部广告
                  */
                if (listViewItem == 0) {

                    // Only item 0 of the first page gets a head ad, in slot p since 0/(pageSize/2)
                    // is 0. pageSize must still be at least 2 for that division.
                    showAd(TAG, headBox, adPosition + listViewItem / (pageSize / 2), inflater, adList,
                            currPage, exhibitionName, mcAdHelper);

                }
                 /*
                  *如果到尾部items添加尾部广告
                  */
                else if (listViewItem == currPageContentSize - 1 && currPageContentSize >= pageSize) {

                    // The two-ad layout uses slot p+1 for the bottom, where show3Ad uses p+2.
                    showAd(TAG, bottomBox, adPosition + 1, inflater, adList, currPage, exhibitionName,
                            mcAdHelper);
                }
            }
            /*
             *非首页，不加头部广告
             */
            else {

                /*
                 *尾部广告
                 */
                if (listViewItem == (lastPageContentSize - 1) && currPageContentSize >= pageSize) {
                    // Later pages get no head ad. The bottom ad goes on the last item of all
                    // loaded pages, e.g. item 19 for sizes {1:10, 2:10}, when the current page is
                    // full.
                    showAd(TAG, bottomBox, adPosition + 1, inflater, adList, currPage, exhibitionName,
                            mcAdHelper);
                } else {
                    // Every other item on later pages hides both boxes. On page 1, non-ad items
                    // only get cleared boxes; showAd makes a box visible again when it next places
                    // an ad.
                    headBox.setVisibility(View.GONE);
                    bottomBox.setVisibility(View.GONE);
                }
            }

        }

    }
    //******************************************************************

    private static int getLastPageContentSize(HashMap<Integer, Integer> pageConentSize, int currPage) {
        // Sums the sizes of pages currPage down to 1. For {1:10, 2:10, 3:4} and page 3 this gives
        // 24. A null map or a currPage below 1 gives 0, and each page in range must have an entry,
        // or unboxing throws.
        int size = 0;
        if (pageConentSize != null) {
            for (int i = currPage; i > 0; i--) {
                size += pageConentSize.get(i);
            }
        }
        return size;
    }



}
