package com.gardavik.livevideo.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.gardavik.livevideo.fragment.OrderResult;

import java.util.ArrayList;

/**
 * Loads the paid gift orders (params[0] is the URL) into the given list and into
 * MainFragmentActivity.orderItems, which the order popup shows. On the home tab the title bar
 * then shows the badge with the count of orders that have no video yet.
 */
final class GiftOrderTask extends AsyncTask<String, Void, OrderResult> {
	final MainFragmentActivity activity;
	private ListView listView;
	private ArrayList orders;

	GiftOrderTask(MainFragmentActivity activity, ListView listView, ArrayList orders) {
		this.activity = activity;
		this.listView = listView;
		this.orders = orders;
	}

	@Override
	protected final OrderResult doInBackground(String... params) {
		return MainFragmentActivity.parseGiftOrders(params[0], false);
	}

	@Override
	protected final void onPostExecute(OrderResult result) {
		if (activity.isFinishing()) {
			Log.e("MainFragmentActivity", "main activity is finished, return");
			return;
		}
		ArrayList list = result.getOrders();
		if (list == null)
			return;
		orders.clear();
		orders.addAll(list);
		MainFragmentActivity.orderItems.clear();
		MainFragmentActivity.orderItems.addAll(list);
		if (listView.getAdapter() != null)
			((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
		// The home tab's title bar counts the orders still without a video and shows the badge.
		if ("home".equals(activity.tabHost.getCurrentTabTag()))
			activity.updateTitleBar("home");
	}
}
