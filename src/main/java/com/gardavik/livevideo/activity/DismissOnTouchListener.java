/*
 * Cancels the photo dialog shown by PhotoPreviewClickListener as soon as its image layout is
 * touched.
 */
package com.gardavik.livevideo.activity;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

final class DismissOnTouchListener implements View.OnTouchListener {
	
	final PhotoPreviewClickListener parent;
	
	final AlertDialog dialog;
	
	DismissOnTouchListener(PhotoPreviewClickListener parent, AlertDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		dialog.cancel();
		// Returning false leaves the touch event unconsumed, so the view can still handle it after
		// the dialog is cancelled.
		return false;
	}
}
