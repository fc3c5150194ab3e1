/*
 * Keeps the pager position each channel page is given. Subclasses such as Channel1Fragment read it
 * in initData, so setCurrentPage must be called before that.
 */
package com.pelmevex.android.ui.activity.channel.fragment;

import com.pelmevex.android.ui.activity.BaseFragment;

/**
 * A page of a channel screen: currentPage is its place in the pager, where 0 and the last item
 * are the edge pages that snap back.
 */
public abstract class BaseChannelFragment extends BaseFragment {

	protected int currentPage;

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
}
