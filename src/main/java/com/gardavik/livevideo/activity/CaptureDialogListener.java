/*
 * When the capture dialog's button is clicked, closes the activity's progress dialog and the
 * clicked dialog, then starts UseGiftCardTask on the thread pool with the activity's vid and the
 * rvid taken from the URL.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;

final class CaptureDialogListener implements
		DialogInterface.OnClickListener {

	final CaptureActivity activity;
	final String url;
	CaptureDialogListener(CaptureActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.progressDialog.dismiss();
		dialog.dismiss();

		// The offset 6 is the length of "/rvid=", so a URL ending in "/rvid=42" gives the rvid
		// "42".
		String rvid = this.url.substring(this.url.lastIndexOf("/rvid=") + 6);

		new UseGiftCardTask(activity, (byte) 0)
				.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR,
						new String[] { "" + activity.vid, rvid });
		
	}
}
