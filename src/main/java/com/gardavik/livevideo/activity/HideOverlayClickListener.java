/*
 * Toggles the activity's hideContainer overlay on click. A hidden or gone overlay is shown and the
 * progress timer is restarted with 100; a visible overlay is hidden and progressUpdater is
 * stopped.
 */
package com.gardavik.livevideo.activity;

import android.view.View;

final class HideOverlayClickListener implements View.OnClickListener {
    final Vtc365PlayerActivity activity;

    HideOverlayClickListener(Vtc365PlayerActivity vtc365playeractivity) {
        this.activity = vtc365playeractivity;

    }

    @Override
    public final void onClick(View view) {
        if (activity.hideContainer.getVisibility() == View.GONE
                || activity.hideContainer.getVisibility() == View.INVISIBLE) {
            activity.hideContainer.setVisibility(View.VISIBLE);
            activity.restartProgressTimer(100);
        } else {
            activity.hideContainer.setVisibility(View.INVISIBLE);
            activity.progressUpdater.stop();
        }
    }
}
