/*
 * Grows a view's hit rect and hands it to the parent as a TouchDelegate.
 */
package com.brasanix.base.forum.android.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Widens the touch area of small buttons.
 */
public class MCTouchUtil {

	/**
	 * Lets touches up to the given dp around the view reach it, through its parent's touch
	 * delegate once the view is laid out.
	 */
	public static void createTouchDelegate(final View view, final int dp) {
		final View parent = (View) view.getParent();
		if (parent == null) {
			return;
		}
		// Posted so the hit rect is read after layout. For example, dp 10 at density 2.0 gives -20
		// px insets, which makes the rect 40 px wider and taller.
		parent.post(new Runnable() {
			public void run() {
				int px = (int) (dp * view.getResources().getDisplayMetrics().density);
				Rect rect = new Rect();
				view.getHitRect(rect);
				rect.inset(-px, -px);
				// A parent holds only one delegate, so a later call for a sibling replaces this
				// one.
				parent.setTouchDelegate(new TouchDelegate(rect, view));
			}
		});
	}
}
