/*
 * Holds the paging state for a pull-to-refresh list: the current page number, the data listener,
 * the list and refresh views and an optional no-data view. PageLoadTask reads and changes these
 * fields directly, incrementing page before each load and calling back into the footer and no-data
 * methods afterwards. reload() starts a load from page 1 and is the only place here that executes
 * a task, so a listener must be set before it is called.
 */
package com.gardavik.livevideo.upload;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.view.LoadMoreListView;
import com.gardavik.livevideo.view.PullToRefreshView;

public final class LoadMoreController {
	public LoadMoreController(Context context,PullToRefreshView refreshView,AbsListView listView) {
		this.refreshView = refreshView;
		this.context = context;
		if(listView != null) {
			if(listView instanceof ListView) {
				try {
					// A ListView that is not a LoadMoreListView fails this cast. The exception is
					// swallowed and listView stays null, so the footer methods then do nothing.
					this.listView = (LoadMoreListView)listView;
				} catch(Exception e) {
				}
			}
		}
	}

	public final boolean getPullEnabled() {
		return this.pullEnabled;
	}
	public final void setLoadMoreEnabled(boolean enabled) {
		this.loadMoreEnabled = enabled;
	}
	
	public final void setNoDataImage(int imgRsd) {
		this.noDataImage = imgRsd;
	}
	
	public final void setShowNoData(boolean flag) {
		this.showNoData = flag;
	}
	
	/**
	page is set 0 and reload data
	*/
	public final void reload() {
		this.page = 0;
		// Calls onCancelled directly rather than cancel(), so the old task is not stopped. It only
		// returns null from doInBackground if its listener call ends after this point. A fresh
		// task is needed because an AsyncTask can execute only once.
		this.loadTask.onCancelled();
		this.loadTask = new PageLoadTask(this);
		this.loadTask.execute();
	}
	
	public final void setListener(LoadMoreListener listener) {
		this.listener = listener;
	}
	
	/**
    * this method is used to hide load more data footer
    */
	public final void hideLoadMoreFooter() {
		if(this.listView != null) {
			if (this.loadMoreEnabled) {
				listView.hideLoadMore();
			}
		}
	}
	
	/**
    * this method is used to show load more data footer
    */
	public final void showLoadMoreFooter() {
		if(this.listView != null) {
			if (this.loadMoreEnabled) {
				listView.showLoadMore();
			}
		}
	}
	
	public final void setNoDataText(String message) {
		this.noDataText = message;
	}
	
	public final void updateNoDataView(int size) {
		if (this.showNoData) {
			if (this.noDataView == null) {
				// The view is inflated once and added to refreshView at full size. Text and image
				// set later through the setters do not reach a view that is already inflated.
				this.noDataView = LayoutInflater.from(context).inflate(R.layout.comment_no_data_layout, null);
				((TextView) this.noDataView.findViewById(R.id.tvNotDataTxt)).setText(this.noDataText);
				((ImageView) this.noDataView.findViewById(R.id.ivNotDataDefaultImg)).setImageResource(this.noDataImage);
				this.refreshView.addView(this.noDataView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			if (size > 0) {
				this.noDataView.setVisibility(View.GONE);
				this.listView.setVisibility(View.VISIBLE);
			} else {
				this.noDataView.setVisibility(View.VISIBLE);
				this.listView.setVisibility(View.GONE);
			}
			this.refreshView.onFooterRefreshComplete(size);
		}
	}
	
	View noDataView = null;
	
	int page = 0;

	private PageLoadTask loadTask = new PageLoadTask(this);
	
	//when there are no data to load,whether show 'no data page'
	private boolean showNoData = false;

	/**
	 * Default text for the no-data view, used unless setNoDataText is called before the view is
	 * first inflated.
	 */
	private String noDataText = "抱歉!暂无数据!";

	private int noDataImage = R.drawable.default_preview;
	
	boolean loadMoreEnabled = true;
	
	private boolean pullEnabled = true;
	
	private Context context = null;
	
	PullToRefreshView refreshView = null;
	
	LoadMoreListView listView = null;
	
	LoadMoreListener listener = null;
}
