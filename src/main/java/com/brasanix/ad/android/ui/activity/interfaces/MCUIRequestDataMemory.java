/*
 * Callback that receives a fetched ad list to keep in memory.
 */
package com.brasanix.ad.android.ui.activity.interfaces;

import com.brasanix.ad.android.model.AdModel;

import java.util.List;

public interface MCUIRequestDataMemory {

    public void saveAdToMemory(List<AdModel> newList);
}
