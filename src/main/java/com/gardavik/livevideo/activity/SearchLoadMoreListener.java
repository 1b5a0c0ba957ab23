/*
 * Loads the next page of person results when the list asks for more. It cancels any person load
 * still running and keeps the new task in activity.adapter so the next request can cancel it.
 */
package com.gardavik.livevideo.activity;

import com.gardavik.livevideo.view.PullToRefreshListView;

final class SearchLoadMoreListener implements PullToRefreshListView.OnLoadMoreListener {
    final SearchPersonActivity activity;

	SearchLoadMoreListener(SearchPersonActivity searchpersonactivity) {
		activity = searchpersonactivity;
	}

	public final void OnLoadMore() {
		SearchPersonLoadTask adapter0 = new SearchPersonLoadTask(activity);
		if(activity.adapter != null)
			activity.adapter.cancel(true);
		// execute returns the task itself, so the stored reference is the running task.
		activity.adapter = (SearchPersonLoadTask)adapter0.execute(new String[] {
            ""
        });
	}
}
