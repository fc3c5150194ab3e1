/*
 * Adds stop to the ad module's progress bar. Clearing the view's animation halts the turning,
 * while the view itself stays shown.
 */
package com.brasanix.base.android.ui.activity.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The forum's loading indicator: the ad module's turning mark, which can also be stopped where it
 * stands.
 */
public class MCProgressBar extends com.brasanix.ad.android.ui.widget.MCProgressBar {

	public MCProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void stop() {
		clearAnimation();
	}
}
