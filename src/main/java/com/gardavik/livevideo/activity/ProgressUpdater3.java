/*
 * Refreshes the edit screen's playback time labels and progress bars, then posts itself on
 * activity.handler again after 500 ms while it is not paused and the media has a stream url. pause
 * stops the reposting at the next run. Once a run has seen the flag set, resume alone does not
 * restart the loop.
 */
package com.gardavik.livevideo.activity;

import com.gardavik.livevideo.R;
import com.gardavik.image.DateFormatter;

final class ProgressUpdater3 implements Runnable {
    final VideoEditActivity activity;
    private boolean paused;
    ProgressUpdater3(VideoEditActivity videoeditactivity) {
        this.activity = videoeditactivity;
        paused = false;
    }

    // The byte argument is ignored
    ProgressUpdater3(VideoEditActivity videoeditactivity, byte marker) {
        this(videoeditactivity);
    }

    public final void pause() {
        paused = true;
    }

    public final void resume() {
        paused = false;
    }

    @Override
    public final void run() {
        if (!paused && activity.progressTimeView != null
                && activity.mediaPlayer != null) {
            double d = activity.mediaPlayer.getCurrentDuration();
            double d1 = activity.mediaPlayer.getDuration();
            // A zero duration skips all UI updates, which also avoids the division by zero below.
            if (d1 != 0.0D) {
                if (d <= d1) {
                    activity.progressTimeView.setText(DateFormatter.formatDuration((long) d));
                    activity.currentTimeView.setText(DateFormatter.formatDuration((long) d));
                }
                // When playback is at or past the end and the player reports EOF, both buttons
                // switch back to play icons.
                if (d >= d1 && activity.mediaPlayer.isEof()) {
                    activity.mediaSwitchButton.setImageResource(R.drawable.video_edit_play);
                    activity.playButton.setImageResource(R.drawable.vp_play);
                }
                // Scaled to a 0 to 1000 range: d = 30 against d1 = 120 gives 250.
                d = (d * 1000D) / d1;
                (new StringBuilder("progress is ")).append((int) d).toString();
                activity.playProgressBar.setProgress((int) d);
                activity.progressBar.setProgress((int) d);
            }
        }
        if (!paused && activity.mediaInfo.getStreamUrl() != null) {
            activity.handler.postDelayed(this, 500L);
        }
    }
}
