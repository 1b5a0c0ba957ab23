/*
 * OK button of the preview dialog. It restores playback the same way as ResumePlayListener, then
 * writes the captured frame as a JPEG to the media's preview picture path and shows a success
 * toast.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.gardavik.image.FileUtils;
import com.gardavik.livevideo.R;

import java.io.FileOutputStream;

final class SavePreviewListener implements android.content.DialogInterface.OnClickListener {
    final PreviewClickListener owner;
    final Bitmap bitmap;

    SavePreviewListener(PreviewClickListener previewclicklistener, Bitmap bitmap) {
        this.owner = previewclicklistener;
        this.bitmap = bitmap;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // When wasPlaying is false, playback resumes with pause icons; when it is true, the player
        // is paused and play icons show.
        if (!owner.wasPlaying) {
            this.owner.activity.mediaPlayer.resume();
            this.owner.activity.mediaSwitchButton.setImageResource(R.drawable.video_edit_pause);
            this.owner.activity.playButton.setImageResource(R.drawable.vp_pause);
        } else {
            this.owner.activity.mediaPlayer.pause();
            this.owner.activity.mediaSwitchButton.setImageResource(R.drawable.video_edit_play);
            this.owner.activity.playButton.setImageResource(R.drawable.vp_play);
        }

        if (bitmap != null) {
            FileOutputStream fileoutputstream = null;
            try {
                // FileOutputStream replaces any file already at that path.
                fileoutputstream = new FileOutputStream(
                        owner.activity.mediaInfo.getPreviewPic());
                // Quality 100. A failed compress is only logged: the stream is still flushed and
                // closed, and the success toast still shows.
                if (!bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, fileoutputstream)) {
                    Log.e("VideoEditActivity", "compress bitmap to jpg failed");
                }
                fileoutputstream.flush();
                fileoutputstream.close();
            } catch (Exception e) {
                e.printStackTrace();
                FileUtils.closeQuietly(fileoutputstream);
                return;
            }
            Toast.makeText(owner.activity, owner.activity.getString(R.string.preview_capture_success), Toast.LENGTH_SHORT).show();
        }
    }
}
