/*
 * Opens a video when its row control is tapped, passing openVideo a code chosen from the list
 * view's tag and false as its fourth argument. For the directional list it first clears the row's
 * bold flag, saves all flags and refreshes, so the row stops showing bold.
 */
package com.gardavik.livevideo.adapter;

import android.view.View;

import com.gardavik.livevideo.model.PlaybackCard;

final class DirectPlayAltClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    final int position;
    final int videoId;
    final PlaybackCard video;
    final String title;

    DirectPlayAltClickListener(final VideoListAdapter videoListAdapter, final int position, final int videoId, final PlaybackCard video, final String title) {
        adapter = videoListAdapter;
        this.position = position;
        this.videoId = videoId;
        this.video = video;
        this.title = title;
    }
    
    @Override
    public final void onClick(final View view) {
        int n;
        // Codes by tag: directional 6, follow 4, hall or search 5, online 7, and anything else 0.
        if (adapter.listView.getTag().equals("directionalVideoList")) {
            adapter.boldStates.put(position, false);
            VideoListAdapter.saveDirectionalStatus(adapter.boldStates);
            adapter.notifyDataSetChanged();
            n = 6;
        }
        else if (adapter.listView.getTag().equals("followVideoList")) {
            n = 4;
        }
        else if (adapter.listView.getTag().equals("hallVideoList") || adapter.listView.getTag().equals("searchlist")) {
            n = 5;
        }
        else if (adapter.listView.getTag().equals("onlineVideoList")) {
            n = 7;
        }
        else {
            n = 0;
        }
        adapter.openVideo(videoId, video, n, false, title);
    }
}
