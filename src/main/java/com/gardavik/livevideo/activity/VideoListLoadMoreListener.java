/*
 * Loads the next page when the list reaches its end; pageNumber is advanced before the URL is
 * built, e.g. from 1 the request asks for pageNumber=2&pageSize=8.
 */
package com.gardavik.livevideo.activity;

import android.os.Message;

import com.gardavik.livevideo.view.PullToRefreshListView.OnLoadMoreListener;

/**
 * Loads the next video page and ends the loading after ten seconds at the latest.
 */
final class VideoListLoadMoreListener implements OnLoadMoreListener
{
	final FriendsRelatedActivity activity;
	
	VideoListLoadMoreListener(final FriendsRelatedActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void OnLoadMore() {
		activity.pageNumber++;
		final String urlPage = activity.baseUrl + "&pageNumber=" + activity.pageNumber + "&pageSize=" + 8;
		// loadingMore makes VideoListLoadTask append to the lists instead of replacing them; the
		// 124 message ends the load-more after ten seconds if the task has not.
		activity.loadingMore = true;
		new VideoListLoadTask(activity, activity.listView, activity.videoList, activity.friendList).execute("up", urlPage);
		final Message refreshMessage = Message.obtain();
		refreshMessage.what = 124;
		refreshMessage.obj = activity.listView;
		FriendsRelatedActivity.handler.sendMessageDelayed(refreshMessage, 10000);
	}
}
