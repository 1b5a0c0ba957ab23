/*
 * Applies a refresh-mode choice made when it was posted: false gives mode 1 (cache), true gives
 * mode 2 (network), then a list refresh starts; nothing happens without a list view.
 */
package com.gardavik.livevideo.fragment;

final class FlaggedRefreshRunnable implements Runnable
{
	final VideoListFragment fragment;
	final boolean isDefaultImage;

	FlaggedRefreshRunnable(VideoListFragment paramVideoListFragment, boolean paramBoolean)
	{
		this.fragment = paramVideoListFragment;
		this.isDefaultImage = paramBoolean;
	}

	@Override
	public final void run()
	{
		if (this.fragment.listView != null)
		{
			if (!isDefaultImage)
				this.fragment.refreshMode = 1;
			else
				this.fragment.refreshMode = 2;
			this.fragment.listView.clickToRefresh(false);
		}
	}
}
