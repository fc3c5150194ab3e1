package com.brasanix.base.android.ui.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * The forum's loading indicator: an image that turns while shown.
 */
public class MCProgressBar extends ImageView {

	public MCProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void show() {
		setVisibility(View.VISIBLE);
		RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1000);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setInterpolator(new LinearInterpolator());
		startAnimation(animation);
	}

	public void stop() {
		clearAnimation();
	}

	public void hide() {
		stop();
		setVisibility(View.GONE);
	}
}
