/*
 * Loads one page of orders in the background and merges it into the fragment's list. Params are a
 * direction tag ("down" for refresh, "up" for load-more) and a URL, and autoRefresh doubles as the
 * cache flag for loadOrders. A non-null status goes to onProgressUpdate and is then replaced by
 * the tag, so onPostExecute knows which spinner to stop.
 */
package com.gardavik.livevideo.fragment;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.HeaderViewListAdapter;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.activity.MainFragmentActivity;
import com.gardavik.livevideo.adapter.OrderListAdapter;
import com.gardavik.livevideo.view.PullToRefreshListView;
import com.gardavik.livevideo.view.TopToastView;

import java.util.ArrayList;
import java.util.List;

final class OrderLoadTask extends AsyncTask {
	public OrderLoadTask(OrderFragment orderFragment, PullToRefreshListView listView,
			List list, boolean isAutoRefresh) {
		super();
		this.fragment = orderFragment;
		this.listView = listView;
		this.orders = list;
		autoRefresh = isAutoRefresh;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		String[] arg = (String[]) params;
		OrderResult result = OrderFragment.loadOrders(arg[1], autoRefresh);
		// Every non-null status from loadOrders is a digit string, so parseInt succeeds.
		if (result.getStatus() != null)
			publishProgress(new Integer[] { Integer.parseInt(result.getStatus()) });
		result.setStatus(arg[0]);
		return result;
	}

	@Override
	protected final void onPostExecute(Object bundle) {
		OrderResult result = (OrderResult) bundle;
		if (fragment.isDetached()) {
			Log.e("orderFragment", "video fragment is detached, return");
		} else {
			String type = result.getStatus();
			if (type != null && type.equals("down")) {
				listView.onRefreshComplete();
				// Removes this list's pending timeout, so RefreshHandler2 does not stop the
				// spinner a second time.
				fragment.handler.removeMessages(123, listView);
			} else if (type != null && type.equals("up")) {
				listView.onLoadMoreComplete();
				fragment.handler.removeMessages(124, listView);
			}
			ArrayList result2 = result.getOrders();
			if (result2 == null) {
				// After a cache-only load, clickToRefresh(false) is called whether or not the
				// cache held orders.
				if (autoRefresh)
					listView.clickToRefresh(false);
			} else {
				// Page 1 replaces both lists, and later pages append to them.
				if (fragment.page == 1) {
					orders.clear();
					MainFragmentActivity.giftOrders.clear();
				}
				orders.addAll(result2);
				MainFragmentActivity.giftOrders.addAll(result2);
				if (autoRefresh)
					listView.clickToRefresh(false);
				if (listView.getAdapter() != null) {
					// The list wraps its adapter in a HeaderViewListAdapter, so the
					// OrderListAdapter is unwrapped to notify it.
					HeaderViewListAdapter headViewAdapter = (HeaderViewListAdapter) listView.getAdapter();
					if (headViewAdapter != null) {
						OrderListAdapter adapter = (OrderListAdapter) headViewAdapter.getWrappedAdapter();
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	protected final void onProgressUpdate(Object values[]) {
		Integer[] vals = (Integer[]) values;
		// Progress is ignored while the fragment is detached or not added, or isFragmentHidden() is
		// true, which also leaves page unchanged.
		if (fragment.isDetached() || !fragment.isAdded()) {
			Log.e("orderFragment", "order fragment is detached, return");
		} else if (fragment.isFragmentHidden()) {
			Log.e("orderFragment", "this fragment is hidden, return");
		}
		else {
			// Example: a load-more that moved page from 2 to 3 and got status "2" puts it back to
			// 2. A refresh at page 1 is left unchanged.
			if (fragment.page > 1) {
				fragment.page--;
			}
			switch (vals[0]) {
			// Status 3 means there are no more orders, so load-more is switched off.
			case 3: // 加载完毕
				listView.clrOnLoadMoreListener();
				break;
			case 1:
			case 2:
				TopToastView.initToast(fragment.getActivity(), fragment.getString(R.string.server_return_error), R.drawable.btn_register);
				break;
			default:
				break;
			}
		}
	}

	private PullToRefreshListView listView;
	private List orders;
	final OrderFragment fragment;
	private boolean autoRefresh = false;

}
