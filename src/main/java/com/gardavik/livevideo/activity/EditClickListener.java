/*
 * Routes each click on the video edit screen by view id: seeking, fullscreen and aspect toggles,
 * the location checkbox, cancel and finish. Finishing writes the title and optional coordinates
 * into a media.info properties file in the clip's folder. It then either opens TabMainActivity for
 * a new video or sets an OK result carrying the edited values. The aspect state lives in the
 * static VideoEditActivity.defaultLayoutType, so any other code reading that field sees the same
 * state.
 */
package com.gardavik.livevideo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.gardavik.livevideo.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * 编辑点击事件
 */
final class EditClickListener implements View.OnClickListener {

	final VideoEditActivity activity;

	EditClickListener(VideoEditActivity videoEditActivity) {
		activity = videoEditActivity;
	}

	@Override
	public void onClick(View paramView) {
		Intent intent;
		String title;
		switch (paramView.getId()) {
		case R.id.video_play_layout:
			// The fullscreen controls toggle only while controlPanel is GONE; while the panel is
			// shown, taps on the video area do nothing.
			if (activity.controlPanel.getVisibility() == View.GONE) {
				if (activity.fullscreenControls.getVisibility() == View.GONE) {
					activity.fullscreenControls.setVisibility(View.VISIBLE);
				} else {
					activity.fullscreenControls.setVisibility(View.GONE);
				}
			}
			return;
		case R.id.img_vp_backward:
			if (activity.mediaPlayer != null) {
				activity.mediaPlayer.rewind();
			}
			return;
		case R.id.img_vp_forward:
			if (activity.mediaPlayer != null) {
				activity.mediaPlayer.fastForward();
			}
			return;
		case R.id.exit_fullscreen:
			// Leaving fullscreen resets the aspect to layout type 2 (mode 3, 4:3 image) before
			// switching orientation; with no player, only the orientation changes.
			if (activity.mediaPlayer != null) {
				activity.fullscreenShadow
						.setImageResource(R.drawable.fs_shadow_4_3);
				activity.mediaPlayer.setAspectMode(3);
				VideoEditActivity.defaultLayoutType = 2;
			}
			activity.changeOrientation(1);
			return;
		case R.id.fullscreen_mode:
			activity.changeOrientation(0);
			return;
		// Layout types cycle 3→1→2→3 with aspect modes 0, 3 and 2. For example, type 1 becomes
		// type 2 with mode 3 and the 4:3 image. Any other stored value leaves everything
		// unchanged.
		case R.id.fs_shadow:
			// 依次切换画面比例
			if (VideoEditActivity.defaultLayoutType == 3) {
				((ImageView) paramView).setImageResource(R.drawable.fs_shadow);
				activity.mediaPlayer.setAspectMode(0);
				VideoEditActivity.defaultLayoutType = 1;
				return;
			}
			if (VideoEditActivity.defaultLayoutType == 1) {
				((ImageView) paramView)
						.setImageResource(R.drawable.fs_shadow_4_3);
				activity.mediaPlayer.setAspectMode(3);
				VideoEditActivity.defaultLayoutType = 2;
				return;
			}
			if (VideoEditActivity.defaultLayoutType == 2) {
				((ImageView) paramView)
						.setImageResource(R.drawable.fs_shadow_16_9);
				activity.mediaPlayer.setAspectMode(2);
				VideoEditActivity.defaultLayoutType = 3;
				return;
			}
			return;
		case R.id.video_edit_position_checkbox:
			if (((CheckBox) paramView).isChecked()) {
				// Coordinates count as missing when they are null or the literal text "null", the
				// same form this code writes to media.info. In that case the box is unchecked and
				// a dialog offers to fill them from the last known location.
				if (activity.mediaInfo.getLongitude() == null
						|| activity.mediaInfo.getLongitude().equals("null")
						|| activity.mediaInfo.getLatitude() == null
						|| activity.mediaInfo.getLatitude().equals("null")) {
					((CheckBox) paramView).setChecked(false);
					new AlertDialog.Builder(activity)
							.setTitle(activity.getString(R.string.failed_title))
							.setMessage(
									activity.getResources().getString(
											R.string.media_no_location))
							.setPositiveButton(R.string.confirm, new LocationDialogListener(this))
							.setNegativeButton(R.string.cancel, null).create()
							.show();
				} else {
					((CheckBox) paramView).setChecked(true);
				}
			} else {
				((CheckBox) paramView).setChecked(false);
			}
			return;
		case R.id.cancel_video_edit:
			intent = new Intent(activity, MainActivity.class);
			activity.startActivity(intent);
			activity.finish();
			return;

		case R.id.finish_video_edit:
			title = activity.titleEdit.getText().toString();
			String localPath = activity.mediaInfo.getStreamUrl();
			// The folder is the stream URL cut at the last "/index.m3u8". For example,
			// "/x/clip/index.m3u8" gives "/x/clip" and the file "/x/clip/media.info". A URL
			// without that text makes lastIndexOf return -1, and substring then throws.
			String localDir = localPath.substring(0,
					localPath.lastIndexOf("/index.m3u8"));
			File propertyFile = new File(localDir + "/" + "media.info");
			Properties properties = new Properties();
			// When media.info does not exist, nothing is written and the default title is not
			// applied. The coordinates read back from properties below are then null.
			if (propertyFile.exists()) {
				try {
					FileInputStream fileInputStream = new FileInputStream(
							propertyFile);
					try {
						properties.load(fileInputStream);
					} finally {
						fileInputStream.close();
					}
					if (title == null || title.trim().equals("")) {
						title = activity.getString(R.string.default_title);
					}
					properties.setProperty("title", title);
					// Coordinates are saved only if the checkbox is both visible and checked;
					// otherwise both keys are set to the text "null".
					if (activity.positionCheckBox.getVisibility() == View.VISIBLE
							&& activity.positionCheckBox.isChecked()) {
						properties
								.setProperty(
										"longitude",
										activity.mediaInfo.getLongitude() == null ? "null"
												: activity.mediaInfo.getLongitude());
						properties
								.setProperty(
										"latitude",
										activity.mediaInfo.getLatitude() == null ? "null"
												: activity.mediaInfo.getLatitude());
					} else {
						properties.setProperty("longitude", "null");
						properties.setProperty("latitude", "null");
					}
					FileOutputStream fileOutputStream = new FileOutputStream(
							propertyFile);
					try {
						properties.store(fileOutputStream, "");
						fileOutputStream.flush();
					} finally {
						fileOutputStream.close();
					}
				} catch (Exception e) {
					// Any read, parse or write failure is only printed, and the screen still
					// closes below.
					e.printStackTrace();
				}
			}
			// A new video opens TabMainActivity with share and refresh flags. An existing one
			// instead gets an OK result carrying the title, the coordinates read back from the
			// same Properties object, and its start position.
			if (activity.isNewVideo) {
				Intent intent2 = new Intent(activity, TabMainActivity.class);
				intent2.putExtra("shareMedia", true);
				intent2.putExtra("updateLocalVideo", true);
				intent2.putExtra("position", 0);
				activity.startActivity(intent2);
			} else {
				Intent data = new Intent(activity, MyVideoActivity.class);
				data.putExtra("newVideo", false);
				data.putExtra("shareMedia", true);
				data.putExtra("position", activity.startPosition);

				data.putExtra("title", title);
				data.putExtra("longitude", properties.getProperty("longitude"));
				data.putExtra("latitude", properties.getProperty("latitude"));
				activity.setResult(Activity.RESULT_OK, data);
			}
			activity.finish();
			return;
		}
	}
}
