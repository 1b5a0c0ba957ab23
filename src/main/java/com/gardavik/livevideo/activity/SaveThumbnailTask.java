/*
 * Saves a captured frame as a photo carrying the live title, user title and description, then
 * rewrites the file rotated and sized to the camera preview. doInBackground fills in default
 * metadata, writes the file through MediaFileUtils and re-encodes it. onPostExecute records the
 * path as the latest photo, refreshes the thumbnail and enables the store button.
 */
package com.gardavik.livevideo.activity;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.gardavik.image.StreamManager;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.utils.MediaFileUtils;

import java.io.FileOutputStream;
import java.io.OutputStream;

final class SaveThumbnailTask extends AsyncTask<byte[], Void, String> {
	com.gardavik.live.BaseRecorder cameraInfo;

	final DirectBroadcastActivity activity;

	public SaveThumbnailTask(DirectBroadcastActivity activity,
			com.gardavik.live.BaseRecorder cameraInfo) {
		this.activity = activity;
		this.cameraInfo = cameraInfo;
	}

	protected final String doInBackground(byte[]... params) {
		byte[] data = params[0];

		// liveTitle is static, so filling in the default here also sets it for the activity and
		// for later tasks.
		if (DirectBroadcastActivity.liveTitle == null) {
			DirectBroadcastActivity.liveTitle = this.activity.getString(R.string.default_title);
		}
		SharedPreferences sharePreference = (SharedPreferences) AppConfig.getSharedValue(6);
		String user_title = sharePreference.getString(
				"username_title", null);
		// A missing user title becomes an empty string; a missing description falls back to the
		// default text, and a stored one is trimmed.
		String userTitle = user_title == null ? "" : user_title;
		String videoDescription = sharePreference.getString(
				"videoDescription",
				null);
		String description = videoDescription == null ? 
				this.activity.getString(R.string.default_description)
				: videoDescription.trim();

		String path = MediaFileUtils.saveMediaInfo(data, DirectBroadcastActivity.liveTitle,
				userTitle, description, false);
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeFile(path);
			Matrix matrix = new Matrix();
			matrix.postRotate(this.cameraInfo.getRotation());

			// The crop starts at the origin and spans the preview width and height, with the
			// recorder's rotation applied through the matrix; the JPEG at quality 100 then
			// overwrites the same path.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, StreamManager
					.getInstance().getCameraPreview().getPreviewWidth(), StreamManager
					.getInstance().getCameraPreview().getPreviewHeight(), matrix, false);
			OutputStream outputStream = new FileOutputStream(path);
			bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100,
					outputStream);
			outputStream.flush();
			outputStream.close();
		} catch (Exception e) {
			// Any failure in decoding, cropping or writing is only printed, and the path is still
			// returned, leaving whatever saveMediaInfo wrote.
			e.printStackTrace();
		}

		return path;
	}

	protected final void onPostExecute(String path) {
		if (path != null) {
			DirectBroadcastActivity.lastPhotoPath = path;
		}

		this.activity.refreshPhotoThumbnail();

		// enable image button
		this.activity.storeButton.setEnabled(true);
	}
}
