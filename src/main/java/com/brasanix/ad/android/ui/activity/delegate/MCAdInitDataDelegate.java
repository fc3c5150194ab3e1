package com.brasanix.ad.android.ui.activity.delegate;

import java.util.List;

/**
 * 广告页面代理类
 */

public interface MCAdInitDataDelegate {

	/**
	 * initData的preExecute方法
	 */
	public void initDataOnPreExecute();

	/**
	 * getDataTask的doInBackground方法，用于在doInBackground获取数据时调用
	 * 
	 * @param add
	 * @param pageNo
	 */
	public void getDataDoInBackground(List<?> add, int pageNo);

	/**
	 * initData的postExecute方法，用于在postExecute更新数据集
	 * 
	 * @param add
	 */
	public void updateDataOnPostExecute(List<?> add);

}
