/*
 * Keeps at most one row expanded, identified by its user name.
 */
package com.gardavik.livevideo.adapter;

import android.view.View;

final class ExpandToggleListener implements View.OnClickListener {
	final ChatListAdapter adapter;
	final String userName;
	
	ExpandToggleListener(ChatListAdapter adapter, String userName) {
		this.adapter = adapter;
		this.userName = userName;
	}
	
	public final void onClick(View view) {		
			// Clicking the expanded row collapses it, and clicking row B while A is expanded moves
			// the expansion to B.
			if (adapter.expandedName != null && adapter.expandedName.equals(userName)) {
                adapter.expandedName = null;
            }
        else {
            adapter.expandedName = userName;
        }
		adapter.notifyBaseDataSetChanged();
	}
}
