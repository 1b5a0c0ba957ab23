/*
 * Restarts an order tab at page 1. It runs an OrderLoadTask with the "down" tag on the thread-pool
 * executor and schedules a ten-second fallback that stops the refresh spinner.
 */
package com.gardavik.livevideo.fragment;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Message;

import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.view.PullToRefreshListView;

final class OrderRefreshListener implements PullToRefreshListView.OnRefreshListener {
	final OrderFragment fragment;

	OrderRefreshListener(OrderFragment orderFragment) {
		this.fragment = orderFragment;
	}
	
	@Override
	public final void onRefresh() {
		fragment.page = 1;	
		SharedPreferences preferences = (SharedPreferences)AppConfig.getSharedValue(6);
		// For vendors other than 1 and 2, the first refresh reads the cache and its task then
		// calls clickToRefresh. Vendors 1 and 2 always use the network.
		int isVendor = 0;
		try {
			isVendor = preferences.getInt("vendor", 0);
		} catch (Exception e) {
			e.printStackTrace();
			isVendor = preferences.getBoolean("vendor", false) ? 1 : 0;
		}
		(isVendor != 1 && isVendor != 2 ? new OrderLoadTask(fragment,fragment.listView, fragment.orders, fragment.firstLoad) : new OrderLoadTask(fragment,fragment.listView, fragment.orders, false)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "down",
				OrderFragment.buildOrderUrl(fragment.orderType, fragment.page) });
		Message message = Message.obtain();
		message.what = 123;
		message.obj = fragment.listView;
		fragment.handler.sendMessageDelayed(message, 10000L);
		// Cleared after the first refresh, so every later refresh goes to the network.
		fragment.firstLoad = false;
	}
}
