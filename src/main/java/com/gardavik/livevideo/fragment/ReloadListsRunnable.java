/*
 * Writes both cached contact lists to the database. Mode 0 takes cachedOnlineList and mode 1 takes
 * cachedOfflineList, matching the modes LoadFriendsTask reads back.
 */
package com.gardavik.livevideo.fragment;

final class ReloadListsRunnable implements Runnable{
    
    final FriendListFragment fragment;
    
    ReloadListsRunnable(final FriendListFragment fragment){
        super();
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        
        FriendListFragment.saveFriendsToDb(0, FriendListFragment.cachedOnlineList);
        FriendListFragment.saveFriendsToDb(1, FriendListFragment.cachedOfflineList);

    }
}
