/*
 * Drives the update flow of MainFragmentActivity. Message 12 builds the confirm dialog, whose
 * positive button hands off to UiDownloadListener. After that, 120 sizes the progress dialog, 121
 * advances it, and 122 dismisses it. Every message is ignored once the activity is finishing.
 */
package com.gardavik.livevideo.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.gardavik.livevideo.R;

/**
 * Update messages of MainFragmentActivity: 12 from VersionCheckThread asks to update; 120, 121
 * and 122 from FileDownloadThread give the size, the bytes so far, and a failure. The installer
 * opens once all bytes have arrived.
 */
final class UiHandler extends Handler {
	final MainFragmentActivity activity;
	/**
	 * The size from message 120 is kept so that later 121 messages can tell when the download is
	 * complete.
	 */
	int fileSize;

	UiHandler(MainFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		if (activity.isFinishing()) {
			Log.e("MainFragmentActivity", "main activity is finished, return");
			return;
		}
		switch (message.what) {
		case 12:
			String notes;
			// When no release notes are sent, the generic new-version text is shown instead.
			if (message.obj != null)
				notes = (String) message.obj;
			else
				notes = activity.getString(R.string.new_version);
			activity.loadingDialog = new AlertDialog.Builder(activity)
					.setTitle(activity.getString(R.string.version_update_title)).setMessage(notes)
					.setPositiveButton(activity.getString(R.string.confirm), new UiDownloadListener(activity))
					.setNegativeButton(activity.getString(R.string.cancel), null).create();
			activity.loadingDialog.show();
			break;
		case 120:
			// The progress dialog here is the one created by UiDownloadListener.
			fileSize = ((Integer) message.obj).intValue();
			activity.progressDialog.setMax(fileSize);
			break;
		case 121:
			int downloaded = ((Integer) message.obj).intValue();
			activity.progressDialog.setProgress(downloaded);
			// Only an exact match starts the install: with a size of 5000, progress 4999 waits and
			// progress 5000 dismisses the dialog and opens the installer.
			if (downloaded == fileSize) {
				activity.progressDialog.dismiss();
				TabMainActivity.installApk(activity);
			}
			break;
		case 122:
			// Of the cases that use the progress dialog, only this one checks it for null.
			if (activity.progressDialog != null)
				activity.progressDialog.dismiss();
			break;
		default:
			break;
		}
		super.handleMessage(message);
	}
}
