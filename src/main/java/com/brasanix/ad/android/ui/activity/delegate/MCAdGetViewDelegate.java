package com.brasanix.ad.android.ui.activity.delegate;

import com.brasanix.ad.android.model.AdModel;

import java.util.List;

/**
 * 广告页面代理类
 */

public interface MCAdGetViewDelegate {

	/**
	 * 返回广告View
	 */
	public void updateMCAdView(List<AdModel> adList);

}
