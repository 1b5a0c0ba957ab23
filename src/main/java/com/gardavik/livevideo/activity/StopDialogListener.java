/*
 * Dialog handler that closes every stream through the StreamManager singleton, whichever button
 * was pressed.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;

import com.gardavik.image.StreamManager;

final class StopDialogListener implements DialogInterface.OnClickListener {
	StopDialogListener(MainActivity a) {
		super();
		activity = a;
	}

	final MainActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		StreamManager.getInstance().closeAll();
	}
}
