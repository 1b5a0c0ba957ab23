/*
 * Pull-to-refresh container. A header of 50 dp sits above the subclass's view and is hidden by a
 * negative top padding. A downward drag from the top is intercepted, and the padding then follows
 * half the drag distance. Releasing with the header fully shown sets refreshing and calls the
 * listener. Until onRefreshComplete runs, later pulls do nothing.
 */
package com.gardavik.livevideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardavik.livevideo.R;

/**
 * A header over a refreshable view: pulling down while the view is at its top and releasing past
 * the header's height calls OnRefreshListener.onRefresh(); onRefreshComplete() hides the header.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private TextView headerView;
	private int headerHeight;
	private int touchSlop;
	private float startY;
	private boolean pulling;
	private boolean refreshing;
	private OnRefreshListener refreshListener;
	T refreshableView;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setText(R.string.pull_to_refresh);
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
		// The negative top padding pushes the header above the visible area; the padding is the
		// only thing that shows or hides it.
		setPadding(0, -headerHeight, 0, 0);
		refreshableView = createRefreshableView(context, attrs);
		// A height of 0 with weight 1 gives the refreshable view all the space left below the
		// header.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its top, so a pull down means refresh. */
	protected boolean isReadyForPull() {
		return refreshableView.getScrollY() == 0;
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public final void onRefreshComplete() {
		refreshing = false;
		headerView.setText(R.string.pull_to_refresh);
		// While refreshing stays true, pulls are neither intercepted nor tracked, so the owner
		// must call this once loading is done.
		setPadding(0, -headerHeight, 0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = event.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// The touch is taken from the child only for a downward move beyond the touch slop
			// while the child is at its top and no refresh is running.
			if (!refreshing && isReadyForPull() && event.getY() - startY > touchSlop) {
				pulling = true;
			}
			break;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = event.getY();
			// Claiming the down event only at the top lets this view receive the rest of the
			// gesture.
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			if (!refreshing) {
				// The header follows half the drag. With a header height of 100, a drag of 240
				// gives 120 - 100 = 20, which is at or above 0 and shows the release text.
				int top = Math.max((int) ((event.getY() - startY) / 2), 0) - headerHeight;
				setPadding(0, top, 0, 0);
				headerView.setText(top >= 0 ? R.string.release_to_refresh : R.string.pull_to_refresh);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			if (!refreshing) {
				// The refresh starts only if the last move uncovered the whole header; any smaller
				// pull hides the header again.
				if (getPaddingTop() >= 0) {
					refreshing = true;
					// A padding of 0 keeps the whole header visible while the refresh runs.
					setPadding(0, 0, 0, 0);
					headerView.setText(R.string.refreshing);
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				} else {
					onRefreshComplete();
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
