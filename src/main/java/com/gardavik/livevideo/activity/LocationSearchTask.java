/*
 * Location poll that reposts itself. While locationEnabled is set, each run starts LocationHelper
 * and ends the loop once a last location is known. Otherwise it reschedules itself after
 * GlobalConfig.bufferSize ms and alternates between two search icons on the button. If
 * locationEnabled is cleared, the next run does nothing and does not repost.
 */
package com.gardavik.livevideo.activity;

import com.gardavik.location.LocationHelper;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;

final class LocationSearchTask implements Runnable {
    final DirectBroadcastActivity activity;

    /**
     * Picks which of the two search icons shows next; it flips after each failed attempt.
     */
    private Boolean iconToggle;

    LocationSearchTask(DirectBroadcastActivity directActivity) {
        this.activity = directActivity;
        this.iconToggle = false;
    }

    @Override
    public final void run() {
        if (this.activity.locationEnabled) {
            // Success needs both a true result from start and a non-null last location.
            if (LocationHelper.start(this.activity, 60L, 50.0F) && LocationHelper.getLastLocation() != null) {
                this.activity.locationButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.location_on));
                this.activity.showToast(this.activity.getString(R.string.location_success));
                return;
            }
            this.activity.refreshHandler.postDelayed(this, GlobalConfig.bufferSize);
            if (this.iconToggle) {
                this.activity.locationButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.location_search1));
            } else {
                this.activity.locationButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.location_search));
            }
            this.iconToggle = (!this.iconToggle);
        }
    }
}
