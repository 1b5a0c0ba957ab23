/*
 * Closes the activity's progress dialog and the clicked dialog, then restarts the capture preview
 * with zero delay.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;

/**
 * 肯定
 */
final class DismissClickListener implements DialogInterface.OnClickListener {

	final CaptureActivity activity;

	DismissClickListener(CaptureActivity captureActivity) {
		activity = captureActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.progressDialog.dismiss();
		dialog.dismiss();
		activity.restartPreviewAfterDelay(0L);
	}
}
