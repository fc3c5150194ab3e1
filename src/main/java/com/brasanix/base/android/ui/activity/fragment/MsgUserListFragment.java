// Shell: its job comes with a later issue.
package com.brasanix.base.android.ui.activity.fragment;

import android.support.v4.app.Fragment;

/**
 * The private chats of the message screen.
 */
public class MsgUserListFragment extends Fragment {

	public void onRefresh() {
	}

	public void invalidateUserList() {
	}
}
