/*
 * Toggles playback from the edit screen's two play buttons and keeps both icons in step.
 */
package com.gardavik.livevideo.activity;

import android.view.View;

import com.gardavik.livevideo.R;

/**
 * 播放/暂停事件
 */
final class PlayPauseClickListener3 implements View.OnClickListener {

	final VideoEditActivity activity;

	PlayPauseClickListener3(VideoEditActivity videoEditActivity) {
		activity = videoEditActivity;
	}

	@Override
	public void onClick(View view) {
		// With no player yet, the click starts playback instead of toggling it.
		if (activity.mediaPlayer == null) {
			activity.startPlayback();
		} else {
			// At end of stream, playback restarts from 0 and the progress updater restarts;
			// isPlaying is not flipped on this path.
			if (activity.mediaPlayer.isEof()) {
				// 播放结束后从头开始
				activity.mediaPlayer.seek(0);
				activity.mediaPlayer.resume();
				activity.restartProgressUpdater();
				activity.mediaSwitchButton
						.setImageResource(R.drawable.video_edit_pause);
				activity.playButton
						.setImageResource(R.drawable.vp_pause);
			} else {
				// A true isPlaying leads to resume and a false one to pause, and the flag flips
				// after either.
				if (activity.isPlaying) {
					activity.mediaPlayer.resume();
					activity.mediaSwitchButton
							.setImageResource(R.drawable.video_edit_pause);
					activity.playButton
							.setImageResource(R.drawable.vp_pause);
				} else {
					activity.mediaPlayer.pause();
					activity.mediaSwitchButton
							.setImageResource(R.drawable.video_edit_play);
					activity.playButton
							.setImageResource(R.drawable.vp_play);
				}
				activity.isPlaying = !activity.isPlaying;
			}
		}
	}
}
