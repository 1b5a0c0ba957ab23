// Stands in for the sticky-headers list library (se.emilsjolander.stickylistheaders), modified to
// wrap the app's PullToRefreshListView. Only the members this app calls are here.
package se.emilsjolander.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/** A list adapter whose rows fall into sections, each with a header view. */
public interface StickyListHeadersAdapter extends ListAdapter {
	View getHeaderView(int position, View convertView, ViewGroup parent);

	/** Rows with the same id share a header; the header shows above the first of them. */
	long getHeaderId(int position);
}
