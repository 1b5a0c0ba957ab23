/*
 * Requests the next hall page from listVideoUrl when the user scrolls to the end. Results are
 * appended through VideoListLoadTask2, and a fallback is queued that stops the load-more indicator
 * after 10 s.
 */
package com.gardavik.livevideo.activity;

import android.os.Message;

import com.gardavik.livevideo.view.PullToRefreshListView.OnLoadMoreListener;

final class HallLoadMoreListener implements OnLoadMoreListener {
    final MyVideoActivity activity;

    HallLoadMoreListener(final MyVideoActivity a) {
        this.activity = a;
    }

    public final void OnLoadMore() {
        // The page advances before the request, e.g. 1 becomes 2 for
        // "?pageNumber=2&pageSize=8&current_tag=7". A server status code steps it back, but not
        // below 1.
        this.activity.hallPage++;
        final String url = MyVideoActivity.listVideoUrl + "?pageNumber="
                + this.activity.hallPage + "&pageSize=" + 8 + "&current_tag=7";
        // isLoading true tells the task's onPostExecute to append to hallVideos instead of
        // clearing it first.
        this.activity.isLoading = true;
        new VideoListLoadTask2(activity, activity.hallVideoList, activity.hallVideos, activity.hallVideoInfos, activity.tabHost.getCurrentTab(), false).execute(new String[]{"up", url});
        final Message localMessage = Message.obtain();
        localMessage.what = 124;
        localMessage.obj = activity.hallVideoList;
        // The task removes message 124 when it completes, so the message only acts if loading is
        // still under way 10000 ms later.
        MyVideoActivity.onlineHandler.sendMessageDelayed(localMessage, 10000L);
    }
}
