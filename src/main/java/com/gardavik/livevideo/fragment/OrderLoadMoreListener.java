/*
 * Handles load-more by moving to the next page, fetching it from the network with the "up" tag,
 * and scheduling a ten-second fallback that stops the spinner.
 */
package com.gardavik.livevideo.fragment;

import android.os.Message;

import com.gardavik.livevideo.view.PullToRefreshListView;

final class OrderLoadMoreListener implements PullToRefreshListView.OnLoadMoreListener {
	final OrderFragment fragment;

	OrderLoadMoreListener(OrderFragment orderFragment) {
		this.fragment = orderFragment;
	}

	@Override
	public final void OnLoadMore() {
		// Raised before the request; OrderLoadTask steps it back when a status is reported.
		fragment.page++;
		
		new OrderLoadTask(fragment, fragment.listView, fragment.orders, false).execute(new String[] {
				"up", OrderFragment.buildOrderUrl(fragment.orderType, fragment.page) });
		Message message = Message.obtain();
		message.what = 124;
		message.obj = fragment.listView;
		fragment.handler.sendMessageDelayed(message, 10000L);
	}

}
