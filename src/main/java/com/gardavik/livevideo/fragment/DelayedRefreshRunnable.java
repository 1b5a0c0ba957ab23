/*
 * Runs 100 ms after an empty list becomes visible: for the online list with a pending user item it
 * first picks the refresh mode, then it starts a refresh of the list.
 */
package com.gardavik.livevideo.fragment;

import com.gardavik.livevideo.activity.MainFragmentActivity;

final class DelayedRefreshRunnable implements Runnable
{
	final VideoListFragment fragment;

	DelayedRefreshRunnable(VideoListFragment paramVideoListFragment)
	{
		this.fragment = paramVideoListFragment;
	}

	@Override
	public final void run()
	{
		if ((this.fragment.videoType.equals("onlineVideoList")) && (MainFragmentActivity.currentUserInfo != null))
		{
			boolean endsWith1pic = MainFragmentActivity.currentUserInfo.getPreviewPic().endsWith("1.jpg");
			if (this.fragment.listView != null)
			{
				// A preview ending in "1.jpg" gives mode 2, a network load; any other gives mode
				// 1, a cache load.
				if (!endsWith1pic)
					this.fragment.refreshMode = 1;
				else
					this.fragment.refreshMode = 2;
			}
		}
		this.fragment.listView.clickToRefresh(false);
	}
}
