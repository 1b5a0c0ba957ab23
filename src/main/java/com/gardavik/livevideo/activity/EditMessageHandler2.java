/*
 * Handles messages for the video edit screen on the handler's thread and ignores all of them once
 * the activity is finishing. Results update the progress dialog, reload the cut clip into the
 * activity, or store the surface size once layout has run.
 */
package com.gardavik.livevideo.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.gardavik.livevideo.R;

import java.util.Properties;

/**
 * 视频编辑消息事件
 */
final class EditMessageHandler2 extends Handler {
	final VideoEditActivity activity;

	EditMessageHandler2(VideoEditActivity videoEditActivity) {
		activity = videoEditActivity;
	}

	@Override
	public void handleMessage(Message message) {
		if (activity.isFinishing()) {
			Log.e("VideoEditActivity", "tab activity is finished, return");
		} else {
			// 126 is the storage error or a failed cut, 127 is a finished cut with Properties
			// holding "URL", 128 is one progress step and 129 is the size check.
			switch (message.what) {
			case 126:
				Toast.makeText(activity,
						activity.getString(R.string.open_sdcard_error), Toast.LENGTH_SHORT)
						.show();
				if (activity.progressDialog != null) {
					activity.progressDialog.dismiss();
				}
				break;
			case 127:
				Properties properties = (Properties) message.obj;
				Toast.makeText(activity,
						activity.getString(R.string.video_cut_success), Toast.LENGTH_SHORT)
						.show();
				if (activity.progressDialog != null) {
					activity.progressDialog.dismiss();
				}
				// The old player is released before the new clip's media info is read from the
				// "URL" property and shown.
				activity.releasePlayer();
				String url = properties.getProperty("URL");
				activity.mediaInfo = VideoEditActivity.readMediaInfo(url);
				// videoLength is parsed as a float and truncated, e.g. "12.7" gives 12. A bad
				// value is printed and videoDuration keeps its previous value.
				try {
					activity.videoDuration = (int) Float
							.parseFloat(activity.mediaInfo.getVideoLength());
				} catch (Exception e) {
					e.printStackTrace();
				}
				activity.showClip(activity.videoDuration,
						activity.mediaInfo.getTitle());
				activity.mediaSwitchButton.performClick();
				break;
			case 128:
				activity.progressDialog.incrementProgressBy(1);
				break;
			case 129:
				// A width of 0 means the surface is not laid out yet, so the timer keeps firing.
				// The first non-zero width cancels progressTimer, stores width and height in
				// cutStart and cutEnd, and clicks the play switch.
				if (activity.surfaceLayout.getWidth() != 0) {
					activity.progressTimer.cancel();
					activity.cutStart = activity.surfaceLayout.getWidth();;
					activity.cutEnd = activity.surfaceLayout.getHeight();
					activity.mediaSwitchButton.performClick();
				}
				break;
			}
		}

	}
}
