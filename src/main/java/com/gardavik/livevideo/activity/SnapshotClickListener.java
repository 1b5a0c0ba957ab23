/*
 * Pauses playback and grabs the current frame from the player into an RGB_565 buffer. It shows the
 * frame in a dialog whose buttons either save it as the preview image or discard it. Both dialog
 * handlers read wasPlaying to restore the earlier playback state.
 */
package com.gardavik.livevideo.activity;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.gardavik.livevideo.R;

import java.nio.ByteBuffer;

final class SnapshotClickListener implements View.OnClickListener {

	final MP4BAFEditActivity activity;
	/**
	 * Set from activity.paused before the capture pauses playback, so true means playback was
	 * already paused.
	 */
	boolean wasPlaying;
	
	SnapshotClickListener(MP4BAFEditActivity activity) {
		this.activity = activity;
		wasPlaying = false;
	}
	
	public void onClick(View v) {
		if (null != activity.player) {
			wasPlaying = activity.paused;
			activity.player.pause();
			activity.stopProgressUpdate();
			int[] retval = new int[] { 0, 0 };
			if (null != activity.player) {
				// Sized for up to 1280x720 pixels at two bytes each, the RGB_565 layout; capture
				// fills it and writes the width and height into retval.
				byte[] bitmapData = new byte[1280 * 720 * 2];
				ByteBuffer bb = ByteBuffer.wrap(bitmapData);
				activity.player.capture(bitmapData, retval);
				// This check keeps copyPixelsFromBuffer within the buffer: 1280x720 = 921600
				// pixels needs 1843200 bytes, exactly the buffer size. A zero, negative or larger
				// size is only logged, and playback stays paused.
				if (retval[0] > 0 && retval[1] > 0 && retval[0] * retval[1] <= 1280 * 720) {
					Bitmap bitmap = Bitmap.createBitmap(retval[0], retval[1],
							Bitmap.Config.RGB_565);
					bitmap.copyPixelsFromBuffer(bb);
					ImageView imageView = new ImageView(activity);
					imageView.setImageBitmap(bitmap);
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle(activity.getString(R.string.set_preview));
					builder.setView(imageView);
					builder.setPositiveButton(R.string.setTitle_OK, new SnapshotSaveListener(this, bitmap));
					builder.setNegativeButton(R.string.setTitle_Cancel, new SnapshotCancelListener(this));
					AlertDialog dialog = builder.create();
					dialog.show();
				} else {
					Log.e("MP4BAFEditActivity", "mediaPlayer.onCapture() result not good: " + retval[0] + "x" + retval[1]);
				}
			}
		}
	}

}
