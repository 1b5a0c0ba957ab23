/*
 * Loads more comments when the scroll view reaches its bottom; top and scroll events are ignored.
 */
package com.gardavik.livevideo.activity;

import android.view.View;

import com.gardavik.livevideo.view.LazyScrollView;

final class VideoDetailsScrollListener
  implements LazyScrollView.OnScrollListener
{
  final VideoDetailsActivity activity;

  VideoDetailsScrollListener(VideoDetailsActivity paramVideoDetailsActivity)
  {
    this.activity = paramVideoDetailsActivity;
  }

  public final void onBottom()
  {
    // load the next page of comments when scrolled to the end
    if (this.activity.commentList.getVisibility() == View.VISIBLE)
    {
      // The page index goes up before the load starts, so each bottom event asks for the next
      // page. A bottom event while the list is hidden loads nothing.
      this.activity.pageIndex = (1 + this.activity.pageIndex);
      VideoDetailsActivity.markCommentsLoaded(this.activity);
      new LoadCommentsTask(this.activity).execute(new String[] { "up", this.activity.videoId + "" });
    }
  }

  public final void onScroll()
  {
  }

  public final void onTop()
  {
  }
}
