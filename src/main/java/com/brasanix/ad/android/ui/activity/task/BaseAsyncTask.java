/*
 * Base for ad-list fetch tasks that take position lists and return ad models. It keeps a tag and a
 * refresh flag so subclasses can clear that tag's exhibition state after a refresh fetch.
 */
package com.brasanix.ad.android.ui.activity.task;

import android.os.AsyncTask;

import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.ui.widget.MCAdExhibition;

import java.util.List;

public abstract class BaseAsyncTask extends AsyncTask<List<Integer>, Void, List<AdModel>> {
    private String TAG;
    private boolean isRefresh;

    public BaseAsyncTask(String TAG, boolean isRefresh) {
        super();
        this.TAG = TAG;
        this.isRefresh = isRefresh;
    }

    /**
     * 刷新时清除该TAG的展示状态
     */
    protected void getMinPosition(List<Integer> dataList) {
        // Nothing is cleared for a normal load or for empty positions.
        if (dataList != null && !dataList.isEmpty() && isRefresh) {
            MCAdExhibition.adExhibitionStatusList.remove(TAG);
        }
    }

}
