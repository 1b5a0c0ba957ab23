/*
 * Cancels the given picture download task, with thread interruption, when the user cancels its
 * progress dialog.
 */
package com.gardavik.livevideo.upload;

import android.content.DialogInterface;

final class DownloadCancelListener implements DialogInterface.OnCancelListener {
	final OriginalPicDownloadTask task;

	DownloadCancelListener(OriginalPicDownloadTask downloadTask) {
		task = downloadTask;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
