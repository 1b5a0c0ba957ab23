/*
 * Grabs the current video frame when the capture button is tapped and offers it as the clip's
 * preview image. It pauses video and background music, asks the player to fill a byte array with
 * an RGB_565 frame and its width and height, and copies those pixels into a Bitmap shown in a
 * dialog. The dialog's buttons pass the bitmap and the recorded wasPlaying flag to
 * SavePreviewClickListener or CancelPreviewClickListener, which restore playback afterwards.
 */
package com.gardavik.livevideo.activity;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.gardavik.livevideo.R;

import java.nio.ByteBuffer;

final class CaptureClickListener implements View.OnClickListener {

    final MP4EditActivity activity;

    /** Value of playbackStopped when the capture started */
    boolean wasPlaying;

    CaptureClickListener(MP4EditActivity activity) {
        super();
        this.activity = activity;
        this.wasPlaying = false;
    }

    @Override
    public void onClick(View view) {
        if (activity.videoPlayer != null) {
            // Recorded before pausing so the dialog buttons know the earlier state. playbackStopped
            // is true while the user has paused, and the buttons resume only when it was false.
            wasPlaying = activity.playbackStopped;
            activity.videoPlayer.pause();
            MP4EditActivity.pauseBgm(activity);
            if (activity.videoPlayer != null) {
                // Sized for at most 1280x720 pixels at two bytes each, which is the RGB_565 layout
                // the bitmap uses. The ByteBuffer wraps this same array, so copyPixelsFromBuffer
                // reads exactly what capture wrote.
                byte[] buf = new byte[1280 * 720 * 2];
                ByteBuffer byteBuffer = ByteBuffer.wrap(buf);
                int[] size = {0, 0};
                activity.videoPlayer.capture(buf, size);
                // Rejects empty sizes and frames too large for the buffer: 640x360 gives 230400
                // pixels and passes, while 1920x1080 fails. On rejection only a log line is
                // written and no dialog appears.
                if (size[0] > 0 && size[1] > 0 && size[0] * size[1] <= 1280 * 720) {
                    Bitmap bitmap = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.RGB_565);
                    bitmap.copyPixelsFromBuffer(byteBuffer);
                    ImageView imageView = new ImageView(activity);
                    imageView.setImageBitmap(bitmap);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(activity.getString(R.string.set_preview));
                    builder.setView(imageView);
                    // The bitmap goes only to the save listener; the cancel listener needs nothing
                    // but this listener's wasPlaying.
                    builder.setPositiveButton(R.string.setTitle_OK, new SavePreviewClickListener(
                            this,
                            bitmap));
                    builder.setNegativeButton(R.string.setTitle_Cancel,
                            new CancelPreviewClickListener(this));
                    builder.create().show();
                } else {
                    Log.e("MP4EditActivity", "mediaPlayer.onCapture() result not good: "
                            + size[0] + "x" + size[1]);
                }
            }
        }
    }
}
