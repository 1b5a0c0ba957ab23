/*
 * Requests the next page of the direct list when the user scrolls to its end. The result is
 * appended through VideoListLoadTask2, and a 10 s fallback is queued to end the load-more
 * indicator.
 */
package com.gardavik.livevideo.activity;

import android.os.Message;

import com.gardavik.livevideo.view.PullToRefreshListView.OnLoadMoreListener;

final class DirectLoadMoreListener implements OnLoadMoreListener {
    final MyVideoActivity activity;

    DirectLoadMoreListener(final MyVideoActivity a) {
        this.activity = a;
    }

    public final void OnLoadMore()  {
        // followPage is advanced here, e.g. from 1 to 2 for pageNumber=2. Setting isLoading true
        // makes the task append rather than replace.
        this.activity.followPage++;
        this.activity.isLoading = true;
        final String url = MyVideoActivity.videoDirectToMeUrl + "?pageNumber="
                + this.activity.followPage + "&pageSize=" + 8;
        (new VideoListLoadTask2(activity, activity.directVideoList, activity.directVideos, activity.directVideoInfos, activity.tabHost.getCurrentTab(), false)).execute(new String[]{"up", url});
        final Message localMessage = Message.obtain();
        localMessage.what = 124;
        localMessage.obj = activity.directVideoList;
        // Message 124 only acts if the task has not removed it within 10000 ms.
        MyVideoActivity.onlineHandler.sendMessageDelayed(localMessage, 10000L);
    }
}
