/*
 * Dispatches clicks on the picture details screen. Back closes the screen, and the picture opens a
 * local copy in an image viewer or starts OriginalPicDownloadTask. The like and dislike areas
 * start a LikeDislikeTask for their own button, and the description opens CommonDialogActivity
 * with its full text.
 */
package com.gardavik.livevideo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.upload.OriginalPicDownloadTask;

import java.io.File;

/**
 * 点击事件
 */
final class PictureDetailClickListener implements View.OnClickListener {
	final PictureDetailsActivity activity;

	PictureDetailClickListener(PictureDetailsActivity paramPictureDetailsActivity) {
		this.activity = paramPictureDetailsActivity;
	}

	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_navigation_layout:
			activity.finish();
			break;

		case R.id.picture_detail_image_view:
			Intent localIntent = new Intent("android.intent.action.VIEW");
			String str = Environment.getExternalStorageDirectory() + "/"
					+ "MyVTCDownload" + "/";
			// The local path is the download folder plus the last path segment of videoUrl, so
			// ".../abc/pic.jpg" maps to "<external storage>/MyVTCDownload/pic.jpg". A url without
			// "/" keeps its whole text, because lastIndexOf returns -1 and the substring starts at
			// 0.
			String locaPath = str
					+ activity.videoUrl.substring(1 + activity.videoUrl
							.lastIndexOf("/"));
			if (new File(locaPath).exists()) {
				localIntent.setDataAndType(Uri.parse("file://" + locaPath),
						"image/*");
				activity.startActivity(localIntent);
			} else {
				new OriginalPicDownloadTask(activity)
						.execute(new String[] { activity.videoUrl });
			}
			break;
		case R.id.like_layout:
		// The layout around each button and the button itself start the same vote.
		case R.id.like_btn:
			new LikeDislikeTask(activity, activity.likeButton)
					.execute(new String[] { activity.videoId + "", "like" });
			break;
		case R.id.dislike_layout:
		case R.id.dislike_btn:
			new LikeDislikeTask(activity, activity.dislikeButton)
					.execute(new String[] { activity.videoId + "", "dislike" });
			break;
		case R.id.media_description:
			Intent comInput = new Intent();
			comInput.setClass(activity, CommonDialogActivity.class);
			comInput.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			comInput.putExtra("dialogType", "media_description");
			comInput.putExtra("buttonNum", 1);
			// The clicked view is the description TextView, so its current text becomes the dialog
			// body.
			comInput.putExtra("messageBody", ((TextView) v).getText());
			activity.startActivity(comInput);
			break;
		}
	}
}
