/*
 * Polls the details screen's player and refreshes its time labels and progress bar. It reposts
 * itself on the shared handler every 500 ms while it is unpaused and videoUrl is set.
 */
package com.gardavik.livevideo.activity;

import com.gardavik.image.DateFormatter;
import com.gardavik.livevideo.R;

/**
 * 播放进度
 */
final class ProgressUpdater2 implements Runnable {

	final VideoDetailsActivity activity;
	
	ProgressUpdater2(
			VideoDetailsActivity videoDetailsActivity) {
		activity = videoDetailsActivity;
		paused = false;
	}

	public final void pause() {
		paused = true;
	}

	/**
	 * resume only clears the flag and does not repost, so the loop continues only if run is posted
	 * again.
	 */
	public final void resume() {
		paused = false;
	}

	private boolean paused;

	@Override
	public void run() {
		if (!paused && activity.mediaPlayer != null) {
			double currentTime = activity.mediaPlayer.getCurrentDuration();
			double totalTime = activity.mediaPlayer.getDuration();
			activity.duration = (float)totalTime;
			// A total of zero skips every update, which also keeps the division below from
			// dividing by zero.
			if (totalTime != 0) {
				if(currentTime<=totalTime){
					activity.currentTimeText.setText(DateFormatter
							.formatDuration((long) currentTime));
				}
				if(currentTime>=totalTime && activity.mediaPlayer.isEof()){
					activity.playButton.setImageResource(R.drawable.videodetail_btn_play);
				}
				
				// 进度条范围为 0-1000
				int progress = (int) ((currentTime * 1000) / totalTime);
				activity.progressBar.setProgress(progress);
				activity.totalTimeText
						.setText(DateFormatter
								.formatDuration((long) totalTime));
			}
		}
		if (!paused && activity.videoUrl != null) {
			VideoDetailsActivity.sharedHandler.postDelayed(this, 500);
		}
	}
}
