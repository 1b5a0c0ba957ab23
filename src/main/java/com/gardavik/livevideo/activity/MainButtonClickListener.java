/*
 * Single click handler for the main camera screen's buttons, dispatched on the view id. The record
 * button drives activity.recordState together with inCall. The other cases take a photo, open
 * sharing, toggle the resolution, pause or resume, open local videos, and step through a
 * two-screen guide overlay.
 */
package com.gardavik.livevideo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.gardavik.image.StreamManager;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;

/**
 *  The event handle if click a button on the MainActivity
 *
 */
final class MainButtonClickListener implements View.OnClickListener {
	MainButtonClickListener(MainActivity a) {
		super();
		activity = a;
	}

	final MainActivity activity;

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.take_photo_button:
			MainActivity.takePhoto(activity);
			break;

		case R.id.button2:
			// From state 0, a nonzero liveMode or pending orders starts live at once with the
			// bottom bar and title locked; otherwise the state becomes 2 and the share dialog
			// decides what follows.
			if (activity.recordState == 0) {
				if (activity.liveMode != 0
						|| (activity.pendingOrders != null && activity.pendingOrders
								.size() > 0)) {
					activity.bottomBar.setVisibility(View.INVISIBLE);
					activity.titleView.setClickable(false);
					activity.inCall = true;
					MainActivity.startLive(activity);
				} else {
					activity.recordState = 2;
					activity.inCall = false;
					MainActivity.openShare(activity);
				}
			} else if (activity.recordState == 1
					|| activity.recordState == 2) {
				// States 1 and 2 both end the recording and restore the bottom bar and the title's
				// click handling.
				MainActivity.finishRecording(activity);
				activity.bottomBar.setVisibility(View.VISIBLE);
				activity.titleView.setClickable(true);
				activity.titleView.setOnClickListener(activity.tabClickListener);
			} else {
				Log.e("main", "current application status is error");
			}
			break;

		case R.id.sms_button:
			MainActivity.openShare(activity);
			break;

		case R.id.resolution:
			activity.highResolution = !activity.highResolution;
			MainActivity.updateResolution(activity, activity.highResolution,
					true);
			// The preview restarts so the new resolution takes effect.
			StreamManager.getInstance().getCameraPreview().restartPreview();
			break;

		case R.id.pause_button:
			// State 1 pauses and shows the start icon, state 2 resumes and shows the pause icon;
			// state 0 does nothing.
			if (activity.recordState == 1) {
				activity.pauseRecording();
				activity.pauseButton
						.setBackgroundResource(R.drawable.camera_btn_start);
			} else if (activity.recordState == 2) {
				activity.resumeRecording();
				activity.pauseButton
						.setBackgroundResource(R.drawable.camera_btn_pause);
			}
			break;

		case R.id.storebutton:
			// exitPending takes priority and closes the activity; in any nonzero record state the
			// button does nothing.
			if (activity.exitPending) {
				activity.finish();
			} else if (activity.recordState == 0) {
				Intent lvintent = new Intent(activity,
						MainFragmentActivity.class);
				lvintent.putExtra("POS", 3);
				lvintent.putExtra("POS_POS", 0);
				lvintent.putExtra("updateLocalVideo", true);
				activity.startActivity(lvintent);
			}
			break;

		case R.id.mengban1_switch_camera:
			activity.guideMask.setVisibility(View.GONE);
			activity.guideMaskSecond.setVisibility(View.VISIBLE);
			// Camera.getNumberOfCameras exists only from API 9, so the version check must stay
			// first; checking the button runs any checked-change listener on it when its state
			// changes.
			if (Build.VERSION.SDK_INT >= 9 && Camera.getNumberOfCameras() > 1) {
				activity.switchCameraButton.setChecked(true);
			}
			break;

		case R.id.mengban2_button2:
			activity.guideMask.setVisibility(View.GONE);
			activity.guideMaskSecond.setVisibility(View.GONE);
			activity.guideButton.setClickable(true);
			activity.guideButton.setEnabled(true);
			// Trigger start to record
			activity.recordButton.performClick();
			// Records the current app version under guideVersion once the guide finishes; commit
			// writes synchronously.
			if (GlobalConfig.appVersion != null) {
				SharedPreferences.Editor editor = activity.preferences.edit();
				editor.putString("guideVersion", GlobalConfig.appVersion);
				editor.commit();
			}
			break;
		}
	}
}
