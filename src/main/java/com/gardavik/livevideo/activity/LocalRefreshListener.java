/*
 * On pull-to-refresh of the local tab, starts LocalVideosLoadTask on the shared thread pool and
 * queues message 123. That message ends the refresh indicator after 10 s unless the task removes
 * it on completion.
 */
package com.gardavik.livevideo.activity;

import android.os.AsyncTask;
import android.os.Message;

import com.gardavik.livevideo.view.PullToRefreshListView.OnRefreshListener;

final class LocalRefreshListener implements OnRefreshListener {
    final MyVideoActivity activity;

    LocalRefreshListener(final MyVideoActivity a) {
        this.activity = a;
    }

    public final void onRefresh()  {
        (new LocalVideosLoadTask(activity)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
        // prepareLocalRefresh runs after the task has been started, so it may overlap with the
        // load.
        MyVideoActivity.prepareLocalRefresh(this.activity);
        final Message localMessage = Message.obtain();
        localMessage.what = 123;
        localMessage.obj = activity.localVideoList;
        MyVideoActivity.onlineHandler.sendMessageDelayed(localMessage, 10000L);
    }
}
