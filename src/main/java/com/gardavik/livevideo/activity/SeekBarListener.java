/*
 * Applies the zoom slider. Each progress change, from the user or from code, is stored as the
 * activity's zoomLevel and passed straight to the camera preview's setZoom. Touch start and stop
 * need no handling.
 */
package com.gardavik.livevideo.activity;

import android.widget.SeekBar;

import com.gardavik.image.StreamManager;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final DirectBroadcastActivity activity;

    SeekBarListener(DirectBroadcastActivity directActivity) {
        this.activity = directActivity;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.activity.zoomLevel = progress;
        StreamManager.getInstance().getCameraPreview().setZoom(this.activity.zoomLevel);
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
