/*
 * Starts a LoadFriendsTask with mode 1 on the shared thread pool, which loads the cached offline
 * list into listView1.
 */
package com.gardavik.livevideo.fragment;

import android.os.AsyncTask;

final class LoadSortedFriendsRunnable implements Runnable{
    
    final FriendListFragment fragment;
    
    LoadSortedFriendsRunnable(final FriendListFragment fragment){
       super();
       this.fragment = fragment;
    }

    @Override
    public final void run() {
        new LoadFriendsTask(this.fragment, 1).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
