// Shell: its job comes with a later issue.
package com.pelmevex.android.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * A list that reloads when pulled down and loads more at its bottom.
 */
public class PullToRefreshListView extends ListView {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
	}

	public void setOnBottomRefreshListener(OnBottomRefreshListener onBottomRefreshListener) {
	}

	public void onRefresh() {
	}

	public void onRefreshComplete() {
	}

	public void onBottomRefreshExt() {
	}

	public void onBottomRefreshComplete(int state) {
	}

	public void removePullToRefreshLayout() {
	}

	public void setBackToTopView(ImageView backToTopView) {
	}

	public void setButtonNodataLabel(String label) {
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnBottomRefreshListener {
		void onRefresh();
	}
}
