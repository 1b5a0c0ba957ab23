/*
 * When VerifyRvidTask's result dialog is cancelled, closes both it and the progress dialog, but
 * does not restart the preview as the negative button does.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;

final class DialogCancelListener implements
        DialogInterface.OnCancelListener {
final VerifyRvidTask task;

DialogCancelListener(VerifyRvidTask task) {
    this.task = task;
}
@Override
public final void onCancel(DialogInterface dialog) {
	task.activity.progressDialog.dismiss();
	dialog.dismiss();
}
}
