/*
 * Loads or filters a contact list in the background and installs the result into a
 * FriendListFragment. An orderMode of 0 uses the first set of fragment members
 * (loadFriendsSortedByState, sourceList, cachedOnlineList, listView), and any other value uses the
 * second (loadFriendsSortedByName, sourceStateList, cachedOfflineList, listView1). Without
 * filterMode the full list is loaded and, if not empty, becomes the new filter source; with
 * filterMode the keyword in params[0] is matched against that source. onPostExecute copies the
 * result into the static cache list that is handed to the list adapter.
 */
package com.gardavik.livevideo.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.adapter.ChatListAdapter;
import com.gardavik.model.ContactEntry;

import java.util.ArrayList;

final class GetDataTask extends AsyncTask<String, Void, ArrayList> {	
	
	final FriendListFragment fragment;
	private int orderMode = 0; //0 为 online ,1 只为 oflline
	/**
	 * When true, queryList filters the current source list instead of calling the fragment's load
	 * methods, which receive refresh.
	 */
	private boolean filterMode = false;
	private boolean refresh = false;

	/**
	 * 构造函数
	 */
	public GetDataTask(FriendListFragment fragment, int mOrderMode, boolean mfilterMode, boolean mrefresh) {
		this.fragment = fragment;
		this.orderMode = mOrderMode;
		this.filterMode = mfilterMode;
		this.refresh = mrefresh;
	}

	@Override
	protected ArrayList doInBackground(String... params) {
		return queryList(params);
	}

	@Override
	protected void onPostExecute(ArrayList list) {
		if (fragment.isDetached() || !fragment.isAdded()) {
			Log.e("commFragment", "comm fragment is detached, GetDataTask return");
			return;
		}
		
		if (list != null) {
			super.onPostExecute(list);
			// An empty full load shows the empty hint and stops with the lists untouched; an empty
			// filter result goes on and empties the shown list.
			if (list.size() == 0) {
				if (!filterMode) {
					fragment.showEmptyHint();
					return;
				}
			} else {
				fragment.hideInviteGuide();
			}

			switch (orderMode) {
			case 0: //online list
				// Refilled in place because the adapter created below holds this same list object,
				// so refreshDataBase on a later run shows the new items.
				FriendListFragment.cachedOnlineList.clear();
				FriendListFragment.cachedOnlineList.addAll(list);
				// Only a full load replaces the filter source, under the lock that queryList also
				// takes; the filter text is cleared with the watcher removed so the reset does not
				// fire it.
				if (!filterMode) {
					synchronized (fragment.sourceList) {
						fragment.sourceList.clear();
						fragment.sourceList.addAll(list);
					}
					fragment.filterEdit.removeTextChangedListener(fragment.filterTextWatcher);
					fragment.filterEdit.setText("");
					fragment.filterEdit.addTextChangedListener(fragment.filterTextWatcher);
				}
				if (fragment.listView.getAdapter() == null) {
					FriendListFragment.listAdapter = new ChatListAdapter(fragment.getActivity(),FriendListFragment.cachedOnlineList, fragment.messageQueue , fragment.pullListView ,FriendListFragment.uiHandler);
					fragment.listView.setAdapter(FriendListFragment.listAdapter);
				} else {
					FriendListFragment.listAdapter.refreshDataBase();
				}
				break;
				
			default: //offline list
				FriendListFragment.cachedOfflineList.clear();
				FriendListFragment.cachedOfflineList.addAll(list);
				if (!filterMode) {
					synchronized (fragment.sourceStateList) {
						fragment.sourceStateList.clear();
						fragment.sourceStateList.addAll(list);
					}
					fragment.filterEdit.removeTextChangedListener(fragment.filterTextWatcher);
					fragment.filterEdit.setText("");
					fragment.filterEdit.addTextChangedListener(fragment.filterTextWatcher);
				}
				if (fragment.listView1.getAdapter() == null) {
					FriendListFragment.secondListAdapter = new ChatListAdapter(fragment.getActivity(),FriendListFragment.cachedOfflineList, fragment.messageQueue , fragment.pullListView1 ,FriendListFragment.uiHandler);
					fragment.listView1.setAdapter(FriendListFragment.secondListAdapter);
				} else {
					FriendListFragment.secondListAdapter.refreshDataBase();
				}
				break;
			}
		}
	}
	
	@SuppressLint("DefaultLocale")
	private ArrayList queryList(String... params) {
		ArrayList resultList = new ArrayList<ContactEntry>();
		if (!filterMode) {
			if (orderMode == 0) {
				resultList = fragment.loadFriendsSortedByState(refresh);
			} else {
				resultList = fragment.loadFriendsSortedByName(refresh);
			}
		} else {
			// An empty keyword returns the source list object itself rather than a filtered copy.
			String keyword = params[0];

			// A cancelled task returns null, and AsyncTask then calls onCancelled instead of
			// onPostExecute.
			if (isCancelled()) {
				return null;
			}
			
			resultList = new ArrayList<ContactEntry>();
			
			if (TextUtils.isEmpty(keyword)) {
				if (orderMode == 0) {
					resultList = fragment.sourceList;
				} else {
					resultList = fragment.sourceStateList;
				}
			} else {
				// Matching ignores case: the keyword, the display name and the pinyin of the
				// lowercased name are all lowercased.
				keyword = keyword.toLowerCase();
				resultList.clear();
				
				ArrayList arrayList = orderMode == 0 ? fragment.sourceList : fragment.sourceStateList;
				
				synchronized (arrayList) {
						
					if (isCancelled()) {
						return null;
					}
					
					//1st pass: names starting with the keyword
					for (int i = 0; i < arrayList.size(); i++) {
						ContactEntry contact = (ContactEntry) arrayList.get(i);
						if (contact != null) {
							String name = contact.getName();
							if (name != null) {
								// A contact stored under this name is matched by the
								// service_assistant string instead.
								if (name.equals("VTC365")) {
									name = fragment.getResources().getString(R.string.service_assistant);
								}
								String lowerCaseName = name.toLowerCase();
								String lowerCasePinyinName = fragment.contactHelper.getPinyin(lowerCaseName).toLowerCase();

								if (lowerCaseName.startsWith(keyword.toString()) || 
										lowerCasePinyinName.startsWith(keyword.toString())) {
									resultList.add(contact);
								}
							}
						}
					}
					
					if (isCancelled()) {
						return null;
					}
					
					//2nd pass: names containing the keyword elsewhere
					for (int i = 0; i < arrayList.size(); i++) {
						ContactEntry contact = (ContactEntry) arrayList.get(i);
						if (contact != null) {
							String name = contact.getName();
							if (name != null) {
								if (name.equals("VTC365")) {
									name = fragment.getResources().getString(R.string.service_assistant);
								}
								String lowerCaseName = name.toLowerCase();
								String lowerCasePinyinName = fragment.contactHelper.getPinyin(lowerCaseName).toLowerCase();

								// A contact qualifies here when the keyword appears past the start
								// of the name or of its pinyin, provided that form does not start
								// with it. Example with keyword "an": "anna" starts with it and is
								// taken by the first pass, while "joan" only contains it and is
								// taken here.
								if ((!lowerCaseName.startsWith(keyword.toString()) && lowerCaseName.indexOf(keyword) != -1) ||
										(!lowerCasePinyinName.startsWith(keyword.toString())  && lowerCasePinyinName
												.indexOf(keyword.toString()) != -1)) {
									resultList.add(contact);
								}
							}
						}
					}
				}
			}
		}
		return resultList;
	}

}
