/*
 * Starts a list refresh on the order fragment; it is posted 100 ms after an empty order tab
 * becomes visible.
 */
package com.gardavik.livevideo.fragment;

final class DelayedRefreshTask implements Runnable {

	final OrderFragment fragment;

	DelayedRefreshTask(OrderFragment orderFragment) {
		this.fragment = orderFragment;
	}

	@Override
	public final void run() {
		fragment.listView.clickToRefresh(false);
	}
}
