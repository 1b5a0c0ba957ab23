/*
 * Calls onRefreshComplete (what 123) or onLoadMoreComplete (what 124) on the PullToRefreshListView
 * sent as obj. Messages that arrive after the fragment is detached are dropped, and other codes do
 * nothing.
 */
package com.gardavik.livevideo.fragment;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.gardavik.livevideo.view.PullToRefreshListView;

final class RefreshHandler extends Handler
{
	final LocalVideoFragment fragment;

	RefreshHandler(LocalVideoFragment fragment)
	{
		this.fragment = fragment;
	}

	public void handleMessage(Message msg)
	{
		if (this.fragment.isDetached()) {
			Log.e("LocalVideoFragment", "the fragment is detached, return");
			return;
		}
		PullToRefreshListView listView = (PullToRefreshListView)msg.obj;
		switch (msg.what)
		{
		case 123:
			listView.onRefreshComplete();
			break;

		case 124:
			listView.onLoadMoreComplete();
		}
	}
}
