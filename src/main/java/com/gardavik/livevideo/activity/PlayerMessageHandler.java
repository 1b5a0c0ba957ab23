/*
 * Handles messages posted to the player activity. what 5 hides the hideContainer overlay and stops
 * progressUpdater, what 3 finishes the activity, and other values do nothing.
 */
package com.gardavik.livevideo.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

final class PlayerMessageHandler extends Handler {
    final Vtc365PlayerActivity activity;

    PlayerMessageHandler(Vtc365PlayerActivity vtc365playeractivity) {
        this.activity = vtc365playeractivity;

    }

    @Override
    public final void handleMessage(Message message) {
        // Once the activity is finishing, every message is only logged and dropped, and the base
        // handling below is skipped too.
        if (activity.isFinishing()) {
            Log.e("player", "tab activity is finished, return");
        } else {
            switch (message.what) {
                case 5:
                    activity.hideContainer.setVisibility(View.INVISIBLE);
                    activity.progressUpdater.stop();
                    break;
                case 3:
                    activity.finish();
                    break;

                default:
            }
            super.handleMessage(message);
        }
    }
}
