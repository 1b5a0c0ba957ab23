/*
 * Positive-button handler of the snapshot preview dialog. It restores playback as the cancel
 * handler does, then writes the bitmap as a quality-100 JPEG to snapshot.jpg in the video
 * directory and confirms with a toast. The edit toolbar's save action picks up that file for an
 * unchanged video.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.gardavik.image.FileUtils;
import com.gardavik.livevideo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

final class SnapshotSaveListener implements DialogInterface.OnClickListener {
	
	final SnapshotClickListener snapshotClickListener;
	final Bitmap bitmap;
	
	SnapshotSaveListener(SnapshotClickListener snapshotClickListener, Bitmap bitmap) {
		this.snapshotClickListener = snapshotClickListener;
		this.bitmap = bitmap;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		// Same restore as the cancel button: false in wasPlaying means the video was playing
		// before the capture.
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
		if (null != bitmap) {
			String fileName = snapshotClickListener.activity.videoDir
					+ File.separator + "snapshot.jpg";
			OutputStream output = null;
			try {
				output = new FileOutputStream(fileName);
				// A failed compress is only logged; the stream is still flushed and closed and the
				// success toast still shows.
				if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)) {
					Log.e("MP4BAFEditActivity",
							"compress bitmap to jpg failed");
				}
				output.flush();
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
				FileUtils.closeQuietly(output);
				return;
			}
			Toast toast = Toast
					.makeText(
							snapshotClickListener.activity,
							snapshotClickListener.activity.getString(R.string.preview_capture_success),
							Toast.LENGTH_SHORT);
			toast.show();
		}
	}
	

}
