/*
 * Feeds the detail pager one fragment per article. Each fragment is made by newFragment the first
 * time its position is asked for, then kept by position. Subclasses override only newFragment to
 * use another fragment type. setInfoTopicList must be called before the pager asks for a count,
 * because getCount reads the list without a null check.
 */
package com.pelmevex.android.ui.activity.detail.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelmevex.android.model.InfoTopicModel;
import com.pelmevex.android.ui.activity.detail.fragment.BaseDetailFragment;
import com.pelmevex.android.ui.activity.detail.fragment.Detail1Fragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The article pages of the detail screen, one Detail1Fragment an article of the list. The list is
 * the board's live list, so articles loaded later become pages too. getItem gives the page made
 * before for a position, so the screen reaches the fragment it shows.
 */
public class Detail1FragmentAdapter extends FragmentPagerAdapter {

	private List<InfoTopicModel> infoTopicList;
	/**
	 * Position → the fragment made for it. It is never cleared, so a position keeps its first
	 * fragment even if the list behind it changes order.
	 */
	private Map<Integer, BaseDetailFragment> fragmentMap = new HashMap<Integer, BaseDetailFragment>();

	public Detail1FragmentAdapter(FragmentManager fm) {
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
	public BaseDetailFragment getItem(int position) {
		BaseDetailFragment fragment = fragmentMap.get(position);
		if (fragment == null) {
			fragment = newFragment(infoTopicList.get(position));
			fragmentMap.put(position, fragment);
		}
		return fragment;
	}

	/** The page of an article. */
	protected BaseDetailFragment newFragment(InfoTopicModel infoTopicModel) {
		// The article is set right after the fragment is made, before the pager attaches it.
		Detail1Fragment fragment = Detail1Fragment.newInstance();
		fragment.setInfoTopicModel(infoTopicModel);
		return fragment;
	}
}
