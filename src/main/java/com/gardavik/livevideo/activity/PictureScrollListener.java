/*
 * Drives comment paging from the details scroll view. Reaching the bottom advances pageIndex,
 * marks comments as loaded and starts a CommentLoadTask for the next page in the "up" direction.
 * Top and mid-scroll events do nothing.
 */
package com.gardavik.livevideo.activity;

import com.gardavik.livevideo.view.LazyScrollView;

/**
 * 滚动事件
 */
final class PictureScrollListener implements LazyScrollView.OnScrollListener {
	final PictureDetailsActivity activity;

	PictureScrollListener(PictureDetailsActivity paramPictureDetailsActivity) {
		this.activity = paramPictureDetailsActivity;
	}

	/** 滚动到顶部 */
	public void onTop() {
	}

	/** 正在滚动 */
	public void onScroll() {
	}

	/** 滚动到底部 */
	public void onBottom() {
		PictureDetailsActivity localVideoDetailsActivity = this.activity;
		// The index is incremented before the request so CommentLoadTask reads the new page; if
		// the load fails, its onProgressUpdate steps the index back.
		localVideoDetailsActivity.pageIndex = (1 + localVideoDetailsActivity.pageIndex);
		PictureDetailsActivity.markCommentsLoaded(this.activity);
		new CommentLoadTask(activity, (byte) 0).execute(new String[] { "up",
				"" + this.activity.videoId });

	}
}
