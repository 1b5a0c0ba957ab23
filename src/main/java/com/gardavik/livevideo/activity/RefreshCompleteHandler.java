package com.gardavik.livevideo.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.gardavik.livevideo.view.PullToRefreshListView;

// Delayed fallback that stops the refresh / load-more indicator of a list if its load did not finish in time.
final class RefreshCompleteHandler extends Handler {
    final MyVideoActivity activity;

    RefreshCompleteHandler(MyVideoActivity a) {
        this.activity = a;
    }

    public final void handleMessage(Message msg) {
        // Messages arrive up to 10 s after posting, so a finishing activity is skipped.
        if (activity.isFinishing()) {
            Log.e("MyVideoActivity",
                    "tab activity is finished, return");
            return;
        }
        // msg.obj must be a PullToRefreshListView. Code 123 ends a refresh, 124 a load-more, and
        // others are ignored.
        PullToRefreshListView p = (PullToRefreshListView) msg.obj;
        switch (msg.what) {
        case 123:
            p.onRefreshComplete();
            break;
        case 124:
            p.onLoadMoreComplete();
            break;
        default:
            break;
        }
    }
}
