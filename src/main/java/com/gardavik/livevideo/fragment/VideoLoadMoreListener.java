/*
 * Starts the next page when the list asks for more: it adds 1 to pageIndex, runs a
 * VideoListLoadTask with action "up" through execute(), and sends message 124 to the fragment's
 * handler, delayed 10 seconds, as a fallback that ends the load-more indicator.
 */
package com.gardavik.livevideo.fragment;

import android.os.Handler;
import android.os.Message;

import com.gardavik.livevideo.view.PullToRefreshListView.OnLoadMoreListener;

final class VideoLoadMoreListener implements OnLoadMoreListener
{
	final VideoListFragment fragment;

	VideoLoadMoreListener(VideoListFragment paramVideoListFragment)
	{
		this.fragment = paramVideoListFragment;
	}

	@Override
	public final void OnLoadMore()
	{
		VideoListFragment localVideoListFragment = this.fragment;
		localVideoListFragment.pageIndex = (1 + this.fragment.pageIndex);
		// fromCache is false, so load-more always reads through fetchVideoResponse.
		VideoListLoadTask task = new VideoListLoadTask(this.fragment, this.fragment.listView, this.fragment.videos, this.fragment.videoInfos, false);
		String[] params = new String[2];
		params[0] = "up";
		params[1] = VideoListFragment.buildVideoListUrl(this.fragment.videoType, this.fragment.pageIndex);
		task.execute(params);
		Message localMessage = Message.obtain();
		localMessage.what = 124;
		localMessage.obj = this.fragment.listView;
		Handler localHandler = this.fragment.refreshHandler;
		localHandler.sendMessageDelayed(localMessage, 10000L);
	}
}
