/*
 * Passes a click to DirectBroadcastActivity.handleStartClick, whichever view was clicked, so all
 * start handling stays in that method.
 */
package com.gardavik.livevideo.activity;

import android.view.View;

final class StartClickListener implements View.OnClickListener {
    final DirectBroadcastActivity activity;

    StartClickListener(DirectBroadcastActivity directActivity) {
        this.activity = directActivity;
    }

    public final void onClick(View view) {
        this.activity.handleStartClick();
    }
}
