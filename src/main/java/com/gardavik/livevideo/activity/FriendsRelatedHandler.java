/*
 * Ends a stalled pull-to-refresh (123) or load-more (124) on the list view carried in the message.
 * The load listeners queue these messages with a ten-second delay, and the load tasks remove them
 * when they finish first. Nothing happens once the activity is finishing.
 */
package com.gardavik.livevideo.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.gardavik.livevideo.view.PullToRefreshListView;

final class FriendsRelatedHandler extends Handler
{
	final FriendsRelatedActivity activity;
	
	FriendsRelatedHandler(final FriendsRelatedActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(final Message msg) {
		if (activity.isFinishing()) {
			Log.e("FriendsRelated", "activity is finished, return");
			return;
		}
		
		final PullToRefreshListView listViewObj = (PullToRefreshListView) msg.obj;
		switch (msg.what) {
		case 123:
			listViewObj.onRefreshComplete();
			break;
		case 124:
			listViewObj.onLoadMoreComplete();
			break;
		}
	}
}
