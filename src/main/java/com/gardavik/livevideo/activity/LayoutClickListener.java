/*
 * Same overlay toggle as HideOverlayClickListener, with a console message first. Showing
 * hideContainer restarts the progress timer with 100, and hiding it stops progressUpdater.
 */
package com.gardavik.livevideo.activity;

import android.view.View;

final class LayoutClickListener implements View.OnClickListener {
    final Vtc365PlayerActivity activity;

    LayoutClickListener(Vtc365PlayerActivity vtc365playeractivity) {
        this.activity = vtc365playeractivity;

    }

    @Override
    public final void onClick(View view) {
        System.out.println("Inside mGone Click");
        // GONE and INVISIBLE both count as hidden, so either state leads to showing the overlay.
        if (activity.hideContainer.getVisibility() == View.INVISIBLE
                || activity.hideContainer.getVisibility() == View.GONE) {
            activity.hideContainer.setVisibility(View.VISIBLE);
            activity.restartProgressTimer(100);
        } else {
            activity.hideContainer.setVisibility(View.INVISIBLE);
            activity.progressUpdater.stop();
        }
    }
}
