/*
 * Reports every size change to one optional listener, right after the parent class has handled it.
 */
package com.brasanix.base.android.ui.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The publish screen's root: it tells its listener when its size changes, as when the soft
 * keyboard opens or closes.
 */
public class MCResizeLayout extends RelativeLayout {

	private OnResizeListener onResizeListener;

	public MCResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener onResizeListener) {
		this.onResizeListener = onResizeListener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (onResizeListener != null) {
			// The listener receives both sizes to compare. For example, a height change from 1200
			// to 700 means the content lost 500 pixels, as when the keyboard opens. On the first
			// layout oldw and oldh are 0.
			onResizeListener.OnResize(w, h, oldw, oldh);
		}
	}

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}
}
