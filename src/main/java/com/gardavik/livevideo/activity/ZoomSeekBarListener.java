/*
 * Applies every seek bar progress change as the camera preview zoom and keeps the value in
 * activity.zoomProgress. fromUser is ignored, so changes made in code zoom too, and touch start
 * and stop do nothing.
 */
package com.gardavik.livevideo.activity;

import android.widget.SeekBar;

import com.gardavik.image.StreamManager;

/**
 *  Zoom SeekBar, set the preview zoom
 *
 */
final class ZoomSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	ZoomSeekBarListener(MainActivity a) {
		super();
		activity = a;
	}

	final MainActivity activity;

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		activity.zoomProgress = progress;
		StreamManager.getInstance().getCameraPreview()
				.setZoom(activity.zoomProgress);
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
