/*
 * Supplies Channel1Fragment instances for the base adapter's pages; the counting, page numbering
 * and rebuilding after a refresh all stay in BaseChannelFragmentAdapter.
 */
package com.pelmevex.android.ui.activity.channel.adapter;

import android.support.v4.app.FragmentManager;

import com.pelmevex.android.ui.activity.channel.fragment.BaseChannelFragment;
import com.pelmevex.android.ui.activity.channel.fragment.Channel1Fragment;

public class Channel1FragmentAdapter extends BaseChannelFragmentAdapter {

	public Channel1FragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	protected BaseChannelFragment newFragment() {
		return Channel1Fragment.newInstance();
	}
}
