/*
 * Posted by LoadFriendsTask one second after it gives listView its adapter, this runs a
 * GetDataTask for that task's fragment and mode with an empty query string, on the shared thread
 * pool.
 */
package com.gardavik.livevideo.fragment;

import android.os.AsyncTask;

final class DelayedListFilterRunnable implements Runnable{

    final LoadFriendsTask loadTask;

    DelayedListFilterRunnable(final LoadFriendsTask loadTask){
        super();
        this.loadTask = loadTask;
    }

    @Override
    public final void run() {
        new GetDataTask(this.loadTask.fragment, this.loadTask.mode, false,
                false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "" });
    }
}
