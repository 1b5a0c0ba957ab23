/*
 * On click, flips the fragment's shared pendingRefresh flag, collapses any expanded row, clears
 * the adapter's contact list and clicks the row's checkbox, then redraws.
 */
package com.gardavik.livevideo.adapter;

import android.view.View;

import com.gardavik.livevideo.fragment.FriendListFragment;

final class EditModeToggleListener implements View.OnClickListener {
	final ChatListAdapter adapter;
	final ContactViewHolder holder;

	EditModeToggleListener(ChatListAdapter adapter, ContactViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}
	
	public final void onClick(View view) {		
			adapter.expandedName = null;
			FriendListFragment.pendingRefresh = ! FriendListFragment.pendingRefresh;
			adapter.clearContactList();
			holder.selectBox.performClick();
			// The redraw comes last so the list reflects all of the changes above.
			adapter.notifyBaseDataSetChanged();
	        
		
	}
}
