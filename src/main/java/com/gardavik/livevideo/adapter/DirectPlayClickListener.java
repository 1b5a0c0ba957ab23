/*
 * Opens a video when its row is tapped, passing openVideo the code chosen from the list view's tag
 * and true as the fourth argument. It differs from DirectPlayAltClickListener only in that flag.
 */
package com.gardavik.livevideo.adapter;

import android.view.View;

import com.gardavik.livevideo.model.PlaybackCard;

final class DirectPlayClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    final int position;
    final int videoId;
    final PlaybackCard video;
    final String title;

    DirectPlayClickListener(final VideoListAdapter videoListAdapter, final int position, final int videoId, final PlaybackCard video, final String title) {
        adapter = videoListAdapter;
        this.position = position;
        this.videoId = videoId;
        this.video = video;
        this.title = title;
    }
    
    @Override
    public final void onClick(final View view) {
        // Source type code derived from the list the video is shown in
        int n;
        if (adapter.listView.getTag().equals("directionalVideoList")) {
            // Marks the row as no longer bold, persists all flags and redraws the list before the
            // video opens.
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
            // Any unrecognised tag yields 0. Example: a tap in the follow list opens the video
            // with code 4.
            n = 0;
        }
        adapter.openVideo(videoId, video, n, true, title);
    }
}
