/*
 * loadLocalVideos runs in doInBackground, and everything else happens in onPostExecute. That
 * method first hides the progress dialog, ends the pull-to-refresh indicator and cancels the
 * pending 123 fallback for localVideoList. A non-null result then shows either the record guide,
 * when empty, or the list before the data swap.
 */
package com.gardavik.livevideo.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.HeaderViewListAdapter;

import java.util.List;

/**
 * Loads local videos off the UI thread and swaps them into the activity when the list has
 * changed.
 */
final class LocalVideosLoadTask extends AsyncTask {
    final MyVideoActivity activity;

    LocalVideosLoadTask(MyVideoActivity a) {
        this.activity = a;
    }

    protected final Object doInBackground(Object[] params){
        return this.activity.loadLocalVideos();
    }

    protected final void onPostExecute(Object result) {
        List videos = (List)result;
        activity.dismissProgress();
        this.activity.localVideoList.onRefreshComplete();
        // Matching both what and obj leaves the fallback messages of other lists queued.
        MyVideoActivity.onlineHandler.removeMessages(123, activity.localVideoList);
        // On a null result only the indicators change, and visibility and localVideos stay as they
        // were.
        if (videos != null) {
            if(videos.size() == 0){
                this.activity.guideRecordLayout.setVisibility(View.VISIBLE);
                this.activity.localVideoList.setVisibility(View.GONE);
            }else{
                this.activity.guideRecordLayout.setVisibility(View.GONE);
                this.activity.localVideoList.setVisibility(View.VISIBLE);
            }
            // The list is replaced only when it differs from the current one.
            if (!videos.equals(this.activity.localVideos)) {
                this.activity.localVideos = videos;
                // Without an adapter the new list is still stored, but no redraw is requested.
                if (this.activity.localVideoList.getAdapter() != null) {
                    HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) this.activity.localVideoList.getAdapter();
                    if (listAdapter != null) {
                        ((VideoListAdapter) listAdapter.getWrappedAdapter()).notifyDataSetChanged();
                    }
                }
                // With shareMedia set, the list scrolls to its first row after a change.
                if (this.activity.shareMedia) {
                    this.activity.localVideoList.setSelection(0);
                }
            }
        }
    }
}
