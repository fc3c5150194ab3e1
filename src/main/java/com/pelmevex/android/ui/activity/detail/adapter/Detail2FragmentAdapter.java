// Shell: its job comes with a later issue.
package com.pelmevex.android.ui.activity.detail.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelmevex.android.model.InfoTopicModel;

import java.util.List;

/**
 * The article pages of the detail screen.
 */
public class Detail2FragmentAdapter extends FragmentPagerAdapter {

	public Detail2FragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setInfoTopicList(List<InfoTopicModel> infoTopicList) {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Fragment getItem(int position) {
		return null;
	}
}
