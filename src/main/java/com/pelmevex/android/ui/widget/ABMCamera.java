/*
 * Turns a view about its horizontal centre line in perspective, giving one half of a flip that a
 * caller runs as the first-half instance followed by the second-half one; the angle moves linearly
 * between the two bounds.
 */
package com.pelmevex.android.ui.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * One half of a flip about the view's horizontal axis: the first half turns the view away (0 to
 * 90 degrees), the second half turns it back in (-90 to 0 degrees).
 */
public class ABMCamera extends Animation {

	private final float fromDegrees;
	private final float toDegrees;
	private float centerX;
	private float centerY;
	private Camera camera;

	public ABMCamera(boolean firstHalf) {
		fromDegrees = firstHalf ? 0 : -90;
		toDegrees = firstHalf ? 90 : 0;
		setDuration(200);
		// Only the first half keeps its end state, so the view stays edge-on at 90 degrees instead
		// of snapping back before the second half starts.
		setFillAfter(firstHalf);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		centerX = width / 2f;
		centerY = height / 2f;
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateX(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// Camera rotates about the origin, so shifting by minus the centre first and back
		// afterwards makes the turn pivot on the view's centre.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
