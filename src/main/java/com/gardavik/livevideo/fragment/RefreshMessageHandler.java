/*
 * Ends a pull refresh or load-more that has not completed: the listeners send delayed messages
 * here, and each one closes the matching indicator on the list view it carries.
 */
package com.gardavik.livevideo.fragment;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.gardavik.livevideo.view.PullToRefreshListView;

final class RefreshMessageHandler extends Handler
{
	final VideoListFragment fragment;

	RefreshMessageHandler(VideoListFragment paramVideoListFragment)
	{
		this.fragment = paramVideoListFragment;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		if (fragment.isDetached())
		{
			Log.e("VideoFragment", "this fragment is detached, return");
			return;
		}
		String str1 = fragment.listView.getTag() + "receive a refresh message " + msg.what;
		PullToRefreshListView listView = (PullToRefreshListView)msg.obj;
		// 123 ends a pull refresh; 124 leaves the switch and ends load-more below; other codes
		// return.
		switch (msg.what)
		{
		default:
			return;
		case 123:
			listView.onRefreshComplete();
			return;
		case 124:
		}
		listView.onLoadMoreComplete();
	}
}
