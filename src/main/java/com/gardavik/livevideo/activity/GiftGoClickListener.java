package com.gardavik.livevideo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a scanned http(s) text with a VIEW intent and finishes the capture activity afterwards.
 */
final class GiftGoClickListener implements DialogInterface.OnClickListener {

	final CaptureActivity activity;
	final String url;

	GiftGoClickListener(CaptureActivity captureActivity, String url) {
		activity = captureActivity;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.progressDialog.dismiss();
		dialog.dismiss();
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())));
		activity.finish();
	}
}
