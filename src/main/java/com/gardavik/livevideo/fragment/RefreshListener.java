/*
 * Starts a LoadVideosTask when the list is pulled down. It also posts a message with what 123 and
 * the list view as obj to the fragment's refreshHandler, delayed by 10 seconds. LoadVideosTask
 * removes that message when loading completes.
 */
package com.gardavik.livevideo.fragment;

import android.os.AsyncTask;
import android.os.Message;

import com.gardavik.livevideo.view.PullToRefreshListView;

final class RefreshListener implements PullToRefreshListView.OnRefreshListener {
	final LocalVideoFragment owner;
	
	RefreshListener(LocalVideoFragment fragment){
		owner = fragment;
	}

        @Override
        public void onRefresh() {
            LoadVideosTask task = new LoadVideosTask(owner);
            // From API 11 the task runs on the thread pool so it does not queue behind other
            // AsyncTasks on the default serial executor; older versions use plain execute().
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } else {
                task.execute("");
            }
            // delayed timeout message; removed once loading has finished
            Message refreshMessage = Message.obtain();
            refreshMessage.what = 123;
            refreshMessage.obj = owner.videoList;
            LocalVideoFragment.refreshHandler.sendMessageDelayed(refreshMessage, 10 * 1000);
        }

}
