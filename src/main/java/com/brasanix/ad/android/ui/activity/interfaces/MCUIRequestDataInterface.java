/*
 * Declares the callbacks a screen implements to prepare, fetch and show list data; the fetch step
 * gets the requested size and the list already shown.
 */
package com.brasanix.ad.android.ui.activity.interfaces;

import java.util.List;

/**
 * 分别对应 AysncTask的三个方法：onPreExecute，doInBackground， onPostExecute
 *
 */
public interface MCUIRequestDataInterface {

    public void initDataOnPreExecute();

    /**
     * 从服务器或者本地获取数据
     *
     * @param size
     * @param currentList
     */
    public void getDataDoInBackground(int size, List currentList);

    /**
     * 数据有变化时，更新ui
     *
     */
    public void updateDataOnPostExecute(List newList);
}
