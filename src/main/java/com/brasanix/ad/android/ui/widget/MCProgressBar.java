/*
 * Shows a spinning view. show makes it visible and starts an endless rotation. hide stops the
 * rotation and then removes the view from layout, so each show starts a fresh animation.
 */
package com.brasanix.ad.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * A loading mark: its background turns while it is shown.
 */
public class MCProgressBar extends View {

    public MCProgressBar(Context context) {
        super(context);
    }

    public MCProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // The rotation turns about the view's own centre, 0.5 of its width and height.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        // One turn per second, repeated forever; the linear interpolator keeps the speed even.
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    public void hide() {
        // The animation is cleared first, so it does not keep running once the view is gone.
        clearAnimation();
        setVisibility(View.GONE);
    }
}
