/*
 * Handles a tap on the card preview in one of two modes, chosen by the activity's fromMainFragment
 * flag. When coming from the main list, it copies the activity's video fields into a bundle, opens
 * VideoDetailsActivity for a result and then calls the activity's sendOpenBroadcast. Otherwise it
 * plays local content, trying an MP4, then an HLS playlist, then a preview image, and shows an
 * error dialog when none of these applies.
 */
package com.gardavik.livevideo.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.gardavik.livevideo.R;

import java.io.File;

final class CardPreviewClickListener implements View.OnClickListener {

	final CardPreviewActivity activity;

	CardPreviewClickListener(CardPreviewActivity callerActivity) {
		this.activity = callerActivity;
	}

	@Override
	public final void onClick(final View v) {

        if (activity.fromMainFragment) {
            Intent intent = new Intent();
            intent.setClass(activity, VideoDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("pos", activity.position);
            bundle.putInt("vid", activity.vid);
			bundle.putString("userId", activity.userId);
            bundle.putString("url", activity.url);
			bundle.putString("previewPath", activity.previewPath);
            bundle.putString("title", activity.title);
            bundle.putString("desc", activity.desc);
            bundle.putFloat("duration", activity.duration);
            bundle.putInt("commentsCount", activity.commentsCount);
            bundle.putString("imageUrl", activity.imageUrl);
            bundle.putString("videoTime", activity.videoTime);
            bundle.putString("videoAuthor", activity.videoAuthor);
            bundle.putInt("videoMode", activity.videoMode);
            bundle.putSerializable("commentDetails", activity.comments);

            bundle.putInt("likeCnt", activity.likeCount);
            bundle.putInt("dislikeCnt", activity.dislikeCount);
            bundle.putBoolean("open", activity.isOpen);

            bundle.putString("activity", "CardPreviewActivity");
            intent.putExtras(bundle);
            // The result comes back to the activity under its own requestCode. The broadcast is
            // sent right after the launch, not after the result arrives.
            activity.startActivityForResult(intent, activity.requestCode);
			activity.sendOpenBroadcast();
		} else {
            // Order sets priority. With videoRealPath "/v", "/v/1.mp4" is tried before
            // "/v/index.m3u8", so when both exist the MP4 plays.
            if (new File(activity.videoRealPath + "/1.mp4").exists()) {
                CardPreviewActivity.playVideo(activity.videoRealPath + "/1.mp4");
            } else if (new File(activity.videoRealPath + "/index.m3u8").exists()) {
                CardPreviewActivity.playVideo(activity.videoRealPath + "/index.m3u8");
            } else if (activity.previewImagePath.endsWith("1.jpg")) {
                if (android.os.Environment
                        .getExternalStorageState()
						.equalsIgnoreCase(
								android.os.Environment.MEDIA_MOUNTED)) { // 判断是否已经插入SD卡
                    Intent intent = new Intent("android.intent.action.VIEW");
                    File f = new File(activity.previewImagePath);
                    if (f.exists()) {
                        intent.setDataAndType(
                                Uri.parse("file://" + activity.previewImagePath), "image/*");
                        activity.startActivity(intent);
                    } else {
                        activity.showToast(activity.getString(R.string.file_no_exist));

                    }
                } else { // 如果SDCARD没有插入
                    activity.showToast(activity.getString(R.string.open_sdcard_error));

                }
            } else {
                // The positive button has no listener, so tapping it just dismisses the dialog.
                new AlertDialog.Builder(activity)
                        .setTitle(activity.getString(R.string.error_title))
                        .setMessage(activity.getString(R.string.play_error))
                        .setPositiveButton(activity.getString(R.string.confirm),
                                null).show();
            }
        }
	}
}
