package com.gardavik.livevideo.activity;

import android.os.AsyncTask;
import android.os.Message;

import com.gardavik.livevideo.view.PullToRefreshListView.OnRefreshListener;

/**
 * Pull-to-refresh handler for the online list. It reloads the first page and arms a timeout that
 * stops the spinner.
 */
final class OnRefreshUpListener implements OnRefreshListener {
    final MyVideoActivity activity;

    OnRefreshUpListener(final MyVideoActivity a) {
        this.activity = a;
    }

    public final void onRefresh() {
        this.activity.onlinePage = 1;
        // A cleared flag makes the load task replace the list contents instead of appending.
        this.activity.isLoading = false;
        final String url = MyVideoActivity.myVideoUrl + "?pageSize=" + 8 + "&current_tag=3";
        (new VideoListLoadTask2(activity, activity.onlineVideoList, activity.onlineVideos, activity.onlineVideoInfos, activity.tabHost.getCurrentTab(), activity.directHasMore)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"down", url});
        final Message localMessage = Message.obtain();
        localMessage.what = 123;
        localMessage.obj = activity.onlineVideoList;
        // Fallback: after 10 s, message 123 stops the refresh indicator unless the load task
        // removes it first.
        MyVideoActivity.onlineHandler.sendMessageDelayed(localMessage, 10000L);
        this.activity.directHasMore = false;
    }
}
