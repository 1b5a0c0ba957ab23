/*
 * Loads more video results whenever the list asks by starting a new SearchVideoTask with "tab"; it
 * keeps no reference to an earlier load, so none is cancelled.
 */
package com.gardavik.livevideo.activity;

import com.gardavik.livevideo.view.PullToRefreshListView;

final class TabLoadMoreListener implements PullToRefreshListView.OnLoadMoreListener {
    final SearchPersonActivity activity;

	TabLoadMoreListener(SearchPersonActivity searchpersonactivity) {
		activity = searchpersonactivity;
	}

	public final void OnLoadMore() {
		(new SearchVideoTask(activity)).execute(new String[] {
            "tab"
        });
	}
}
