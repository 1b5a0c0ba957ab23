package com.gardavik.livevideo.activity;

import android.os.AsyncTask;
import android.os.Message;

import com.gardavik.livevideo.view.PullToRefreshListView.OnRefreshListener;

/**
 * Pull-to-refresh handler for the hall list. It reloads the first page and arms a timeout that
 * stops the spinner.
 */
final class OnRefreshDownListener implements OnRefreshListener {
    final MyVideoActivity activity;

    OnRefreshDownListener(final MyVideoActivity a) {
        this.activity = a;
    }

    public final void onRefresh() {
        this.activity.hallPage = 1;
        // A cleared flag makes the load task replace the list contents instead of appending.
        this.activity.isLoading = false;
        final String url = MyVideoActivity.listVideoUrl + "?pageSize=" + 8 + "&current_tag=7";
        (new VideoListLoadTask2(activity, activity.hallVideoList, activity.hallVideos, activity.hallVideoInfos, activity.tabHost.getCurrentTab(), activity.onlineHasMore)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"down", url});
        final Message localMessage = Message.obtain();
        localMessage.what = 123;
        localMessage.obj = activity.hallVideoList;
        // Fallback: after 10 s, message 123 stops the refresh indicator unless the load task
        // removes it first.
        MyVideoActivity.onlineHandler.sendMessageDelayed(localMessage, 10000L);
        this.activity.onlineHasMore = false;
    }
}
