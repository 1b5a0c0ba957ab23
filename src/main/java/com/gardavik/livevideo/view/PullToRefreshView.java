/*
 * Wraps a scrolling list between a hidden header row and a hidden footer row, and turns vertical
 * drags at the list's ends into refresh requests. onInterceptTouchEvent takes over a move past the
 * touch slop only when the first AbsListView child cannot scroll further that way. onTouchEvent
 * then judges the whole drag on ACTION_UP and calls autoHeaderRefresh or autoLoadMoreRefresh. The
 * two refreshing flags keep header and footer refreshes from overlapping until the owner calls the
 * matching complete method.
 */
package com.gardavik.livevideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardavik.livevideo.R;

/**
 * A vertical layout with a header and a footer around the list it holds. Pulling down at the top
 * of the list (or autoHeaderRefresh) calls the header listener; pulling up at its end (or
 * autoLoadMoreRefresh), while loading more is enabled, calls the footer listener. The owner ends
 * them with onHeaderRefreshComplete() and onFooterRefreshComplete(int).
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private TextView headerView;
	private TextView footerView;
	private int touchSlop;
	private float startY;
	private boolean headerRefreshing;
	private boolean footerRefreshing;
	private boolean loadMoreEnabled = true;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;

	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		// The platform's minimum distance before a move counts as a drag; both touch methods use
		// it as their threshold.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 50 dp in pixels, e.g. 100 px at density 2.0; the header and the footer both get this
		// height.
		int height = (int) (50 * context.getResources().getDisplayMetrics().density);
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setText(R.string.refreshing);
		headerView.setVisibility(View.GONE);
		// super.addView bypasses the override below, so the header lands at index 0 and the footer
		// right after it.
		super.addView(headerView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, height));
		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setText(R.string.load_more_loading);
		footerView.setVisibility(View.GONE);
		super.addView(footerView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, height));
	}

	/** Added views go between the header and the footer. */
	@Override
	public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
		// getChildCount() - 1 is the footer's index, so an out-of-range index, including -1 for
		// append, puts the child just before the footer; e.g. with header, list and footer an
		// append gets index 2. Math.max then keeps index 0 from placing a child above the header.
		if (index < 0 || index > getChildCount() - 1) {
			index = getChildCount() - 1;
		}
		super.addView(child, Math.max(index, 1), params);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	public void setEnablePullLoadMoreDataStatus(boolean enable) {
		loadMoreEnabled = enable;
	}

	public void autoHeaderRefresh() {
		// Refused while either refresh runs, so the listener is not called again before
		// onHeaderRefreshComplete.
		if (headerRefreshing || footerRefreshing) {
			return;
		}
		// The flag is set and the header shown before the listener runs, so a listener that
		// completes at once leaves the header hidden.
		headerRefreshing = true;
		headerView.setVisibility(View.VISIBLE);
		if (headerListener != null) {
			headerListener.onHeaderRefresh(this);
		}
	}

	public void autoLoadMoreRefresh() {
		// Same exclusion as the header, and setEnablePullLoadMoreDataStatus(false) blocks both the
		// pull and a direct call.
		if (headerRefreshing || footerRefreshing || !loadMoreEnabled) {
			return;
		}
		footerRefreshing = true;
		footerView.setVisibility(View.VISIBLE);
		if (footerListener != null) {
			footerListener.onFooterRefresh(this);
		}
	}

	public void onHeaderRefreshComplete() {
		headerRefreshing = false;
		headerView.setVisibility(View.GONE);
	}

	/** size is the count the last page brought; the footer hides either way. */
	public void onFooterRefreshComplete(int size) {
		footerRefreshing = false;
		footerView.setVisibility(View.GONE);
	}

	/**
	 * Returns null when no child is an AbsListView, and then onInterceptTouchEvent never takes a
	 * drag.
	 */
	private AbsListView listChild() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AbsListView) {
				return (AbsListView) getChildAt(i);
			}
		}
		return null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Both this method and onTouchEvent measure the drag from this down position.
			startY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - startY;
			AbsListView list = listChild();
			// Moves shorter than touchSlop stay with the child, so taps and small jitters still
			// reach the list.
			if (list == null || Math.abs(dy) < touchSlop) {
				break;
			}
			View first = list.getChildAt(0);
			View last = list.getChildAt(list.getChildCount() - 1);
			// A downward drag is taken when the list is empty, or when row 0 is shown with its top
			// at or below the top padding, so the list cannot scroll up further.
			if (dy > 0 && (first == null || list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop())) {
				return true;
			}
			// An upward drag is taken only when the last row is shown with its bottom inside the
			// bottom padding; an empty list never starts the footer.
			if (dy < 0 && last != null && list.getLastVisiblePosition() == list.getCount() - 1
					&& last.getBottom() <= list.getHeight() - list.getPaddingBottom()) {
				return true;
			}
			break;
		}
		// Returning true for a move hands the rest of the gesture to onTouchEvent; every other
		// event stays with the children.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the up event acts: a net drag beyond touchSlop, e.g. 40 px down with a slop of 16,
		// refreshes the header; one below -touchSlop loads more; anything in between does nothing.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			float dy = event.getY() - startY;
			if (dy > touchSlop) {
				autoHeaderRefresh();
			} else if (dy < -touchSlop) {
				autoLoadMoreRefresh();
			}
		}
		// Consuming every event keeps the intercepted gesture, including its ACTION_UP, arriving
		// here.
		return true;
	}
}
