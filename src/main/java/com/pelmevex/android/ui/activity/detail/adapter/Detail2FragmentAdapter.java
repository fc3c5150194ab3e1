package com.pelmevex.android.ui.activity.detail.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelmevex.android.model.InfoTopicModel;
import com.pelmevex.android.ui.activity.detail.fragment.Detail2Fragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The article pages of the detail screen, one Detail2Fragment an article of the list. The list is
 * the board's live list, so articles loaded later become pages too. getItem gives the page made
 * before for a position, so the screen reaches the fragment it shows.
 */
public class Detail2FragmentAdapter extends FragmentPagerAdapter {

	private List<InfoTopicModel> infoTopicList;
	private Map<Integer, Detail2Fragment> fragmentMap = new HashMap<Integer, Detail2Fragment>();

	public Detail2FragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setInfoTopicList(List<InfoTopicModel> infoTopicList) {
		this.infoTopicList = infoTopicList;
	}

	@Override
	public int getCount() {
		return infoTopicList.size();
	}

	@Override
	public Detail2Fragment getItem(int position) {
		Detail2Fragment fragment = fragmentMap.get(position);
		if (fragment == null) {
			fragment = Detail2Fragment.newInstance();
			fragment.setInfoTopicModel(infoTopicList.get(position));
			fragmentMap.put(position, fragment);
		}
		return fragment;
	}
}
