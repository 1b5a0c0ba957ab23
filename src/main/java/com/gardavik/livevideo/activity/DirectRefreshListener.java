/*
 * Reloads the direct list on pull-to-refresh. isLoading is cleared so VideoListLoadTask2 replaces
 * the items, the request runs on the shared thread pool, and message 123 is queued to end the
 * refresh indicator after 10 s unless the task removes it first.
 */
package com.gardavik.livevideo.activity;

import android.os.AsyncTask;
import android.os.Message;

import com.gardavik.livevideo.view.PullToRefreshListView.OnRefreshListener;

final class DirectRefreshListener implements OnRefreshListener {
    final MyVideoActivity activity;

    DirectRefreshListener(final MyVideoActivity a) {
        this.activity = a;
    }

    public final void onRefresh() {
        MyVideoActivity.prepareDirectRefresh(this.activity);
        this.activity.isLoading = false;
        final String url = MyVideoActivity.videoDirectToMeUrl + "?pageSize=" + 8;
        (new VideoListLoadTask2(activity, activity.directVideoList, activity.directVideos, activity.directVideoInfos, activity.tabHost.getCurrentTab(), activity.followHasMore)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"down", url});
        final Message localMessage = Message.obtain();
        localMessage.what = 123;
        localMessage.obj = activity.directVideoList;
        MyVideoActivity.onlineHandler.sendMessageDelayed(localMessage, 10000L);
        // finishDirectRefresh runs right after the task is started, not after it completes.
        MyVideoActivity.finishDirectRefresh(this.activity);
    }
}
