/*
 * Restarts the video list from page 1 on a pull-to-refresh. The activity's lists are cleared,
 * loadingMore is reset so the task replaces rather than appends, and a "down" task is started. A
 * 123 message is queued ten seconds later to end the refresh if the task has not.
 */
package com.gardavik.livevideo.activity;

import android.os.Message;

import com.gardavik.livevideo.view.PullToRefreshListView.OnRefreshListener;

/**
 * Reloads the first video page and ends the refresh after ten seconds at the latest.
 */
final class VideoListRefreshListener implements OnRefreshListener
{
	final FriendsRelatedActivity activity;
	
	VideoListRefreshListener(final FriendsRelatedActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onRefresh() {
		activity.clearLists();
		activity.loadingMore = false;
		final String urlPage = activity.baseUrl + "&pageNumber=" + 1 + "&pageSize=" + 8;
		new VideoListLoadTask(activity, activity.listView, activity.videoList, activity.friendList).execute("down", urlPage);
		final Message refreshMessage = Message.obtain();
		refreshMessage.what = 123;
		refreshMessage.obj = activity.listView;
		FriendsRelatedActivity.handler.sendMessageDelayed(refreshMessage, 10000);
	}
}
