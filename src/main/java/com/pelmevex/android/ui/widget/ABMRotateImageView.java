/*
 * Runs a looping rotation on an ImageView; rotate() builds the animation and starts it on the view
 * itself.
 */
package com.pelmevex.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Loading indicator: an image that turns around its centre without end once rotate() is called.
 */
public class ABMRotateImageView extends ImageView {

	public ABMRotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void rotate() {
		// The pivot is half the width and half the height of the view itself, and the linear
		// interpolator keeps the speed even at one full turn per second, with no slowing where one
		// turn meets the next.
		RotateAnimation animation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1000);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setInterpolator(new LinearInterpolator());
		startAnimation(animation);
	}
}
