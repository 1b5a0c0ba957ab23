/*
 * Cancel handler of the limit-details dialog, which reaches the activity through
 * LimitConfirmListener and LimitOptionsListener. It resets status to 0 unless the broadcast
 * started directly, and turns off saving when the session is a LiveStream, the same steps
 * LimitCancelListener takes.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;

import com.gardavik.live.LiveStream;

final class ShareCancelListener implements DialogInterface.OnClickListener {
    final LimitConfirmListener parent;

    ShareCancelListener(LimitConfirmListener parent) {
        this.parent = parent;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (!this.parent.parent.activity.directStart) {
            this.parent.parent.activity.status = 0;
        }
        if ((this.parent.parent.activity.broadcastSession != null)
                && ((this.parent.parent.activity.broadcastSession instanceof LiveStream))) {
            LiveStream localLiveStream = (LiveStream) this.parent.parent.activity.broadcastSession;
            localLiveStream.disableSave();
        }
    }
}
