/*
 * Hosts the topic-list fragment in the layout's container and routes the back key to it. After the
 * screen is recreated, it reuses the fragment the manager already holds, so only one copy is ever
 * added.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.view.KeyEvent;

import com.brasanix.base.android.ui.activity.fragment.TopicListFragment;

import java.util.List;

/**
 * A board's topic list (extras boardId, boardName), the host of TopicListFragment.
 */
public class TopicListFragmentActivity extends BaseFragmentActivity {

	/**
	 * The fragment found in or added to the container. onKeyDown forwards to it, so initViews must
	 * have run before a key arrives.
	 */
	private TopicListFragment topicListFragment;

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_topic_list_fragment_activity"));
		topicListFragment = (TopicListFragment) getSupportFragmentManager()
				.findFragmentById(resource.getViewId("mc_forum_fragment"));
		// This is null on a first start. After recreation the manager restores the fragment
		// itself, and adding another would stack a second copy in the container.
		if (topicListFragment == null) {
			topicListFragment = new TopicListFragment();
			getSupportFragmentManager().beginTransaction()
					.add(resource.getViewId("mc_forum_fragment"), topicListFragment).commit();
		}
	}

	@Override
	protected void initWidgetActions() {
	}

	/** Back goes to the fragment: it closes its open box, else the screen. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			topicListFragment.onKeyDown(keyCode, event);
			// Returning true keeps the default back handling from finishing the screen, and leaves
			// that choice to the fragment.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected List<String> getAllImageURL() {
		return null;
	}
}
