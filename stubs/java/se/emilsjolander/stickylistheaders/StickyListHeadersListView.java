// Stands in for the sticky-headers list library (se.emilsjolander.stickylistheaders), modified to
// wrap the app's PullToRefreshListView. Only the members this app calls are here.
package se.emilsjolander.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.gardavik.livevideo.view.PullToRefreshListView;

/**
 * A PullToRefreshListView whose rows show their section header above the first row of each
 * section, with the header of the top row pinned over the list while headers are sticky.
 */
public class StickyListHeadersListView extends FrameLayout {

	private final PullToRefreshListView list;
	private StickyListHeadersAdapter adapter;
	private boolean areHeadersSticky = true;
	private boolean drawingListUnderStickyHeader = true;
	private View stickyHeader;
	private long stickyHeaderId = Long.MIN_VALUE;

	public StickyListHeadersListView(Context context) {
		this(context, null);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		list = new PullToRefreshListView(context);
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				list.onScrollStateChanged(view, scrollState);
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				list.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				updateStickyHeader(firstVisibleItem - list.getHeaderViewsCount());
			}
		});
	}

	public PullToRefreshListView getWrappedList() {
		return list;
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		this.adapter = adapter;
		list.setAdapter(adapter == null ? null : new SectionAdapter(adapter));
	}

	public StickyListHeadersAdapter getAdapter() {
		return adapter;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		list.setOnItemClickListener(listener);
	}

	public void setAreHeadersSticky(boolean areHeadersSticky) {
		this.areHeadersSticky = areHeadersSticky;
		if (!areHeadersSticky) {
			removeStickyHeader();
		}
	}

	public void setDrawingListUnderStickyHeader(boolean drawingListUnderStickyHeader) {
		this.drawingListUnderStickyHeader = drawingListUnderStickyHeader;
	}

	private void removeStickyHeader() {
		if (stickyHeader != null) {
			removeView(stickyHeader);
			stickyHeader = null;
			stickyHeaderId = Long.MIN_VALUE;
			list.setPadding(list.getPaddingLeft(), 0, list.getPaddingRight(), list.getPaddingBottom());
		}
	}

	private void updateStickyHeader(int position) {
		if (!areHeadersSticky || adapter == null || position < 0 || position >= adapter.getCount()) {
			removeStickyHeader();
			return;
		}
		long id = adapter.getHeaderId(position);
		if (stickyHeader != null && id == stickyHeaderId) {
			return;
		}
		View old = stickyHeader;
		stickyHeader = adapter.getHeaderView(position, old, this);
		stickyHeaderId = id;
		if (stickyHeader != old) {
			if (old != null) {
				removeView(old);
			}
			addView(stickyHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if (!drawingListUnderStickyHeader) {
			stickyHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
			list.setPadding(list.getPaddingLeft(), stickyHeader.getMeasuredHeight(), list.getPaddingRight(), list.getPaddingBottom());
		}
	}

	/** Puts each section's header above the first row of the section. */
	private static final class SectionAdapter extends BaseAdapter {
		private final StickyListHeadersAdapter delegate;

		SectionAdapter(StickyListHeadersAdapter delegate) {
			this.delegate = delegate;
		}

		public int getCount() {
			return delegate.getCount();
		}

		public Object getItem(int position) {
			return delegate.getItem(position);
		}

		public long getItemId(int position) {
			return delegate.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return delegate.hasStableIds();
		}

		@Override
		public boolean isEnabled(int position) {
			return delegate.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			delegate.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			delegate.unregisterDataSetObserver(observer);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			RowLayout row;
			View item = null;
			if (convertView instanceof RowLayout) {
				row = (RowLayout) convertView;
				item = row.getChildAt(1);
				row.removeAllViews();
			} else {
				row = new RowLayout(parent.getContext());
			}
			boolean first = position == 0 || delegate.getHeaderId(position) != delegate.getHeaderId(position - 1);
			if (first) {
				row.header = delegate.getHeaderView(position, row.header, row);
				row.addView(row.header);
			} else {
				row.addView(row.spacer, new LinearLayout.LayoutParams(0, 0));
			}
			item = delegate.getView(position, item, row);
			row.addView(item);
			// The list hands the row to its item click listener: it carries the item view's tag.
			row.setTag(item.getTag());
			return row;
		}
	}

	/** A row: the section header (or an empty spacer) above the adapter's view. */
	private static final class RowLayout extends LinearLayout {
		View header;
		final View spacer;

		RowLayout(Context context) {
			super(context);
			setOrientation(VERTICAL);
			spacer = new View(context);
		}
	}
}
