/*
 * Moves the pager of BlessSortDetailsActivity to page index 1 for any message it receives, unless
 * the activity is finishing. The activity is held through a WeakReference, so queued messages do
 * not keep it reachable.
 */
package com.gardavik.livevideo.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

final  class BlessSortHandler extends Handler {
    private final WeakReference activityRef;

    public BlessSortHandler(BlessSortDetailsActivity activity) {
        activityRef = new WeakReference(activity);
    }

    public final void handleMessage(Message msg) {
        // get() returns null once the activity has been collected, and the message is then
        // ignored.
        BlessSortDetailsActivity a = (BlessSortDetailsActivity)activityRef.get();
        if (a != null) {
            if (a.isFinishing()){
                Log.e("BlessSortDetailsActivity",
                        "tab activity is finished, return");
            }else{
                a.viewPager.setCurrentItem(1);
            }
        }
    }
}
