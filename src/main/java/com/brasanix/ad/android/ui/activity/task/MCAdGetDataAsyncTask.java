/*
 * Fetches ads for a keyword and app key in the background and hands a non-empty result to a view
 * delegate on the main thread. The tag's exhibition state is cleared only when the fetch returned
 * ads, so an empty refresh keeps what is already shown.
 */
package com.brasanix.ad.android.ui.activity.task;

import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.ui.activity.delegate.MCAdGetViewDelegate;
import com.brasanix.ad.android.ui.activity.helper.MCAdHelper;

import java.util.List;

public class MCAdGetDataAsyncTask extends BaseAsyncTask {

    private MCAdGetViewDelegate getDataDelegate;
    private MCAdHelper mcAdHelper;
    private String keyWord;
    private String appKey;

    public MCAdGetDataAsyncTask(String TAG, boolean isRefresh, MCAdHelper mcAdHelper, MCAdGetViewDelegate getDataDelegate, String keyWord, String appKey) {
        super(TAG, isRefresh);
        this.mcAdHelper = mcAdHelper;
        this.getDataDelegate = getDataDelegate;
        this.keyWord = keyWord;
        this.appKey = appKey;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected List<AdModel> doInBackground(List<Integer>... params) {
        // Only the first position list is used, so execute must be given at least one.
        List<Integer> currentPosition = params[0];
        List<AdModel> newList = mcAdHelper.getAdList(currentPosition, keyWord, appKey);
        if (newList != null && newList.size() > 0) {
            getMinPosition(currentPosition);
        }
        return newList;
    }

    @Override
    protected void onPostExecute(List<AdModel> result) {
        // A null or empty result leaves the view untouched.
        if (result != null && result.size() > 0) {
            getDataDelegate.updateMCAdView(result);
        }
    }

}
