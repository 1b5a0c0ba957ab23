/*
 * Positive-button handler for VerifyRvidTask's "used" dialog: it dismisses both dialogs, opens the
 * task's url with a VIEW intent, then finishes the capture screen.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenUrlListener implements
        DialogInterface.OnClickListener {
final VerifyRvidTask task;
OpenUrlListener(VerifyRvidTask verifyRvidTask) {
    task = verifyRvidTask;
}
@Override
public final void onClick(DialogInterface dialog, int which) {
	task.activity.progressDialog.dismiss();
	dialog.dismiss();
	Intent intent = new Intent();
	intent.setAction("android.intent.action.VIEW");
	// Trimmed so whitespace around the scanned text stays out of the URI.
	Uri content_url = Uri.parse(task.url.trim());
	intent.setData(content_url);
	task.activity.startActivity(intent);
	task.activity.finish();
}
}
