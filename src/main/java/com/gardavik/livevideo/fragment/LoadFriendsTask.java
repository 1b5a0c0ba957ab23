/*
 * Loads cached contacts for one list from the database in the background, then fills that list on
 * the UI thread. An empty or null result starts a GetDataTask instead. Otherwise the matching
 * cached list is replaced in place. The first time, an adapter is created and attached, and a
 * delayed GetDataTask is posted one second later. On later runs the existing adapter is asked to
 * refresh.
 */
package com.gardavik.livevideo.fragment;

import android.os.AsyncTask;
import android.util.Log;

import com.gardavik.livevideo.adapter.ChatListAdapter;
import com.gardavik.model.ContactEntry;

import java.util.ArrayList;

final class LoadFriendsTask extends AsyncTask{
    
    final FriendListFragment fragment;
    
    int mode = 0;
    
    /**
     * The default of 20 is always replaced by 50 in the constructor, so every task built here
     * reads 50 entries.
     */
    int pageSize = 20;
    
    public LoadFriendsTask(final FriendListFragment fragment, final int mode){
        super();
        this.fragment = fragment;
        this.mode = mode;
        this.pageSize = 50;
    }

    @Override
    protected final Object doInBackground(final Object[] params) {
        // Runs on a worker thread. The result is handed to onPostExecute on the UI thread.
        return FriendListFragment.loadFriendsFromDb(this.mode, this.pageSize);
    }

    @Override
    protected final void onPostExecute(final Object result) {

        ArrayList<ContactEntry> collectionList = (ArrayList<ContactEntry>) result;
        // The result is dropped if the fragment is no longer attached, so no view or adapter is
        // touched after it leaves its activity.
        if (this.fragment.isDetached() || !this.fragment.isAdded()) {
            Log.e("commFragment", "comm fragment is detached, GetCacheFriendList"
                    + " return");
            return;
        }

        if (collectionList == null
                || collectionList.size() == 0) {
            // 第一次本地沒有cache的聯系人
            new GetDataTask(this.fragment, this.mode, false, false).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "" });
        } else {
            this.fragment.showInviteGuideIfNeeded();

            // Mode 1 fills cachedOfflineList, listView1 and secondListAdapter; any other mode
            // fills the online list and listAdapter.
            if (this.mode == 1) {
                // The list is cleared and refilled, not replaced, so an adapter already holding
                // this list object sees the new contents.
                this.fragment.cachedOfflineList.clear();
                this.fragment.cachedOfflineList.addAll(collectionList);

                // A missing adapter marks the first load. The new adapter is also stored in the
                // static secondListAdapter field that other classes use.
                if (this.fragment.listView1.getAdapter() == null) {
                    FriendListFragment.secondListAdapter = new ChatListAdapter(
                            this.fragment.getActivity(), this.fragment.cachedOfflineList,
                            this.fragment.messageQueue, this.fragment.pullListView1, FriendListFragment.uiHandler);
                    this.fragment.listView1.setAdapter(FriendListFragment.secondListAdapter);

                    FriendListFragment.uiHandler.postDelayed(new DelayedSortFilterRunnable(this), 1000);

                } else {
                    // Later loads reuse the existing adapter through refreshDataBase instead of
                    // creating another one.
                    FriendListFragment.secondListAdapter.refreshDataBase();
                }

            } else {
                this.fragment.cachedOnlineList.clear();
                this.fragment.cachedOnlineList.addAll(collectionList);

                // Same first-load check for the online list; the adapter is stored in the static
                // listAdapter.
                if (this.fragment.listView.getAdapter() == null) {
                    FriendListFragment.listAdapter = new ChatListAdapter(
                            this.fragment.getActivity(), this.fragment.cachedOnlineList, this.fragment.messageQueue, 
                            this.fragment.pullListView, FriendListFragment.uiHandler);
                    this.fragment.listView.setAdapter(FriendListFragment.listAdapter);

                    FriendListFragment.uiHandler.postDelayed(new DelayedListFilterRunnable(this), 1000);
                } else {
                    FriendListFragment.listAdapter.refreshDataBase();
                }
            }
        }
    }
}
