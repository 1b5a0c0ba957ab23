/*
 * Opens an editor for a tapped local item, chosen by which files exist. A preview path ending in
 * 1.jpg opens the picture screen. Otherwise an index.m3u8 in the directory opens the segment
 * editor, and failing that a 1.mp4 opens an MP4 editor, with burnAfterReading choosing the
 * variant. The extra details come from the owning fragment's localVideos list at the stored
 * position.
 */
package com.gardavik.livevideo.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.activity.MP4BAFEditActivity;
import com.gardavik.livevideo.activity.MP4EditActivity;
import com.gardavik.livevideo.activity.SharePictureActivity;
import com.gardavik.livevideo.activity.VideoEditActivity;

import java.io.File;

final class VideoItemClickListener implements android.view.View.OnClickListener {

	final LocalVideoAdapter owner;
	final String previewImgPath;
	final String videoTitle;
	final String longitude;
	final String latitude;
	final int position;
	final String videoDir;
	final int segments;

	VideoItemClickListener(LocalVideoAdapter owner, String ppt,
			String th, String fm, String lt,
			int position,
			String dir,
			int segments) {
		this.owner = owner;
		this.previewImgPath = ppt;
		this.videoTitle = th;
		this.longitude = fm;
		this.latitude = lt;
		this.position = position;
		this.videoDir = dir;
		this.segments = segments;
	}

	@Override
	public void onClick(final View v) {
		// Checked before any file test, so a picture item never reaches the video branches.
		if(previewImgPath.endsWith("1.jpg"))
		{

			Intent intent = new Intent();
			intent.setAction("com.gardavik.livevideo.action.PICTURE_EDIT_ACTION");
			intent.setClass(owner.owner.getActivity(), SharePictureActivity.class);
			intent.putExtra("picPath", previewImgPath);
			intent.putExtra("videoTitle", videoTitle);
			intent.putExtra("longitude", longitude);
			intent.putExtra("latitude", latitude);
			intent.putExtra("pos", position);
			owner.owner.startActivityForResult(intent, 1);
			return;
		}

		if(new File(videoDir + "/index.m3u8").exists()){
			// With zero segments no editor opens; an error dialog is shown instead.
			if(segments > 0){
				Intent intent = new Intent(owner.owner.getActivity(), VideoEditActivity.class);
				intent.putExtra("layoutType", 1);
				intent.putExtra("dir", videoDir);
				intent.putExtra("position", position);
				owner.owner.startActivityForResult(intent, 1);
			}else{
				new AlertDialog.Builder(owner.owner.getActivity()).setTitle(owner.owner.getString(R.string.error_title))
				.setMessage(owner.owner.getString(R.string.video_cut_error))
				.setPositiveButton(owner.owner.getString(R.string.confirm), null)
				.show();
			}
		} else{
			// If neither index.m3u8 nor 1.mp4 is present, the click does nothing.
			if(new File(videoDir + "/1.mp4").exists()){
				Intent intent = new Intent(owner.owner.getActivity(), MP4EditActivity.class);
				intent.putExtra("layoutType", 1);
				intent.putExtra("dir", videoDir);
				intent.putExtra("position", position);
				// Boolean.valueOf gives false for a null value or any text other than "true", so a
				// missing flag picks the normal editor.
				Boolean back = Boolean.valueOf(owner.owner.localVideos.get(position).getProperty("burnAfterReading"));
				if(back){
					intent.putExtra("burnAfterReading", back);
					intent.setClass(owner.owner.getActivity(), MP4BAFEditActivity.class);
				} else{
					intent.putExtra("cardImagePath", owner.owner.localVideos.get(position).getProperty("cardImagePath"));
					intent.putExtra("previewImgPath", previewImgPath);
				}
				intent.putExtra("videoRealPath", videoDir);
				// Integer.valueOf throws if the integrity property is missing or not a number.
				intent.putExtra("integrity", Integer.valueOf(owner.owner.localVideos.get(position).getProperty("integrity")));
				// Uses request code 0, unlike the 1 used by the other editors above.
				owner.owner.startActivityForResult(intent, 0);
			}
		}
	}
}
