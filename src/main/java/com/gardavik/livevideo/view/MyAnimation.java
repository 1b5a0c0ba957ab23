/*
 * Spins the view one full turn about its vertical axis through a 3D camera, centred on the view,
 * while fading it in. The last frame is kept after the animation ends.
 */
package com.gardavik.livevideo.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

/** Turns the view once about its vertical centre line in 3 s (the caller sets no duration), fading it in. */
public class MyAnimation extends Animation {

	private int centerX;
	private int centerY;
	private final Camera camera = new Camera();

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		centerX = width / 2;
		centerY = height / 2;
		// The duration, fill and interpolator are set here on each initialize, which replaces
		// anything the caller set earlier.
		setDuration(3000);
		setFillAfter(true);
		setInterpolator(new LinearInterpolator());
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		Matrix matrix = t.getMatrix();
		camera.save();
		// The linear interpolator makes the angle grow evenly: at time 0.5 the view is at 180
		// degrees.
		camera.rotateY(360 * interpolatedTime);
		camera.getMatrix(matrix);
		camera.restore();
		// Moving the pivot to the view's centre and back keeps the rotation about the centre
		// instead of the left edge.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
		// Alpha rises from 0.1 to 1.0; halfway through it is 0.55.
		t.setAlpha(0.1f + 0.9f * interpolatedTime);
	}
}
