/*
 * Asks the owner's pull-to-refresh view to load more whenever the scroll state changes while the
 * last list item is visible.
 */
package com.gardavik.livevideo.fragment;

import android.widget.AbsListView;

final class LoadMoreScrollListener implements AbsListView.OnScrollListener {

	final BlessFragment owner;
	LoadMoreScrollListener(BlessFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		String strDebug = "view last visible position is " + view.getLastVisiblePosition();
		strDebug = "view count is " + view.getCount();

	    // Runs on each scroll state change, not on every scroll step; with 20 items it fires when
	    // position 19 is the last visible.
	    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
	    	owner.pullToRefreshView.getPullToRefreshView().autoLoadMoreRefresh();
	    }		
	}

}
