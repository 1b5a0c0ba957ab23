/*
 * Negative-button handler for VerifyRvidTask's result dialog: it closes the progress and result
 * dialogs, then restarts the preview at once for another scan.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;

final class CancelRetryListener implements
        DialogInterface.OnClickListener {
final VerifyRvidTask task;

CancelRetryListener(VerifyRvidTask task) {
    this.task = task;
}
@Override
public final void onClick(DialogInterface dialog, int which) {
	task.activity.progressDialog.dismiss();
	dialog.dismiss();
	task.activity.restartPreviewAfterDelay(0L);
}
}
