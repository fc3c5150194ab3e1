/*
 * Sets its layout and puts a new BoardListFragment in the layout's fragment box; it needs no data,
 * no listeners and no pictures released.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import com.brasanix.base.android.ui.activity.fragment.BoardListFragment;

import java.util.List;

/**
 * The forum's boards on a screen of their own, the host of BoardListFragment.
 */
public class BoardListFragmentActivity extends BaseFragmentActivity {

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_board_list_fragment_activity"));
		// Uses replace rather than add, so whatever the box already holds is swapped out.
		getSupportFragmentManager().beginTransaction()
				.replace(resource.getViewId("mc_forum_fragment"), new BoardListFragment()).commit();
	}

	@Override
	protected void initWidgetActions() {
	}

	@Override
	protected List<String> getAllImageURL() {
		return null;
	}
}
