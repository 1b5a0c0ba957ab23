/*
 * Opens the right editor for a row, based on its preview path and on the files in its directory. A
 * preview ending in 1.jpg goes to SharePictureActivity with the picture, title and location
 * extras. An index.m3u8 playlist goes to VideoEditActivity, and a 1.mp4 goes to MP4EditActivity.
 * All three are started for a result with request code 1 and are given the row position.
 */
package com.gardavik.livevideo.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.gardavik.livevideo.R;

import java.io.File;

final class VideoEditClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    final String previewPath;
    final String title;
    final String longitude;
    final String latitude;
    final int position;
    final String dirPath;
    final int tsCount;
    
    VideoEditClickListener(VideoListAdapter adapter, String previewPath,
            String title, String longitude, String latitude,
            int position, String dirPath, int tsCount) {
        super();
        this.adapter = adapter;
        this.previewPath = previewPath;
        this.title = title;
        this.longitude = longitude;
        this.latitude = latitude;
        this.position = position;
        this.dirPath = dirPath;
        this.tsCount = tsCount;
    }

    @Override
    public final void onClick(View v) {
        // The picture check comes first, so a row whose preview ends in 1.jpg never opens a video
        // editor, even if a playlist or mp4 exists.
        if (previewPath.endsWith("1.jpg")) {
            Intent intent = new Intent();
            intent.setAction("com.gardavik.livevideo.action.PICTURE_EDIT_ACTION");
            intent.setClass(adapter.activity, SharePictureActivity.class);
            intent.putExtra("picPath", previewPath);
            intent.putExtra("videoTitle", title);
            intent.putExtra("longitude", longitude);
            intent.putExtra("latitude", latitude);
            intent.putExtra("pos", position);
            adapter.activity.startActivityForResult(intent, 1);
        }
        else if (new File(dirPath+"/index.m3u8").exists()) {
            // With tsCount 0 or below, an error dialog using video_cut_error appears instead of
            // the editor. Because the playlist is checked before 1.mp4, a directory holding both
            // opens VideoEditActivity.
            if (tsCount > 0) {
                Intent intent = new Intent(adapter.activity, VideoEditActivity.class);
                // Both video editors receive the same three extras: layoutType 1, the directory
                // and the row position.
                intent.putExtra("layoutType", 1);
                intent.putExtra("dir", dirPath);
                intent.putExtra("position", position);
                adapter.activity.startActivityForResult(intent, 1);
            } else {
                new AlertDialog.Builder(adapter.activity)
                        .setTitle(adapter.activity.getString(R.string.error_title))
                        .setMessage(adapter.activity.getString(R.string.video_cut_error))
                        .setPositiveButton(adapter.activity.getString(R.string.confirm),null)
                        .show();
            }
        } else if (new File(dirPath+"/1.mp4").exists()) {        	
        	 // A directory with none of the three files, and a preview not ending in 1.jpg, makes
        	 // the tap do nothing.
        	 Intent intent = new Intent(adapter.activity, MP4EditActivity.class);
             intent.putExtra("layoutType", 1);
             intent.putExtra("dir", dirPath);
             intent.putExtra("position", position);
             adapter.activity.startActivityForResult(intent, 1);
		}
    }
}
