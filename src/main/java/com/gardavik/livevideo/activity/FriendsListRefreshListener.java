/*
 * On a pull-to-refresh, starts a FriendsListLoadTask for the activity's base URL. It also queues
 * message 123 with the list view ten seconds later, so FriendsRelatedHandler ends the refresh even
 * if the task never finishes; the task removes that message when it completes.
 */
package com.gardavik.livevideo.activity;

import android.os.Message;

import com.gardavik.livevideo.view.PullToRefreshListView.OnRefreshListener;

/**
 * Reloads the friend list and ends the refresh after ten seconds at the latest.
 */
final class FriendsListRefreshListener implements OnRefreshListener
{
	final FriendsRelatedActivity activity;
	
	FriendsListRefreshListener(final FriendsRelatedActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onRefresh() {
		new FriendsListLoadTask(activity, activity.listView).execute(activity.baseUrl);
		final Message refreshMessage = Message.obtain();
		refreshMessage.what = 123;
		refreshMessage.obj = activity.listView;
		FriendsRelatedActivity.handler.sendMessageDelayed(refreshMessage, 10000);
	}
}
