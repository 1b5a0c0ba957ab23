/*
 * Cancel handler of the viewing-limit dialog. It resets status to 0 when the broadcast was not
 * started directly, and turns off saving on the current session if it is a LiveStream. A null
 * session or one of another type is left as it is.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;

import com.gardavik.live.LiveStream;

final class LimitCancelListener implements DialogInterface.OnClickListener {
    final LimitOptionsListener parent;

    LimitCancelListener(LimitOptionsListener parent) {
        this.parent = parent;
    }

    public final void onClick(DialogInterface dialog, int which) {
    	if (!this.parent.activity.directStart) {
            this.parent.activity.status = 0;
        }
        if (this.parent.activity.broadcastSession != null
                && (this.parent.activity.broadcastSession instanceof LiveStream)) {
            LiveStream localLiveStream = (LiveStream) this.parent.activity.broadcastSession;
            localLiveStream.disableSave();
        }
    }
}
