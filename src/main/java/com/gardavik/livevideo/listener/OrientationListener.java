/*
 * Turns accelerometer readings into a device rotation in whole degrees from 0 to 359 and posts it
 * to a Handler as message 130 in arg1, or -1 when the device lies too flat to tell.
 */
package com.gardavik.livevideo.listener;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

public final class OrientationListener implements SensorEventListener {

	public OrientationListener(final Handler handler) {
		this.handler = handler;
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public final void onSensorChanged(SensorEvent e) {
		float x = -e.values[SensorManager.DATA_X];
		float y = -e.values[SensorManager.DATA_Y];
		float z = -e.values[SensorManager.DATA_Z];
		float magnitude = x * x + y * y;
		// Don't trust the angle if the magnitude is small compared to the z
		// value
		float oneEightyOverPi = 57.29577957855f;
		int orientation = -1;
		// The squared in-plane component must be at least a quarter of z squared, so the in-plane
		// size is at least half of |z|; otherwise orientation stays -1.
		if (magnitude * 4 >= z * z) {
			float angle = (float) Math.atan2(-y, x) * oneEightyOverPi;
			// Example: raw values (0, 9.8, 0) give x=0 and y=-9.8, so atan2(9.8, 0) is 90 degrees
			// and orientation is 0. Raw (9.8, 0, 0) gives 180 degrees, so 90-180 is -90, which
			// normalizes to 270.
			orientation = 90 - Math.round(angle);
			// normalize to 0 - 359 range
			while (orientation >= 360) {
				orientation -= 360;
			}
			while (orientation < 0) {
				orientation += 360;
			}
		}
		if (handler != null) {
			handler.obtainMessage(130, orientation, 0).sendToTarget();
		}
	}

	private Handler handler = null;
}
