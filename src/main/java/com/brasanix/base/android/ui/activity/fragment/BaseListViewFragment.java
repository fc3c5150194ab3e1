/*
 * Gives list fragments a scroll listener that frees distant row pictures once scrolling stops.
 * onScroll only records the visible window; onScrollStateChanged uses it on idle to work out a
 * window to keep, and asks getImageURL for the URLs before and after it. The subclass maps row
 * ranges to URLs, and the asyncTaskLoaderImage of the base recycles them.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.widget.AbsListView;
import android.widget.ListView;

import com.pelmevex.android.ui.widget.pulltorefresh.PullToRefreshListView;

import java.util.List;

/**
 * Base for the forum's list fragments. Its scroll listener, once the list comes to rest, drops the
 * pictures of the rows more than a screen away from the visible ones; getImageURL names the
 * pictures of the rows from start (inclusive) to end (exclusive).
 */
public abstract class BaseListViewFragment extends BaseFragment {

	protected PullToRefreshListView.OnScrollListener listOnScrollListener = new PullToRefreshListView.OnScrollListener() {

		// These hold the last values seen by onScroll, because onScrollStateChanged is not given
		// the visible range.
		private int firstVisibleItem;
		private int visibleItemCount;

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			this.firstVisibleItem = firstVisibleItem;
			this.visibleItemCount = visibleItemCount;
		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState != SCROLL_STATE_IDLE) {
				return;
			}
			ListView listView = (ListView) view;
			// Header and footer views are taken off, so rows and firstRow count only adapter rows,
			// as getImageURL expects.
			int rows = listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
			int firstRow = firstVisibleItem - listView.getHeaderViewsCount();
			// For example, with 1 header, firstVisibleItem 11, visibleItemCount 5 and 50 rows:
			// firstRow is 10, keepStart is 5 and keepEnd is min(50, 20) = 20. Pictures of rows 0
			// to 4 and 20 to 49 are then recycled.
			int keepStart = Math.max(0, firstRow - visibleItemCount);
			// The outer max keeps keepEnd at least keepStart, so the second range is never
			// inverted even when firstRow is near the end.
			int keepEnd = Math.max(keepStart, Math.min(rows, firstRow + 2 * visibleItemCount));
			asyncTaskLoaderImage.recycleBitmaps(getImageURL(0, keepStart));
			asyncTaskLoaderImage.recycleBitmaps(getImageURL(keepEnd, rows));
		}
	};

	/**
	 * Ranges are half-open and may be empty, for example (0, 0) when the list is at its top.
	 */
	protected abstract List<String> getImageURL(int start, int end);
}
