/*
 * Calls sendLiveAck(false) on an AsyncTask worker thread, keeping the blocking HTTP POST off the
 * calling thread.
 */
package com.gardavik.live;

import android.os.AsyncTask;

final class DenyTask extends AsyncTask {
    final LiveAckSender sender;

    DenyTask(LiveAckSender sender) {

        this.sender = sender;
    }

    @Override
    final protected Object doInBackground(Object[] paramArrayOfParams) {
        return sender.sendLiveAck(false);
    }
}
