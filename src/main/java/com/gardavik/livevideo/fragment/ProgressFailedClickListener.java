/*
 * Click listener for the upload failure dialog, which keeps nothing and does nothing on click.
 */
package com.gardavik.livevideo.fragment;

import android.content.DialogInterface;

final class ProgressFailedClickListener
		implements DialogInterface.OnClickListener {
	ProgressFailedClickListener(LocalVideoProgressHandler handler) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
