/*
 * Relays each scroll callback to the pull-to-refresh list first, so that its own handling still
 * runs, then toggles the adapter's shared image loader.
 */
package com.gardavik.livevideo.adapter;

import android.widget.AbsListView;

// 评论列表的滚动监听：滚动时暂停头像加载，停止后恢复
final class ScrollListener implements AbsListView.OnScrollListener{
	
	final CommentListAdapter owner;
	
	ScrollListener(CommentListAdapter commentListAdapter){
		this.owner = commentListAdapter;
	}

		@Override
		public final void onScrollStateChanged(AbsListView view, int scrollState) {
			// 转发给下拉刷新列表
			owner.listView.onScrollStateChanged(view, scrollState);
			// Touch scroll and fling both pause loading and only idle resumes it, so loading stays
			// paused until scrolling fully stops.
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				// 停止滚动，恢复图像加载
				owner.imageLoader.resume();
				break;

			case SCROLL_STATE_TOUCH_SCROLL:
				// 滚动中，暂停图像加载
				owner.imageLoader.pause();
				break;
			case SCROLL_STATE_FLING:
				// 滚动中，暂停图像加载
				owner.imageLoader.pause();
				break;
			}

		}

		@Override
		public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// 转发给下拉刷新列表
			owner.listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
}
