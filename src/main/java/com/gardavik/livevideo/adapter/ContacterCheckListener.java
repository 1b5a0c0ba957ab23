/*
 * Keeps owner.contactList, a list of StringPair selections, in step with one row's check box.
 * Checking adds an entry unless the target is the user's own nickname or one of the three names
 * already matches a key; unchecking removes the first entry whose key matches. The
 * direct-broadcast layout is shown when the list reaches one entry, and hidden, with
 * owner.refreshData, when it empties while FriendListFragment.pendingRefresh is set. Every path
 * but the own-nickname refusal ends by re-enabling the button and notifying
 * FriendListFragment.listAdapter.
 */
package com.gardavik.livevideo.adapter;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.fragment.FriendListFragment;
import com.gardavik.livevideo.model.StringPair;

import java.util.Iterator;

final class ContacterCheckListener implements CompoundButton.OnCheckedChangeListener {

final ChatListAdapter owner;
final String targetName, contacterName, contacterId, source;

ContacterCheckListener(ChatListAdapter owner, String targetName, String contacterName, String contacterId, String source) {
	this.owner = owner;
	this.targetName = targetName;
	this.contacterName = contacterName;
	this.contacterId = contacterId;
	this.source = source;
}

@Override
public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	// disabled while the selection list is updated
	buttonView.setEnabled(false);
	
	if(isChecked) {
		// Shared value 6 is read as SharedPreferences; myname comes from its username_nickname key
		// and may be null, in which case the refusal below never applies.
		SharedPreferences userInfo = (SharedPreferences) AppConfig.getSharedValue(6);
		String myname = userInfo.getString("username_nickname", null);
		
		if(targetName != null && myname != null && targetName.equals(myname)) {
            GlobalConfig.showToast(owner.activity, owner.activity.getResources().getString(R.string.refuse_direct_broadcast_notice));
			// setChecked(false) fires this listener again with isChecked false, and that nested
			// call runs the uncheck branch, which re-enables the button and notifies the list
			// adapter.
			buttonView.setChecked(false);
			return;
		}
		
		// A match of targetName, contacterName or contacterId against any existing key counts as
		// already selected, so nothing is added.
		for (int i = 0; i < owner.contactList.size(); i++) {
	        StringPair entry = (StringPair) owner.contactList.get(i);
	        if(targetName != null && targetName.equals(entry.key)
					||contacterName != null && contacterName.equals(entry.key) 
					||contacterId != null && contacterId.equals(entry.key) ){
				buttonView.setEnabled(true);
				FriendListFragment.listAdapter.notifyBaseDataSetChanged();
        		return;
	        }
	    }
		
		StringPair entry = new StringPair();
		// Contact rows are keyed by contacterName when it is non-empty, else by contacterId; other
		// sources are keyed by targetName. The value is always targetName. Example: source
		// contacter, empty contacterName, contacterId c7 gives key c7.
		if(source != null && source.equals("contacter")) {
			if(contacterName != null && !contacterName.equals("")) {
				entry.key = contacterName;
				entry.value = targetName;
				owner.contactList.add(entry);
			} else {
				entry.key = contacterId;
				entry.value = targetName;
				owner.contactList.add(entry);
			}
		} else {
			entry.key = targetName;
			entry.value = targetName;
			owner.contactList.add(entry);
		}
		
		// A count of exactly 1 after the add means the list was empty before, so this is when the
		// direct-broadcast layout first appears.
		int count = 0;
		Iterator<StringPair> iters = owner.contactList.iterator();
		while(iters.hasNext()){
			count++;
			iters.next();
		}
		if(count == 1){
			LinearLayout direct = (LinearLayout)owner.activity.findViewById(R.id.direct_broadcast_layout);
			direct.setVisibility(View.VISIBLE);
		}
	} else {
		// Removal uses the same key rule as adding and drops only the first matching entry.
		if(source != null && source.equals("contacter")) {
			if(contacterName != null && !contacterName.equals("")) {
				for(int i = 0; i < owner.contactList.size(); i++) { 
					StringPair entry = (StringPair) owner.contactList.get(i);
					if(entry.key.equals(contacterName)) {
						owner.contactList.remove(i);
						break;
					}
				}
			} else {
				for(int i = 0; i < owner.contactList.size(); i++) { 
					StringPair entry = (StringPair) owner.contactList.get(i);
					if(entry.key.equals(contacterId)) {
						owner.contactList.remove(i);
						break;
					}
				}
			}
		} else {
			for(int i = 0; i < owner.contactList.size(); i++) { 
				StringPair entry = (StringPair) owner.contactList.get(i);
				if(entry.key.equals(targetName)) {
					owner.contactList.remove(i);
					break;
				}
			}
		}
		
		int count = 0;
		Iterator<StringPair> iters = owner.contactList.iterator();
		while(iters.hasNext()){
			count++;
			iters.next();
		}
		// Runs only when the list is empty and pendingRefresh is true; the flag is then flipped to
		// false, so the hide and refresh happen once until it is set again.
		if(count <= 0 && FriendListFragment.pendingRefresh) {
			FriendListFragment.pendingRefresh = !FriendListFragment.pendingRefresh;
			LinearLayout direct = (LinearLayout)owner.activity.findViewById(R.id.direct_broadcast_layout);
			direct.setVisibility(View.GONE);
			owner.refreshData();
			
		}
	}

	buttonView.setEnabled(true);
	FriendListFragment.listAdapter.notifyBaseDataSetChanged();

}
}
