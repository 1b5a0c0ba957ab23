/*
 * Negative-button handler of the snapshot preview dialog. It discards the image and returns
 * playback to the state SnapshotClickListener recorded before the capture paused it.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;
import android.view.View;

import com.gardavik.livevideo.R;

final class SnapshotCancelListener implements DialogInterface.OnClickListener {

	final SnapshotClickListener snapshotClickListener;
	
	SnapshotCancelListener(SnapshotClickListener snapshotClickListener) {
		this.snapshotClickListener = snapshotClickListener;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		// wasPlaying is false when the video was playing at capture time, so it resumes, restarts
		// the progress timer and shows the pause icon. True keeps it paused with the play button
		// visible.
		if (!snapshotClickListener.wasPlaying) {
			snapshotClickListener.activity.player.resume();
			snapshotClickListener.activity.startProgressTimer();
			snapshotClickListener.activity.mediaSwitchButton
					.setVisibility(View.GONE);
			snapshotClickListener.activity.playImage
					.setImageResource(R.drawable.vp_pause);
		} else {
			snapshotClickListener.activity.player.pause();
			snapshotClickListener.activity.stopProgressUpdate();
			snapshotClickListener.activity.mediaSwitchButton
					.setVisibility(View.VISIBLE);
			snapshotClickListener.activity.playImage
					.setImageResource(R.drawable.vp_play);
		}
	}

}
