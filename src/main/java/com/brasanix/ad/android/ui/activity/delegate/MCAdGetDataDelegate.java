package com.brasanix.ad.android.ui.activity.delegate;

import java.util.List;

/**
 * 广告页面代理类
 */

public interface MCAdGetDataDelegate {

	/**
	 * 获取当前页面内容集合
	 * 
	 * @return
	 */
	public List<?> getCurrentPageContentList();

}
