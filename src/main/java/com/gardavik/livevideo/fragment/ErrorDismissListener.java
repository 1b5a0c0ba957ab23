/*
 * Handles the button of the empty-password error dialog. The click itself runs no code, and the
 * stored parent is never read.
 */
package com.gardavik.livevideo.fragment;

import android.content.DialogInterface;

final class ErrorDismissListener implements DialogInterface.OnClickListener {

	/**
	 * parent: watchPasswordConfirmListener instance
	 */
	final WatchPasswordConfirmListener parent;
	ErrorDismissListener(WatchPasswordConfirmListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// do nothing
	}

}
