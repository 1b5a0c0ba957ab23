/*
 * StatsObserver that turns each received stats report into one text line listing its name/value
 * pairs.
 */
package com.gardavik.livevideo.utils;

import org.webrtc.StatsObserver;
import org.webrtc.StatsReport;

final class StatsLogger implements StatsObserver {
    final CallSession owner;

    StatsLogger(CallSession owner_) {
        owner = owner_;
    }

    @Override
    public final void onComplete(StatsReport reports[]) {
        // Report i gives reports[i] followed by ;name=value for each value, so two values give
        // reports[0];a=1;b=2. An empty array produces no lines.
        for(int i = 0; i < reports.length; i++) {
            String message = (new StringBuilder()).append("reports[").append(i).append("]").toString();
            for(int j = 0; j < reports[i].values.length; j++) {
                message = (new StringBuilder()).append(message).append(";").toString();
                message = (new StringBuilder()).append(message).append(reports[i].values[j].name).toString();
                message = (new StringBuilder()).append(message).append("=").toString();
                message = (new StringBuilder()).append(message).append(reports[i].values[j].value).toString();
            }
        }
    }
}
