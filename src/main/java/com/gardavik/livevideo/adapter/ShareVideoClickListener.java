/*
 * Starts VideoListShareActivity for one video. The video's id, preview path, live flag, title,
 * author and burn-after-reading flag go along as intent extras.
 */
package com.gardavik.livevideo.adapter;

import android.content.Intent;
import android.view.View;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.activity.VideoListShareActivity;

final class ShareVideoClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    final int videoId;
    final String previewPath;
    final int liveFlag;
    final String videoTitle;
    final String videoAuthor;
    final boolean burnAfterReading;

    ShareVideoClickListener(final VideoListAdapter videoListAdapter, final int videoId, final String previewPath, final int liveFlag, final String videoTitle, final String videoAuthor, final boolean burnAfterReading) {
        adapter = videoListAdapter;
        this.videoId = videoId;
        this.previewPath = previewPath;
        this.liveFlag = liveFlag;
        this.videoTitle = videoTitle;
        this.videoAuthor = videoAuthor;
        this.burnAfterReading = burnAfterReading;
    }
    
    @Override
    public final void onClick(final View view) {
        final Intent intent = new Intent();
        intent.setClass(adapter.activity, VideoListShareActivity.class);
        // The id goes under the key vid. The receiving screen must read these exact keys.
        intent.putExtra("vid", videoId);
        intent.putExtra("previewPath", previewPath);
        intent.putExtra("liveFlag", liveFlag);
        intent.putExtra("videoTitle", videoTitle);
        intent.putExtra("videoAuthor", videoAuthor);
        intent.putExtra("burnAfterReading", burnAfterReading);
        // The adapter's activity is stored in the shared static GlobalConfig.currentActivity
        // before the launch, replacing whatever was there.
        GlobalConfig.currentActivity = adapter.activity;
        adapter.activity.startActivity(intent);
    }
}
