/*
 * One checked-change handler is shared by several camera-screen toggles and dispatches on the
 * button id: camera switching, flash, the options menu and location tracking. Camera switching and
 * flash both read the current camera's facing from Camera.getCameraInfo. They keep the flash
 * button, the zoom bar and activity.flashOn consistent with that facing. The recorder is consulted
 * only when it is non-null.
 */
package com.gardavik.livevideo.activity;

import android.content.res.Configuration;
import android.hardware.Camera;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.gardavik.image.StreamManager;
import com.gardavik.location.LocationHelper;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;

final class ControlCheckedListener2 implements CompoundButton.OnCheckedChangeListener {

	ControlCheckedListener2(MainActivity a) {
		super();
		activity = a;
	}

	final MainActivity activity;

	@Override
	public final void onCheckedChanged(CompoundButton button,
			boolean isChecked) {
		switch (button.getId()) {
		case R.id.switch_camera:
			// switchCamera receives whether a recorder exists; a false result means the switch was
			// refused, so a toast is shown and the handler returns before any control changes.
			if (!StreamManager.getInstance().getCameraPreview()
					.switchCamera(activity.recorder != null)) {
				// Forbidden to switch the camera
				Toast.makeText(
						activity,
						activity.getString(R.string.switch_camera_forbidden),
						Toast.LENGTH_LONG).show();
				return;
			}

			// Only in portrait is the preview display orientation reapplied after the switch.
			if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				StreamManager.getInstance().getCameraPreview()
						.setDisplayOrientation();
			}

			int cameraId = StreamManager.getInstance().getCameraPreview()
					.getCameraId();
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, info);

			// An existing recorder is given the new camera's sensor orientation as its rotation.
			if (activity.recorder != null) {
				activity.recorder.setRotation(info.orientation);
			}

			// On the front camera the flash is shown off, made unclickable and zoom is hidden, but
			// flashOn itself is left alone, so switching back to the rear camera restores the
			// earlier flash choice.
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				activity.flashButton.setBackgroundDrawable(activity
						.getResources().getDrawable(R.drawable.btn_flashoff));
				// forbidden set flash
				activity.flashButton.setClickable(false);
				// Forbidden to zoom
				activity.zoomBar.setVisibility(View.INVISIBLE);
				activity.switchCameraButton.setBackgroundDrawable(activity
						.getResources().getDrawable(
								R.drawable.btn_switchcamera));
			} else {
				activity.switchCameraButton.setBackgroundDrawable(activity
						.getResources().getDrawable(
								R.drawable.btn_switchcamera));
				activity.flashButton.setClickable(true);

				// "torch" and "off" are the Camera.Parameters flash mode values for continuous
				// light and no light.
				if (activity.flashOn) {
					activity.flashButton.setBackgroundDrawable(activity
							.getResources().getDrawable(R.drawable.btn_flashon));
					StreamManager.getInstance().getCameraPreview()
							.setFlashMode("torch");
				} else {
					activity.flashButton.setBackgroundDrawable(activity
							.getResources()
							.getDrawable(R.drawable.btn_flashoff));
					StreamManager.getInstance().getCameraPreview()
							.setFlashMode("off");
				}
				// Rear camera can zoom
				activity.zoomBar.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.flash_button:
			int cameraId1 = StreamManager.getInstance().getCameraPreview()
					.getCameraId();
			Camera.CameraInfo info2 = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId1, info2);
			// check current camera is front camera?
			if (info2.facing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
				if (isChecked) {
					activity.flashButton.setBackgroundDrawable(activity
							.getResources().getDrawable(R.drawable.btn_flashon));
					StreamManager.getInstance().getCameraPreview()
							.setFlashMode("torch");
					activity.flashOn = true;
				} else {
					activity.flashButton.setBackgroundDrawable(activity
							.getResources()
							.getDrawable(R.drawable.btn_flashoff));
					StreamManager.getInstance().getCameraPreview()
							.setFlashMode("off");
					activity.flashOn = false;
				}
			}
			break;

		case R.id.more_option:
			activity.openOptionsMenu();
			break;

		case R.id.imageButton3:
			if (isChecked) {
				activity.locationOn = true;
				DirectBroadcastActivity.toggleGps(activity);
				// The activity's locationPoll runnable first runs after GlobalConfig.bufferSize
				// milliseconds on locationHandler.
				activity.locationHandler.postDelayed(activity.locationPoll,
						GlobalConfig.bufferSize);
				MainActivity.showMessage(activity,
						activity.getString(R.string.location_open));
			} else {
				activity.locationOn = false;
				activity.locationButton.setBackgroundDrawable(activity
						.getResources().getDrawable(R.drawable.location_off));
				// Turning location off stops LocationHelper directly after clearing locationOn and
				// showing the off icon.
				LocationHelper.stop();
				MainActivity.showMessage(activity,
						activity.getString(R.string.location_close));
			}
			break;
		}
	}
}
