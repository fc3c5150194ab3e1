/*
 * Keeps Detail1FragmentAdapter's list, count and per-position fragment cache, and changes only the
 * factory so that each page is a Detail2Fragment for its article.
 */
package com.pelmevex.android.ui.activity.detail.adapter;

import android.support.v4.app.FragmentManager;

import com.pelmevex.android.model.InfoTopicModel;
import com.pelmevex.android.ui.activity.detail.fragment.BaseDetailFragment;
import com.pelmevex.android.ui.activity.detail.fragment.Detail2Fragment;

/**
 * The article pages of the detail screen of style 2: as Detail1FragmentAdapter's, one
 * Detail2Fragment an article.
 */
public class Detail2FragmentAdapter extends Detail1FragmentAdapter {

	public Detail2FragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	protected BaseDetailFragment newFragment(InfoTopicModel infoTopicModel) {
		Detail2Fragment fragment = Detail2Fragment.newInstance();
		// The article is given before the pager attaches the fragment.
		fragment.setInfoTopicModel(infoTopicModel);
		return fragment;
	}
}
