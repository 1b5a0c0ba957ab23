package com.gardavik.livevideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardavik.livevideo.R;

/**
 * List with a pull-down header that calls OnRefreshListener.onRefresh() and a "load more" footer
 * that calls OnLoadMoreListener.OnLoadMore(). The header is added at construction, so
 * getAdapter() is always a HeaderViewListAdapter. The owners end both with onRefreshComplete()
 * and onLoadMoreComplete().
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void OnLoadMore();
	}

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	/** The header shrinks by its negative top padding; hidden at -headerHeight. */
	private LinearLayout headerView;
	private TextView headerText;
	private TextView footerView;
	private int headerHeight;
	private int state = DONE;
	private boolean tracking;
	private float startY;
	private boolean loadingMore;

	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		headerHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		headerText.setText(R.string.pull_to_refresh);
		headerView = new LinearLayout(context);
		headerView.addView(headerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
		headerView.setPadding(0, -headerHeight, 0, 0);
		addHeaderView(headerView, null, false);

		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setMinHeight(headerHeight);
		footerView.setText(R.string.load_more);
		footerView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadMore();
			}
		});
		setOnScrollListener(this);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		if (loadMoreListener == null && getFooterViewsCount() == 0) {
			addFooterView(footerView, null, false);
		}
		loadMoreListener = listener;
	}

	public OnLoadMoreListener getOnLoadMoreListener() {
		return loadMoreListener;
	}

	/** Removes the load-more listener and its footer. */
	public void clrOnLoadMoreListener() {
		loadMoreListener = null;
		loadingMore = false;
		removeFooterView(footerView);
	}

	/**
	 * Shows the header as refreshing, goes to the top and calls onRefresh(). Callers pass true for
	 * the local and friend lists and false for the network lists; both refresh the same way.
	 */
	public void clickToRefresh(boolean local) {
		setSelection(0);
		refreshing();
	}

	public void onRefreshComplete() {
		state = DONE;
		headerView.setPadding(0, -headerHeight, 0, 0);
		headerText.setText(R.string.pull_to_refresh);
	}

	public void onLoadMoreComplete() {
		loadingMore = false;
		footerView.setText(R.string.load_more);
	}

	private void refreshing() {
		state = REFRESHING;
		headerView.setPadding(0, 0, 0, 0);
		headerText.setText(R.string.refreshing);
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	private void loadMore() {
		if (loadMoreListener != null && !loadingMore && state != REFRESHING) {
			loadingMore = true;
			footerView.setText(R.string.load_more_loading);
			loadMoreListener.OnLoadMore();
		}
	}

	/** The header row is in view with nothing scrolled above it. */
	private boolean atTop() {
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tracking = atTop();
			startY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!tracking && atTop()) {
				tracking = true;
				startY = event.getY();
			}
			if (tracking && state != REFRESHING) {
				int top = (int) ((event.getY() - startY) / 2) - headerHeight;
				if (top > -headerHeight) {
					headerView.setPadding(0, top, 0, 0);
					state = top >= 0 ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
					headerText.setText(state == RELEASE_TO_REFRESH ? R.string.release_to_refresh : R.string.pull_to_refresh);
					super.onTouchEvent(event);
					return true;
				} else if (state == PULL_TO_REFRESH) {
					onRefreshComplete();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			if (state == RELEASE_TO_REFRESH) {
				refreshing();
			} else if (state == PULL_TO_REFRESH) {
				onRefreshComplete();
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/** Reaching the footer and stopping there loads more, as a click on the footer does. */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getFooterViewsCount() > 0
				&& getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}
}
