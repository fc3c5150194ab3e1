/*
 * Makes a new fragment per position through the subclass's newFragment and tells it its page. The
 * count comes from the board cache map, which must be set before the pager asks.
 */
package com.pelmevex.android.ui.activity.channel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brasanix.forum.android.model.BoardModel;
import com.pelmevex.android.ui.activity.channel.fragment.BaseChannelFragment;

import java.util.List;
import java.util.Map;

/**
 * Pages of a channel screen: one per page of boards, with an edge page before the first and after
 * the last.
 */
public abstract class BaseChannelFragmentAdapter extends FragmentPagerAdapter {

	private Map<Integer, List<BoardModel>> allBoardCacheMap;

	public BaseChannelFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setAllBoardCacheMap(Map<Integer, List<BoardModel>> allBoardCacheMap) {
		this.allBoardCacheMap = allBoardCacheMap;
	}

	protected abstract BaseChannelFragment newFragment();

	@Override
	public int getCount() {
		// Three pages of boards give five positions, 0 to 4, where 0 and 4 are the edge pages.
		return allBoardCacheMap.size() + 2;
	}

	@Override
	public Fragment getItem(int position) {
		BaseChannelFragment fragment = newFragment();
		// The raw position, edge pages included, so board page 1 sits at position 1.
		fragment.setCurrentPage(position);
		return fragment;
	}

	/** Every page is built again after a refresh, so it shows the boards now in the cache. */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
