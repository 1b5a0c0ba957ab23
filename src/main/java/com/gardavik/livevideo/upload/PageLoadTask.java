/*
 * Loads one page of list data through the controller's LoadMoreListener, then updates the footer,
 * the pull-to-load state and the no-data view from the page size. onPreExecute advances owner.page
 * before doInBackground reads it, so the first load after reload() asks for page 1.
 */
package com.gardavik.livevideo.upload;

import android.os.AsyncTask;
import android.view.View;

import java.util.List;

public final class PageLoadTask extends AsyncTask<Object,Object,Object> {
	private boolean resultValid = true;
	private boolean loading = false;

	final LoadMoreController owner;

	public PageLoadTask(LoadMoreController controller) {
		owner = controller;
	}

	@Override
	protected final Object doInBackground(Object[] objects) {
		final Object results = owner.listener.doInBackground(owner.page);
		// resultValid is cleared by onCancelled, including the direct call from reload(). That
		// turns a late result into null, which onPostExecute handles as an empty page.
		if(!resultValid) {
			return null;
		}
		return results;
	}

	@Override
	protected final void onPostExecute(Object result) {
		List results = (List)result;
		super.onPostExecute(results);
		int resultSize = 0;
		if(results != null) {
			resultSize = results.size();
		}

		if(owner.refreshView != null) {
			owner.refreshView.onFooterRefreshComplete(resultSize);
		}
		if(resultSize > 0) {
			// Example: 8 results show the footer and allow pull-to-load when load-more is enabled;
			// 3 results hide the footer and disable pull-to-load.
			if(resultSize >= 6) {
				owner.showLoadMoreFooter();
				if(owner.loadMoreEnabled && owner.refreshView != null) {
					owner.refreshView.setEnablePullLoadMoreDataStatus(true);
				}
			} else {
				owner.hideLoadMoreFooter();
				if(owner.refreshView != null) {
					owner.refreshView.setEnablePullLoadMoreDataStatus(false);
				}
			}
		if(owner.noDataView != null) {
				owner.noDataView.setVisibility(View.GONE);
			}
		if(owner.listView != null) {
				owner.listView.setVisibility(View.VISIBLE);
			}
		} else {
		if(owner.refreshView != null) {
				owner.refreshView.setEnablePullLoadMoreDataStatus(false);
			}
		if(owner.page != 1) {
				owner.getPullEnabled();
			}
		owner.hideLoadMoreFooter();
		}
		// Only the first page chooses between the list and the no-data view and ends the header
		// refresh.
		if(owner.page == 1) {
			owner.updateNoDataView(resultSize);
			if(owner.refreshView != null) {
				owner.refreshView.onHeaderRefreshComplete();
			}
		}
		owner.listener.onPostExecute(results, owner.page);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		resultValid = true;
		loading = true;
		++owner.page;

		if(owner.page > 1) {
			owner.hideLoadMoreFooter();
		}
		owner.listener.onPreExecute(owner.page);

		if(owner.listView != null) {
			owner.listView.fillLoadMore(owner.page);
			owner.listView.setFooterDividersEnabled(false);
		}
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
		resultValid = false;
		loading = false;
	}

}
