/*
 * Closes the portrait preview dialog on the first touch event it receives.
 */
package com.gardavik.livevideo.activity;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

final class PhotoPreviewTouchListener implements View.OnTouchListener {
    final AlertDialog dialog;
    final PhotoPreviewClickListener2 parent;

    PhotoPreviewTouchListener(PhotoPreviewClickListener2 paramPhotoPreviewClickListener, AlertDialog paramAlertDialog) {
        this.parent = paramPhotoPreviewClickListener;
        this.dialog = paramAlertDialog;
    }

    /**
     * Cancels on any action, including the first down event. Returning false leaves the event
     * unconsumed.
     */
    public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        this.dialog.cancel();
        return false;
    }
}
