/*
 * Loads the local video list through owner.loadLocalVideos() on a background thread. Back on the
 * UI thread it ends the pull-to-refresh state, cancels the pending refresh timeout message, stores
 * the list in the fragment and tells the list adapter to redraw. An empty list swaps the list view
 * for the guide layout. A null result only closes the progress dialog and the refresh state,
 * keeping the previous list and visibility.
 */
package com.gardavik.livevideo.fragment;

import android.os.AsyncTask;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.gardavik.livevideo.activity.MainFragmentActivity;

import java.util.List;
import java.util.Properties;

final class LoadVideosTask extends AsyncTask<String, Void, List<Properties>> {
	final LocalVideoFragment owner;
	
	LoadVideosTask(LocalVideoFragment fragment){
		owner = fragment;
	}

    @Override
    protected List<Properties> doInBackground(String... params) {
        return owner.loadLocalVideos();
    }

    @Override
    protected void onPostExecute(List<Properties> result) {
        List<Properties> currentList = result;
        LocalVideoFragment.dismissProgressDialog(owner);
        owner.videoList.onRefreshComplete();
        // Removes the 10-second timeout posted by RefreshListener, matched on both what 123 and
        // the list view object.
        LocalVideoFragment.refreshHandler.removeMessages(123, owner.videoList);
        if (currentList != null) {
            if (currentList.size() == 0) {
                owner.guideLayout.setVisibility(View.VISIBLE);
                owner.videoList.setVisibility(View.GONE);
            } else {
                owner.guideLayout.setVisibility(View.GONE);
                owner.videoList.setVisibility(View.VISIBLE);
            }
            owner.localVideos = currentList;
            // loaded tells LocalVideoAdapter.getView that a fresh list has arrived, which allows
            // its one-time automatic share click; getView clears it again.
            owner.loaded = true;
            if (owner.videoList.getAdapter() != null) {
                // The list is expected to wrap its adapter in a HeaderViewListAdapter, and the
                // wrapped adapter must be a LocalVideoAdapter, or these casts throw.
                HeaderViewListAdapter header_adapter = (HeaderViewListAdapter) owner.videoList
                        .getAdapter();
                if (header_adapter != null) {
                    ListAdapter adapter = header_adapter.getWrappedAdapter();
                    ((LocalVideoAdapter) adapter).notifyDataSetChanged();
                }
            }
            if (MainFragmentActivity.shareMediaFlag) {
                owner.videoList.setSelection(0);
            }

        }
    }
}
