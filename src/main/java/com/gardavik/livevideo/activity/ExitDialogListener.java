/*
 * Confirming the exit dialog raises the cancel flags of both upload thread classes, zeroes
 * MyVideoActivity.uploadSessionCount and then ends the process with System.exit(0).
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;

import com.gardavik.livevideo.upload.UploadFileThread;
import com.gardavik.livevideo.upload.UploadOfflineVideoThread;

final class ExitDialogListener implements DialogInterface.OnClickListener {
    final MyVideoActivity activity;

    ExitDialogListener(final MyVideoActivity a) {
        this.activity = a;
    }

    public final void onClick(DialogInterface dialog,int which) {
        UploadFileThread.cancelled = true;
        UploadOfflineVideoThread.cancelled = true;
        MyVideoActivity.uploadSessionCount = 0;
        System.exit(0);
    }

}
