/*
 * Cancel handler for the limit dialog. Unless a call is active it resets recordState to 0, and
 * when the current recorder is a LiveStream it calls disableSave on it. It reaches the activity
 * through its owning ShareOptionClickListener.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;

import com.gardavik.live.LiveStream;

/**
 *  Cancel on the limit dialog
 *
 */
final class LimitCancelListener2 implements DialogInterface.OnClickListener {
	LimitCancelListener2(ShareOptionClickListener b) {
		super();
		owner = b;
	}

	final ShareOptionClickListener owner;

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		if (!owner.activity.inCall) {
			owner.activity.recordState = 0;
		}
		if (owner.activity.recorder != null
				&& (owner.activity.recorder instanceof LiveStream)) {
			((LiveStream) owner.activity.recorder).disableSave();
		}
	}
}
