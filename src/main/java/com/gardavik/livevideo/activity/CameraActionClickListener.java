/*
 * Maps clicks on the camera action screen to a capture mode: the two capture buttons store 1 or 2
 * in GlobalConfig.retryCount and set the activity's orderCaptured flag, then all three buttons
 * close the activity.
 */
package com.gardavik.livevideo.activity;

import android.view.View;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;

/**
 * 单击事件
 */
final class CameraActionClickListener implements View.OnClickListener {
	final CameraActionActivity activity;

	CameraActionClickListener(CameraActionActivity paramCameraActionActivity) {
		this.activity = paramCameraActionActivity;
	}

	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.capture_new_model:
			GlobalConfig.retryCount = 1;
			this.activity.orderCaptured = true;
			break;
		case R.id.capture_new_free:
			GlobalConfig.retryCount = 2;
			this.activity.orderCaptured = true;
			break;
		case R.id.cancle:
			break;
		// Clicks on any other view return here, so finish() is skipped and the screen stays open.
		default:
			return;
		}
		activity.finish();
	}
}
