/*
 * Stops the refresh spinner (what 123) or the load-more spinner (what 124) on the list carried in
 * the message when an order request takes longer than ten seconds. OrderLoadTask removes the
 * pending message if it finishes first.
 */
package com.gardavik.livevideo.fragment;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.gardavik.livevideo.view.PullToRefreshListView;

final class RefreshHandler2 extends Handler {

	final OrderFragment fragment;

	RefreshHandler2(OrderFragment orderFragment) {
		this.fragment = orderFragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		// When isDetached() returns true the message is only logged and the list is left alone.
		if (fragment.isDetached()) {
			Log.e("orderFragment", "this fragment is detached, return");
		} else {
			PullToRefreshListView listViewFeeds = (PullToRefreshListView) msg.obj;
			switch (msg.what) {
			case 123:
				listViewFeeds.onRefreshComplete();
				break;
			case 124:
				listViewFeeds.onLoadMoreComplete();
				break;
			default:
				break;
			}
		}
	}
}
