/*
 * Switches the activity to local record mode (liveMode 1) and saves that as the quality mode. It
 * then drops to low resolution, restarts the preview, selects option 1, clicks the record button
 * and refreshes the controls.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;

import com.gardavik.image.StreamManager;
import com.gardavik.livevideo.config.AppConfig;

/**
 *  Switches to local record mode and starts recording
 *
 */
final class StartRecordConfirmListener implements DialogInterface.OnClickListener {
	StartRecordConfirmListener(MainActivity a) {
		super();
		activity = a;
	}

	final MainActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// switch to local record mode
		activity.liveMode = 1;
		AppConfig.setQualityMode(activity.liveMode);
		MainActivity.updateResolution(activity, false, false);
		StreamManager.getInstance().getCameraPreview().restartPreview();
		activity.optionList.setSelection(1);
		// The click comes after liveMode and resolution are set, so recording starts with them.
		activity.recordButton.performClick();
		MainActivity.refreshControls(activity);
	}
}
