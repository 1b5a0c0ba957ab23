/*
 * Cancel handler for the share dialog with the same effect as the limit dialog's cancel: it resets
 * recordState to 0 unless a call is active and calls disableSave when the recorder is a
 * LiveStream.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;

import com.gardavik.live.LiveStream;

/**
 *  Cancel on the share dialog
 *
 */
final class ShareCancelListener2 implements DialogInterface.OnClickListener {
	ShareCancelListener2(ShareCheckListener a) {
		super();
		owner = a;
	}

	final ShareCheckListener owner;

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		if (!owner.owner.activity.inCall) {
			owner.owner.activity.recordState = 0;
		}
		if (owner.owner.activity.recorder != null
				&& (owner.owner.activity.recorder instanceof LiveStream)) {
			((LiveStream) owner.owner.activity.recorder).disableSave();
		}
	}
}
