/*
 * Builds a two-column GridView inside a PullToRefreshView and gives both to a LoadMoreController,
 * which does the paging. The controller's LoadMoreListener forwards each fetch and each result to
 * the ICommViewListener. Both pull callbacks start work only once setCommViewListener has been
 * called.
 */
package com.gardavik.livevideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.gardavik.livevideo.upload.LoadMoreController;
import com.gardavik.livevideo.upload.LoadMoreListener;
import com.gardavik.livevideo.upload.PageLoadTask;

import java.util.List;

/**
 * A GridView inside a PullToRefreshView, paged by LoadMoreController: a header refresh reloads
 * from page 1, a footer refresh loads the next page. Pages are fetched by the ICommViewListener in
 * the background and handed back to it on the UI thread.
 */
public class TotiPotentGridView extends LinearLayout {

	public interface ICommViewListener {
		void onHeadRefresh();

		List doInBackGround(int page);

		void callBackListData(List list);
	}

	private PullToRefreshView pullToRefreshView;
	private GridView gridView;
	private LoadMoreController controller;
	private ICommViewListener commViewListener;

	public TotiPotentGridView(Context context) {
		super(context);
		init(context);
	}

	public TotiPotentGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		pullToRefreshView = new PullToRefreshView(context);
		gridView = new GridView(context);
		gridView.setNumColumns(2);
		// Height 0 with weight 1 lets the grid fill the space left by the header and footer, and
		// PullToRefreshView's addView puts it between them.
		pullToRefreshView.addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(pullToRefreshView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		controller = new LoadMoreController(context, pullToRefreshView, gridView);
		controller.setListener(new LoadMoreListener() {
			public List doInBackground(int page) {
				// commViewListener is read at call time, so a listener set after init still gets
				// the requests.
				return commViewListener.doInBackGround(page);
			}

			public void onPreExecute(int page) {
			}

			public void onPostExecute(List results, int page) {
				commViewListener.callBackListData(results);
			}
		});
		pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			public void onHeaderRefresh(PullToRefreshView view) {
				if (commViewListener != null) {
					commViewListener.onHeadRefresh();
					// The owner's onHeadRefresh runs before the controller starts reloading.
					controller.reload();
				}
			}
		});
		pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			public void onFooterRefresh(PullToRefreshView view) {
				if (commViewListener != null) {
					// A new task is built for each pull and given the shared controller.
					new PageLoadTask(controller).execute();
				}
			}
		});
	}

	public void setCommViewListener(ICommViewListener listener) {
		commViewListener = listener;
	}

	public GridView getGridView() {
		return gridView;
	}

	public PullToRefreshView getPullToRefreshView() {
		return pullToRefreshView;
	}
}
