/*
 * Downloads a picture to external storage under MyVTCDownload on a background thread, showing a
 * horizontal progress dialog over the activity. It then opens the saved file in an image viewer or
 * shows a failure toast. The picture URL is a base value from AppConfig.getSharedValue(21)
 * followed by the path passed to execute. doInBackground returns the saved file's absolute path,
 * or null when offline, on a non-200 response or on any exception, and onPostExecute branches on
 * that null. Cancelling the dialog cancels the task, so AsyncTask then calls onCancelled instead
 * of onPostExecute.
 */
package com.gardavik.livevideo.upload;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.gardavik.image.FileUtils;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpStatus;

public final class OriginalPicDownloadTask extends AsyncTask<String, Integer, String> {
	/**
	 * constructor
	 * @param activity
	 */
	public OriginalPicDownloadTask(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * download the picture
	 */
	@Override
	protected final String doInBackground(String... params) {
		if (!GlobalConfig.getInstance().isNetworkConnected()) {
			return null;
		}
		// params[0] must be present; it is appended as is, with no separator added.
		final String pictureUrl = AppConfig.getSharedValue(21) + params[0];
		/* download the original picture */
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(pictureUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            if (conn.getResponseCode() == HttpStatus.SC_OK) {
            	File newFile = new File(Environment.getExternalStorageDirectory() + "/MyVTCDownload/");
                if (!newFile.exists()) {
                	newFile.mkdir();
                }
                // The name keeps its leading slash, which File resolves under the folder. For
                // .../img/p1.jpg the file is MyVTCDownload/p1.jpg, matching the path returned
                // below.
                File file = new File(newFile, pictureUrl.substring(pictureUrl.lastIndexOf("/")));
                is = conn.getInputStream();
	            int filesize = conn.getContentLength();
	            // A downloaded count of 0 tells onProgressUpdate to create the dialog, with max
	            // set to the content length.
	            this.publishProgress(filesize, 0);
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
				int downloadSize = 0;
                int read;
                while ((read = is.read(buffer)) != -1) {
                	fos.write(buffer, 0, read);
                	downloadSize += read;
                	// Each read here returns at least one byte, so later counts are never 0 and
                	// only move the bar.
                	this.publishProgress(filesize, downloadSize);
                }
                is.close();
                fos.close();
                return Environment.getExternalStorageDirectory() + "/MyVTCDownload/"
					+ pictureUrl.substring(pictureUrl.lastIndexOf("/") + 1);
            } 
		} catch (Exception e) {
			Log.e("DownloadOriginalPicToSD", "picture download failed", e);
		} finally {
			// closeQuietly covers the error paths; on success the streams were already closed
			// above.
			FileUtils.closeQuietly(is);
			FileUtils.closeQuietly(fos);
		}
		return null;
	}
	
	/**
	 * the actions before downloading
	 */
	@Override
    protected final void onPreExecute() {
		super.onPreExecute();
    }
	
	/**
	 * updates the progress
	 */
	@Override
	protected final void onProgressUpdate(Integer... params) {
		// Updates arriving after the activity is gone are dropped, so no dialog is attached to it.
		if (null == activity || activity.isFinishing()) {
			Log.e("DownloadOriginalPicToSD", "activity is null or is finished,return");
			return;
		}
		if (0 == params[1]) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setTitle(activity.getString(R.string.file_loading));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMax(params[0]);
			progressDialog.setOnCancelListener(new DownloadCancelListener(this));
			progressDialog.show();
		} else {
			if (null != progressDialog) {
				progressDialog.setProgress(params[1]);
			}
		}
		super.onProgressUpdate(params);
	}
	
	/**
	 * actions after downloading
	 */
	@Override
	protected final void onPostExecute(String result) {
		if (null != progressDialog) {
			// Dismiss is skipped for a destroyed activity, but the reference is still cleared.
			if (!activity.isDestroyed()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
		if (null != activity && !activity.isFinishing()) {
			if (null == result) {
				Toast.makeText(activity, activity.getString(R.string.download_pic_failed), Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse("file://" + result), "image/*");
				activity.startActivity(intent);
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * actions after cancelled
	 */
	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}
	
	/**
	 * the progress dialog
	 */
	private ProgressDialog progressDialog = null;
	
	/**
	 * the activity
	 */
	private Activity activity = null;
}
