/*
 * When the share-mode list is cancelled, dismisses the activity's progress through
 * dismissProgress, but only while its shareMedia flag is set.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;

final class UploadCancelListener implements DialogInterface.OnCancelListener {
    final UploadClickListener listener;

    UploadCancelListener(UploadClickListener uploadClickListener) {
        this.listener = uploadClickListener;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if(listener.adapter.activity.shareMedia) {
            listener.adapter.activity.dismissProgress();
        }
    }
}
