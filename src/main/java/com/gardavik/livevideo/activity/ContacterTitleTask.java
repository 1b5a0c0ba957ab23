/*
 * Builds the text for sharing a broadcast with a contact. It fetches the contact's reference code
 * into smsBody, then joins the first resource string, shared value 21, the second resource string
 * and that code into shareText.
 */
package com.gardavik.livevideo.activity;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;

final class ContacterTitleTask implements Runnable {
    final DirectBroadcastActivity activity;
    final String contacter;

    ContacterTitleTask(DirectBroadcastActivity directActivity, String contacter) {
        this.activity = directActivity;
        this.contacter = contacter;
    }

    @Override
    public final void run() {
        this.activity.smsBody = DirectBroadcastActivity.fetchRefCode(this.contacter);
        String baseUrl = (String) AppConfig.getSharedValue(21);
        this.activity.shareText = (this.activity.getResources().getString(R.string.direct_broadcast_to_contacter1)
                + baseUrl + this.activity.getResources().getString(R.string.direct_broadcast_to_contacter2) + this.activity.smsBody);
    }
}
