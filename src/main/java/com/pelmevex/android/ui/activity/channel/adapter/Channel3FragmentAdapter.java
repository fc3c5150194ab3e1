/*
 * Supplies Channel3Fragment instances for the base adapter's pages; the counting, page numbering
 * and rebuilding after a refresh all stay in BaseChannelFragmentAdapter.
 */
package com.pelmevex.android.ui.activity.channel.adapter;

import android.support.v4.app.FragmentManager;

import com.pelmevex.android.ui.activity.channel.fragment.BaseChannelFragment;
import com.pelmevex.android.ui.activity.channel.fragment.Channel3Fragment;

public class Channel3FragmentAdapter extends BaseChannelFragmentAdapter {

	public Channel3FragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	protected BaseChannelFragment newFragment() {
		return Channel3Fragment.newInstance();
	}
}
