/*
 * Starts the app update when the user confirms. It creates and shows a horizontal progress dialog,
 * then starts a FileDownloadThread that reports its size and progress to uiHandler.
 */
package com.gardavik.livevideo.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.upload.FileDownloadThread;

/**
 * Confirms the update of MainFragmentActivity: shows the progress dialog and downloads
 * apk/client.apk to external storage, reporting to the activity's uiHandler.
 */
final class UiDownloadListener implements DialogInterface.OnClickListener {
	final MainFragmentActivity activity;

	UiDownloadListener(MainFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The dialog is kept on the activity so that UiHandler can set its maximum, advance it and
		// dismiss it from the download messages.
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setTitle(activity.getString(R.string.downloading_title));
		activity.progressDialog.setMessage(activity.getString(R.string.wait_notice));
		activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		activity.progressDialog.show();
		// Shared value 21 is the server base address, the same base that ViewedNotifyTask posts
		// to.
		String url = "" + AppConfig.getSharedValue(21) + "apk/client.apk";
		new FileDownloadThread(activity.uiHandler, url, Environment.getExternalStorageDirectory().getPath()).start();
	}
}
