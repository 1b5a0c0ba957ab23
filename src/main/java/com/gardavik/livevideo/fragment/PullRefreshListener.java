/*
 * Starts one reload pass when the list is pulled down. It clears isLoading so
 * RefreshFriendsThread's loop body runs, starts that thread, and schedules message 123 on
 * uiHandler ten seconds later whatever the reload does.
 */
package com.gardavik.livevideo.fragment;

import com.gardavik.livevideo.view.PullToRefreshListView;

final class PullRefreshListener implements PullToRefreshListView.OnRefreshListener{
    
    final FriendListFragment fragment;
    
    PullRefreshListener(final FriendListFragment fragment){
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        this.fragment.isLoading = false;

        RefreshFriendsThread refreshThread = new RefreshFriendsThread(this);
        refreshThread.start();

        FriendListFragment.uiHandler.sendEmptyMessageDelayed(
                123, 10000);

    }
}
