package com.gardavik.livevideo.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.gardavik.livevideo.R;

import java.nio.ByteBuffer;

/**
 * Pauses playback and offers the current frame as the preview image in a dialog.
 */
final class PreviewClickListener implements View.OnClickListener {
    final VideoEditActivity activity;
    boolean wasPlaying = false;

    PreviewClickListener(VideoEditActivity videoeditactivity) {
        this.activity = videoeditactivity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.mediaPlayer != null) {
            // Recorded before the pause so that both dialog buttons see the earlier state.
            wasPlaying = activity.isPlaying;
            activity.mediaPlayer.pause();
            if (activity.mediaPlayer != null) {
                byte abyte0[] = new byte[1843200];
                ByteBuffer bytebuffer = ByteBuffer.wrap(abyte0);
                int ai[] = new int[2];
                activity.mediaPlayer.capture(abyte0, ai);
                // captureFrame writes width and height into ai. RGB_565 uses 2 bytes per pixel, so
                // width * height * 2 must fit in the buffer or the copy throws. An empty frame or
                // a larger one (1920x1080, say) shows no dialog, and playback stays paused.
                if (ai[0] <= 0 || ai[1] <= 0 || ai[0] * ai[1] > 1280 * 720)
                    return;
                Bitmap bitmap = Bitmap.createBitmap(ai[0], ai[1], android.graphics.Bitmap.Config.RGB_565);
                bitmap.copyPixelsFromBuffer(bytebuffer);
                ImageView imageview = new ImageView(activity);
                imageview.setImageBitmap(bitmap);
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
                builder.setTitle(activity.getString(R.string.set_preview));

                builder.setView(imageview);
                builder.setPositiveButton(R.string.setTitle_OK, new SavePreviewListener(this, bitmap));
                builder.setNegativeButton(R.string.setTitle_Cancel, new ResumePlayListener(this));
                builder.create().show();
            }
        }
    }
}
