/*
 * Reloads the profile when the retry view is tapped, using VtcProfile.retryLoadProfile.
 */
package com.gardavik.livevideo.activity;

import android.view.View;

final class ProfileRetryListener implements View.OnClickListener {
    final VtcProfile profile;

    ProfileRetryListener(VtcProfile paramVTabActivity) {
        this.profile = paramVTabActivity;
    }

    public final void onClick(View paramView) {
        VtcProfile.retryLoadProfile(this.profile);
    }
}
