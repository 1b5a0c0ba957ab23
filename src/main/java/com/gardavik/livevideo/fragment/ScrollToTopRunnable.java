/*
 * Moves the load task's list view to its first row when run.
 */
package com.gardavik.livevideo.fragment;

final class ScrollToTopRunnable implements Runnable
{
	final VideoListLoadTask task;

	ScrollToTopRunnable(VideoListLoadTask paramVideoListLoadTask)
	{
		this.task = paramVideoListLoadTask;
	}

	@Override
	public final void run()
	{
		this.task.listView.setSelection(0);
	}
}
