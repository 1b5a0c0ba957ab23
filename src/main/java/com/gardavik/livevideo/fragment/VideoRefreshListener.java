/*
 * Handles a pull refresh: it resets to page 1, chooses whether the load task reads only the cache,
 * starts the task on AsyncTask's thread pool, and sends message 123, delayed 10 seconds, as the
 * fallback that ends the refresh indicator.
 */
package com.gardavik.livevideo.fragment;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.gardavik.livevideo.view.PullToRefreshListView.OnRefreshListener;

import java.util.concurrent.Executor;

final class VideoRefreshListener implements OnRefreshListener
{
	final VideoListFragment fragment;

	VideoRefreshListener(VideoListFragment paramVideoListFragment)
	{
		this.fragment = paramVideoListFragment;
	}

	@Override
	public final void onRefresh()
	{
		this.fragment.pageIndex = 1;
		VideoListLoadTask task = null;
		// Modes 1 and 2 apply once and reset to 0; mode 0 reads the cache only on the first
		// refresh, since firstClick is cleared below.
		if (this.fragment.refreshMode == 0)
			task = new VideoListLoadTask(this.fragment, this.fragment.listView, this.fragment.videos, this.fragment.videoInfos, this.fragment.firstClick);
		else if (this.fragment.refreshMode == 1)
		{
			task = new VideoListLoadTask(this.fragment, this.fragment.listView, this.fragment.videos, this.fragment.videoInfos, true);
			this.fragment.refreshMode = 0;
		}
		else
		{
			task = new VideoListLoadTask(this.fragment, this.fragment.listView, this.fragment.videos, this.fragment.videoInfos, false);
			this.fragment.refreshMode = 0;
		}
		// THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks.
		Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
		String[] arrayOfString = new String[2];
		arrayOfString[0] = "down";
		arrayOfString[1] = VideoListFragment.buildVideoListUrl(this.fragment.videoType, this.fragment.pageIndex);
		task.executeOnExecutor(executor, arrayOfString);
		Message localMessage = Message.obtain();
		localMessage.what = 123;
		localMessage.obj = this.fragment.listView;
		Handler localHandler = this.fragment.refreshHandler;
		localHandler.sendMessageDelayed(localMessage, 10000L);
		this.fragment.firstClick = false;
		// Restores the load-more listener that an empty last page removed.
		if (this.fragment.listView.getOnLoadMoreListener() == null)
			this.fragment.listView.setOnLoadMoreListener(this.fragment.loadMoreListener);
	}
}
