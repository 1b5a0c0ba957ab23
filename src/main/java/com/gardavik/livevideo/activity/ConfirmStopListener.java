/*
 * Dialog button handler that closes all streams held by the StreamManager singleton, whichever
 * dialog or button index triggers it.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;

import com.gardavik.image.StreamManager;

final class ConfirmStopListener implements DialogInterface.OnClickListener {
    final DirectBroadcastActivity activity;

    ConfirmStopListener(DirectBroadcastActivity directActivity) {
        this.activity = directActivity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        StreamManager.getInstance().closeAll();
    }
}
