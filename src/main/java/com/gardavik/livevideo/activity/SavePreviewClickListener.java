/*
 * Handles the confirm button of the capture preview dialog. It restores playback from wasPlaying
 * the same way CancelPreviewClickListener does. It then writes the captured bitmap as a
 * quality-100 JPEG to snapshot.jpg in the activity's directory and shows a success toast.
 * TitleClickListener later renames that file to 0.jpg when the user finishes without other edits.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.gardavik.image.FileUtils;
import com.gardavik.livevideo.R;

import java.io.FileOutputStream;
import java.io.OutputStream;

final class SavePreviewClickListener implements DialogInterface.OnClickListener {

    final CaptureClickListener owner;

    final Bitmap preview;

    SavePreviewClickListener(CaptureClickListener owner, Bitmap preview) {
        super();
        this.owner = owner;
        this.preview = preview;
    }

    @Override
    public void onClick(DialogInterface dialog,
                        int which) {
        if (!owner.wasPlaying) {
            owner.activity.videoPlayer.resume();
            MP4EditActivity.resumeBgm(owner.activity);
            owner.activity.mediaSwitch.setVisibility(View.GONE);
            owner.activity.vpPlay.setImageResource(R.drawable.vp_pause);
        } else {
            owner.activity.videoPlayer.pause();
            MP4EditActivity.pauseBgm(owner.activity);
            owner.activity.mediaSwitch.setVisibility(View.VISIBLE);
            owner.activity.vpPlay.setImageResource(R.drawable.vp_play);
        }
        if (preview != null) {
            OutputStream fout = null;
            try {
                // Each save overwrites the previous snapshot.jpg in the clip directory.
                fout = new FileOutputStream(owner.activity.dir + "/snapshot.jpg");
                if (!preview.compress(Bitmap.CompressFormat.JPEG, 100, fout)) {
                    Log.e("MP4EditActivity", "compress bitmap to jpg failed");
                }
                fout.flush();
                fout.close();
            } catch (Exception e) {
                // An error while opening or writing the file prints the trace, closes the stream
                // if it was opened, and returns before the success toast.
                e.printStackTrace();
                FileUtils.closeQuietly(fout);
                return;
            }
            Toast.makeText(owner.activity, owner.activity.getString(R.string.preview_capture_success), Toast.LENGTH_SHORT).show();
        }
    }
}
