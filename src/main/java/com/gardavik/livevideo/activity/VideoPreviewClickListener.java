/*
 * Opens a row's media when its cover is tapped, choosing by what exists on disk. 1.mp4 is tried
 * first, then index.m3u8, and both are played through MyVideoActivity.playVideo. Failing those, a
 * preview ending in 1.jpg is opened in an external image viewer with ACTION_VIEW, and otherwise an
 * error dialog is shown.
 */
package com.gardavik.livevideo.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.gardavik.livevideo.R;

import java.io.File;

final class VideoPreviewClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    final String dirPath;
    final String previewPath;

    VideoPreviewClickListener(VideoListAdapter videoListAdapter, String dirPath,
            String previewPath) {
        this.adapter = videoListAdapter;
        this.dirPath = dirPath;
        this.previewPath = previewPath;
    }

    public final void onClick(View v) {
        // 1.mp4 is checked before the playlist, the reverse of VideoEditClickListener, so a
        // directory holding both plays the mp4 but edits the playlist.
        if (new File(dirPath+"/1.mp4").exists()) {
            MyVideoActivity.playVideo(dirPath+"/1.mp4");
        } else if (new File(dirPath+"/index.m3u8").exists()) {
            MyVideoActivity.playVideo(dirPath+"/index.m3u8");
        } else if (previewPath.endsWith("1.jpg")) {
            // The picture can only be shown while the SD card is mounted
            if (Environment.getExternalStorageState().equalsIgnoreCase(
                    Environment.MEDIA_MOUNTED)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                File previewFile = new File(previewPath);
                if (previewFile.exists()) {
                    intent.setDataAndType(Uri.parse("file://" + previewPath),
                            "image/*");
                    adapter.activity.startActivity(intent);
                } else {
                    // Storage is mounted but the picture is gone, so the file_no_exist toast is
                    // shown instead.
                    adapter.activity.showToast(adapter.activity.getString(R.string.file_no_exist));
                }
            } else {
                adapter.activity.showToast(adapter.activity.getString(R.string.open_sdcard_error));
            }
        } else {
            // Reached when the directory holds neither video file and the preview does not end in
            // 1.jpg.
            new AlertDialog.Builder(adapter.activity)
                    .setTitle(adapter.activity.getString(R.string.error_title))
                    .setMessage(adapter.activity.getString(R.string.play_error))
                    .setPositiveButton(adapter.activity.getString(R.string.confirm), null)
                    .show();
        }
    }
}
