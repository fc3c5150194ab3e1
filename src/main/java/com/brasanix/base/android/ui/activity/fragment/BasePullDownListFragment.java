/*
 * Adds pull-down reload to a fragment's ListView. initListView finds the list, adds a hidden
 * header and listens to touches. A drag that starts with the first row visible and moves down past
 * PULL_DISTANCE calls onHeadLoading and then onRefresh. The subclass must call endUpdate when its
 * load ends, because until then the loading flag blocks any further pull.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A forum fragment whose list (id mc_forum_lv, any ListView such as an ExpandableListView)
 * reloads when it is pulled down past its top: a header shows while it loads.
 */
public abstract class BasePullDownListFragment extends BaseFragment {

	/** How far, in pixels, the list is pulled down before it reloads. */
	private static final int PULL_DISTANCE = 80;

	protected ListView mListView;
	private View headerLayout;
	private TextView headerText;
	private boolean loading;
	/**
	 * -1 means the current gesture did not start with the list at its top, so it cannot trigger a
	 * reload.
	 */
	private float downY = -1;

	/** Finds the list in the fragment's view and puts the pull-down header on top of it. */
	protected void initListView(View view) {
		mListView = (ListView) view.findViewById(mcResource.getViewId("mc_forum_lv"));
		View header = LayoutInflater.from(activity).inflate(mcResource.getLayoutId("pull_to_refresh_header"), null);
		headerLayout = header.findViewById(mcResource.getViewId("pull_to_refresh_layout"));
		headerText = (TextView) header.findViewById(mcResource.getViewId("pull_to_refresh_text"));
		headerLayout.setVisibility(View.GONE);
		// The header is not selectable. It is added here, so initListView should run before an
		// adapter is set: older Android versions reject headers added after one.
		mListView.addHeaderView(header, null, false);
		mListView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Only a press made while position 0 (the header) is the first visible row can
					// start a pull.
					downY = mListView.getFirstVisiblePosition() == 0 ? event.getY() : -1;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// Only the start and end points count, not the path between them. For example,
					// a press at y 100 and a release at y 200 gives 100 > 80 and reloads, while a
					// release at 170 does not.
					if (!loading && downY >= 0 && event.getY() - downY > PULL_DISTANCE) {
						onHeadLoading();
						onRefresh();
					}
					// This resets on every release, so the next gesture needs its own qualifying
					// press.
					downY = -1;
				}
				// The listener returns false so the list still scrolls and handles clicks as
				// usual.
				return false;
			}
		});
	}

	/** Shows the header as loading. */
	protected void onHeadLoading() {
		loading = true;
		headerText.setText(mcResource.getStringId("doing_update"));
		headerLayout.setVisibility(View.VISIBLE);
	}

	/** Hides the header once the load is done. */
	protected void endUpdate() {
		// If this is never called after onRefresh, loading stays true and pulls are ignored from
		// then on.
		loading = false;
		headerLayout.setVisibility(View.GONE);
	}

	/** Reloads the list. */
	public abstract void onRefresh();
}
