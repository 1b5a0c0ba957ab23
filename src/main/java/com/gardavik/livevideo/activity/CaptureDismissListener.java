/*
 * Calls restartPreviewAfterDelay(1) on the CaptureActivity when a dialog closes, but only while
 * resultHandled is false, so nothing restarts once a result has been handled.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;

final class CaptureDismissListener implements DialogInterface.OnDismissListener {
	
	final CaptureActivity activity;

	CaptureDismissListener(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialogInterface) {
		if (!activity.resultHandled) {
		    activity.restartPreviewAfterDelay(1L);
		}
	}

}
