/*
 * Saves a photo taken on the camera screen and prepares its preview. The background step fills in
 * a default title when none is set and reads the user name and description from shared value 6. It
 * saves the bytes through MediaFileUtils.saveMediaInfo and, when the recorder reports a rotation,
 * rewrites the saved file turned by that angle. The UI-thread step then records the path as the
 * latest preview, refreshes the thumbnail and re-enables the photo button.
 */
package com.gardavik.livevideo.activity;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.utils.MediaFileUtils;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Saves the photo of the camera screen with its media info off the UI thread, turned by the
 * recorder's rotation, and shows it on the store button.
 */
final class SavePhotoTask extends AsyncTask<byte[], Void, String> {
	final MainActivity activity;
	final com.gardavik.live.BaseRecorder recorder;

	SavePhotoTask(MainActivity activity, com.gardavik.live.BaseRecorder recorder) {
		this.activity = activity;
		this.recorder = recorder;
	}

	protected final String doInBackground(byte[]... params) {
		// The title is a static field of MainActivity, so the default set here also holds for
		// later reads outside this task.
		if (MainActivity.videoTitle == null) {
			MainActivity.videoTitle = activity.getString(R.string.default_title);
		}
		SharedPreferences preferences = (SharedPreferences) AppConfig.getSharedValue(6);
		String userName = preferences.getString("username_title", "");
		String description = preferences.getString("videoDescription",
				activity.getString(R.string.default_description));
		String path = MediaFileUtils.saveMediaInfo(params[0], MainActivity.videoTitle,
				userName, description, activity.burnAfterReading);
		// With zero rotation the file is kept exactly as saved. Otherwise it is decoded, turned,
		// and written back over the same path as a JPEG at quality 100; a turn of 90 swaps the
		// width and height.
		if (recorder.getRotation() != 0) {
			try {
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				Matrix matrix = new Matrix();
				matrix.postRotate(recorder.getRotation());
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
				OutputStream outputStream = new FileOutputStream(path);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
				outputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return path;
	}

	protected final void onPostExecute(String path) {
		// A null path keeps the previous preview, but the thumbnail is refreshed and the button is
		// enabled in either case.
		if (path != null) {
			MainActivity.latestPreviewPic = path;
		}
		activity.refreshThumbnail();
		activity.takePhotoButton.setEnabled(true);
	}
}
