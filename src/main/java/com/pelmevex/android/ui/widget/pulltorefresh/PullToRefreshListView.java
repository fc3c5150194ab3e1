/*
 * Extends ListView with a pull-down header and a load-more footer button. Both only update their
 * own views and call the registered listeners, and the caller reports back through
 * onRefreshComplete and onBottomRefreshComplete. Touch events arm a pull only when the list starts
 * at its top. The refreshing flag, shared by touch handling and the refresh calls, blocks a new
 * pull until the current reload ends. The list is its own scroll listener: it shows a back-to-top
 * view and forwards scroll events to the listener given to setScrollListener.
 */
package com.pelmevex.android.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.base.forum.android.util.MCResource;

/**
 * A list that reloads when pulled down past its top and loads more through the button at its
 * bottom. The states of onBottomRefreshComplete: 0 more to load, 1 loading, 2 nothing at all,
 * 3 everything loaded.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public static final int BOTTOM_MORE = 0;
	public static final int BOTTOM_LOADING = 1;
	public static final int BOTTOM_NO_DATA = 2;
	public static final int BOTTOM_DONE = 3;

	/** How far, in pixels, the list is pulled down before it reloads. */
	private static final int PULL_DISTANCE = 80;

	private MCResource resource;
	private View headerView;
	private View headerLayout;
	private TextView headerText;
	private View headerProgress;
	private LinearLayout footerView;
	private Button footerButton;
	private ImageView backToTopView;
	private String nodataLabel;
	private boolean refreshing;
	/**
	 * -1 means the current gesture did not start at the top, so it can never count as a pull.
	 */
	private float downY = -1;
	private OnRefreshListener onRefreshListener;
	private OnBottomRefreshListener onBottomRefreshListener;
	private AbsListView.OnScrollListener scrollListener;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		resource = MCResource.getInstance(context);
		// The list is passed as parent only to get layout parameters; the view is added below as a
		// non-selectable header.
		headerView = LayoutInflater.from(context).inflate(resource.getLayoutId("pull_to_refresh_header"), this, false);
		headerLayout = headerView.findViewById(resource.getViewId("pull_to_refresh_layout"));
		headerText = (TextView) headerView.findViewById(resource.getViewId("pull_to_refresh_text"));
		headerProgress = headerView.findViewById(resource.getViewId("pull_to_refresh_progress"));
		// The header row stays in the list, but its content is hidden until a pull or a refresh
		// shows it.
		headerLayout.setVisibility(View.GONE);
		addHeaderView(headerView, null, false);
		footerView = new LinearLayout(context);
		footerButton = new Button(context);
		footerButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onBottomRefreshExt();
			}
		});
		footerView.addView(footerButton, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addFooterView(footerView, null, false);
		nodataLabel = resource.getString("no_data");
		onBottomRefreshComplete(BOTTOM_MORE);
		// Calling setOnScrollListener later would replace this listener, which would stop both the
		// back-to-top view and the forwarding; outside code goes through setScrollListener
		// instead.
		super.setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnBottomRefreshListener(OnBottomRefreshListener onBottomRefreshListener) {
		this.onBottomRefreshListener = onBottomRefreshListener;
	}

	public void setScrollListener(AbsListView.OnScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	/** Shows the header as reloading and tells the listener. */
	public void onRefresh() {
		onRefresh(true);
	}

	public void onRefresh(boolean notify) {
		refreshing = true;
		headerLayout.setVisibility(View.VISIBLE);
		headerProgress.setVisibility(View.VISIBLE);
		headerText.setText(resource.getString("doing_update"));
		// Scrolls to the top so the header that was just shown is on screen.
		setSelection(0);
		if (notify && onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	/** Shows the header as reloading while the caller reloads by itself. */
	public void onRefreshWithOutListener() {
		onRefresh(false);
	}

	public void onRefreshComplete() {
		refreshing = false;
		headerLayout.setVisibility(View.GONE);
	}

	/** Loads more, as the bottom button does. */
	public void onBottomRefreshExt() {
		// Disables the button first, so further taps cannot start a second load before the caller
		// sets the state again.
		onBottomRefreshComplete(BOTTOM_LOADING);
		if (onBottomRefreshListener != null) {
			onBottomRefreshListener.onRefresh();
		}
	}

	/**
	 * Example: BOTTOM_NO_DATA leaves the button shown but disabled, with the no-data label.
	 * BOTTOM_DONE hides it and keeps its old text. Any other value gives a visible, disabled
	 * button with its text unchanged.
	 */
	public void onBottomRefreshComplete(int state) {
		footerButton.setVisibility(state == BOTTOM_DONE ? View.GONE : View.VISIBLE);
		footerButton.setEnabled(state == BOTTOM_MORE);
		if (state == BOTTOM_MORE) {
			footerButton.setText(resource.getString("more"));
		} else if (state == BOTTOM_LOADING) {
			footerButton.setText(resource.getString("loading"));
		} else if (state == BOTTOM_NO_DATA) {
			footerButton.setText(nodataLabel);
		}
	}

	public void removeFooterLayout() {
		removeFooterView(footerView);
	}

	public void removePullToRefreshLayout() {
		removeHeaderView(headerView);
	}

	/** The view that shows once the list is scrolled down and takes it back to its top. */
	public void setBackToTopView(ImageView backToTopView) {
		this.backToTopView = backToTopView;
		backToTopView.setVisibility(View.GONE);
		backToTopView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setSelection(0);
			}
		});
	}

	public void setButtonNodataLabel(String label) {
		nodataLabel = label;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isPulled(event)) {
				headerLayout.setVisibility(View.VISIBLE);
				headerProgress.setVisibility(View.GONE);
				headerText.setText(resource.getString("release_update"));
			}
			break;
		case MotionEvent.ACTION_UP:
			// A release past the pull distance starts the reload; otherwise the header is hidden
			// again, unless a reload already shows it.
			if (isPulled(event)) {
				onRefresh();
			} else if (!refreshing) {
				headerLayout.setVisibility(View.GONE);
			}
			downY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (!refreshing) {
				headerLayout.setVisibility(View.GONE);
			}
			downY = -1;
			break;
		}
		// Always passes the event on, so normal scrolling still works during a pull.
		return super.onTouchEvent(event);
	}

	private boolean isPulled(MotionEvent event) {
		// Example: with downY at 100, a finger at 190 has moved 90 pixels and counts as a pull,
		// while at 180 the 80 pixels do not, because the distance must be exceeded. No pull counts
		// while refreshing, or once the header is no longer a child of this list.
		return !refreshing && downY >= 0 && headerView.getParent() == this && event.getY() - downY > PULL_DISTANCE;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (backToTopView != null) {
			// Shows once the rows scrolled past outnumber those on screen: with 8 visible, a first
			// visible row of 9 shows it and 8 hides it.
			backToTopView.setVisibility(firstVisibleItem > visibleItemCount ? View.VISIBLE : View.GONE);
		}
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnBottomRefreshListener {
		void onRefresh();
	}

	public interface OnScrollListener extends AbsListView.OnScrollListener {
	}
}
