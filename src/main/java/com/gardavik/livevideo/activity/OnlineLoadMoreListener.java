/*
 * Requests the next page of the online list from myVideoUrl when it is scrolled to its end.
 * Results are appended through VideoListLoadTask2, and message 124 is queued to end the load-more
 * indicator after 10 s.
 */
package com.gardavik.livevideo.activity;

import android.os.Message;

import com.gardavik.livevideo.view.PullToRefreshListView.OnLoadMoreListener;

final class OnlineLoadMoreListener implements OnLoadMoreListener {
    final MyVideoActivity activity;

    OnlineLoadMoreListener(final MyVideoActivity a) {
        this.activity = a;
    }

    public final void OnLoadMore() {
        // The page advances before the request, e.g. 1 becomes 2 for
        // "?pageNumber=2&pageSize=8&current_tag=3". A server status code steps it back, but not
        // below 1.
        this.activity.onlinePage++;
        // isLoading true makes the task append to onlineVideos instead of clearing it.
        this.activity.isLoading = true;
        final String url = MyVideoActivity.myVideoUrl + "?pageNumber="
                + this.activity.onlinePage + "&pageSize=" + 8 + "&current_tag=3";
        new VideoListLoadTask2(activity, activity.onlineVideoList, activity.onlineVideos, activity.onlineVideoInfos, activity.tabHost.getCurrentTab(), false).execute(new String[]{"up", url});
        final Message localMessage = Message.obtain();
        localMessage.what = 124;
        localMessage.obj = activity.onlineVideoList;
        // The task removes this message on completion, so it only acts if the load is still
        // running 10000 ms later.
        MyVideoActivity.onlineHandler.sendMessageDelayed(localMessage, 10000L);
    }
}
