/*
 * Dispatches clicks from the edit screen's toolbar and player controls by view id. The cases
 * toggle control panels, switch between the trim and music-mix panels, cycle the aspect mode,
 * seek, change orientation, undo a cut and save. Saving rewrites media.info in the video
 * directory. It then either starts a background task or returns to MainFragmentActivity, depending
 * on newVideo, activityType, a pending snapshot and integrity. The aspect cycle lives in the
 * static defaultLayoutType, which is shared by all MP4BAFEditActivity instances.
 */
package com.gardavik.livevideo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.gardavik.livevideo.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

final class EditToolbarClickListener implements View.OnClickListener {
	
	final MP4BAFEditActivity activity;
	
	EditToolbarClickListener(MP4BAFEditActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.video_play_layout:
			// When the bottom panel is hidden, a tap toggles the top control panel. Otherwise it
			// reveals the hidden play button and clicks it in code so that button's own handler
			// runs.
			if (View.GONE == activity.controlPanelBottom.getVisibility()) {
				if (View.GONE == activity.controlPanel.getVisibility()) {
					activity.controlPanel
					.setVisibility(View.VISIBLE);}
				else {
					activity.controlPanel.setVisibility(View.GONE);
					}
			} else {
				if (View.GONE == activity.mediaSwitchButton.getVisibility()) {
					activity.mediaSwitchButton.setVisibility(View.VISIBLE);
					activity.mediaSwitchButton.performClick();
				}
			}
			break;
		case R.id.mp4_cut_option:
			// Acts only when the trim panel is hidden, so tapping the already selected tab changes
			// nothing. It hides the music panel and swaps both tab backgrounds.
			if (View.GONE == activity.cutLayout.getVisibility()) {
				activity.cutLayout.setVisibility(View.VISIBLE);
				activity.cutIcon.setVisibility(View.VISIBLE);
				activity.restoreIcon.setVisibility(View.VISIBLE);
				activity.musicMixLayout.setVisibility(View.GONE);
				((Button) v).setBackgroundDrawable(activity.getResources().getDrawable(
						R.drawable.videoeditor_btn_trim_selected));
				((Button) activity.findViewById(R.id.music_option))
						.setBackgroundDrawable(activity.getResources().getDrawable(
								R.drawable.videoeditor_btn_music_unselected));
			}
			break;
		case R.id.music_option:
			// Mirrors the trim branch, except the trim icons become INVISIBLE rather than GONE, so
			// they keep their layout space.
			if (View.GONE == activity.musicMixLayout.getVisibility()) {
				activity.cutLayout.setVisibility(View.GONE);
				activity.cutIcon.setVisibility(View.INVISIBLE);
				activity.restoreIcon.setVisibility(View.INVISIBLE);
				activity.musicMixLayout.setVisibility(View.VISIBLE);
				((Button) v).setBackgroundDrawable(activity.getResources().getDrawable(
						R.drawable.videoeditor_btn_music_selected));
				((Button) activity.findViewById(R.id.mp4_cut_option))
						.setBackgroundDrawable(activity.getResources().getDrawable(
								R.drawable.videoeditor_btn_trim_unselected));
			}
			break;
		case R.id.fs_shadow:
			// defaultLayoutType cycles 3 -> 1 -> 2 -> 3, setting aspect modes 0, 3 and 2 in turn
			// and showing the icon for the new state. Any other value leaves everything unchanged.
			if (MP4BAFEditActivity.defaultLayoutType == 3) {
				((ImageView) v).setImageResource(R.drawable.fs_shadow);
				activity.player.setAspectMode(0);
				MP4BAFEditActivity.defaultLayoutType = 1;
			} else if (MP4BAFEditActivity.defaultLayoutType == 1) {
				((ImageView) v).setImageResource(R.drawable.fs_shadow_4_3);
				activity.player.setAspectMode(3);
				MP4BAFEditActivity.defaultLayoutType = 2;
			} else if (MP4BAFEditActivity.defaultLayoutType == 2) {
				((ImageView) v).setImageResource(R.drawable.fs_shadow_16_9);
				activity.player.setAspectMode(2);
				MP4BAFEditActivity.defaultLayoutType = 3;
			}
			break;
		case R.id.img_vp_backward:
			if(activity.player != null) {
				activity.player.rewind();
			}
			break;
		case R.id.img_vp_forward:
			if(activity.player != null) {
				activity.player.fastForward();
			}
			break;
		case R.id.exit_fullscreen:
			// modify fullscreen panel shadow
			if(activity.player != null) {
				// Only when a player exists: resets the aspect cycle to state 2 with mode 3,
				// matching the icon set here.
				activity.fullscreenShadow.setImageResource(R.drawable.fs_shadow_4_3);
				activity.player.setAspectMode(3);
				MP4BAFEditActivity.defaultLayoutType = 2;
			}
			// The orientation request runs even when there is no player.
			activity.requestOrientation(1);
			break;
		case R.id.fullscreen_mode:
			activity.requestOrientation(0);
			break;
		case R.id.title_bar_navigation_layout:
			activity.finish();
			break;
		case R.id.title_bar_search_layout:
			// A blank title is replaced by the default_title string before it is saved.
			String videoTitle = activity.titleEdit.getText().toString(); 
			File infoFile = new File(activity.videoDir + "/media.info"); 
			Properties properties = new Properties();
			// If media.info does not exist, nothing is written and the flow goes straight to the
			// export or return step below.
			if(infoFile.exists()) {
				try {
					FileInputStream infoStream = new FileInputStream(infoFile);
					try {
						properties.load(infoStream);
					} finally {
						infoStream.close();
					}
					// 修改视频标题
					if (null == videoTitle || videoTitle.trim().equals(""))
						videoTitle = activity.getString(R.string.default_title);
					activity.videoInfo.setTitle(videoTitle);
					// Title, length and cleared coordinates ("null" strings in the file, null in
					// videoInfo) are updated in memory on every save. The file is rewritten only
					// for layoutType 2 or an unchanged video.
					properties.setProperty("title", videoTitle);
					// 同时更新视频的时长
					properties.setProperty("videolength", activity.videoInfo.getVideoLength());
					properties.setProperty("longitude","null");
					properties.setProperty("latitude","null");
					activity.videoInfo.setLongitude(null);
					activity.videoInfo.setLatitude(null);
					if(activity.layoutType == 2 || !activity.newVideo) {
						OutputStream outputStream = new FileOutputStream(infoFile);
						try {
							properties.store(outputStream, "");
							outputStream.flush();
						} finally {
							outputStream.close();
						}
					}
				} catch(Exception e) {
					// Any I/O or parsing error is printed and swallowed, so the export or return
					// step below still runs.
					e.printStackTrace();
				}
			}
			// A changed video goes through a background task: MergeMusicTask when the screen was
			// opened from MainActivity, ShareExportTask otherwise. Both get a single empty-string
			// argument.
			if (activity.newVideo) {
				if (activity.activityType != null && activity.activityType.equals("MainActivity")) { // from mainactivity
					new MergeMusicTask(activity).execute(new String[]{""});
				} else {
					new ShareExportTask(activity).execute(new String[]{""});
					
				}
			} else {
				// For an unchanged video, a new snapshot.jpg replaces 0.jpg and the app returns to
				// MainFragmentActivity with shareMedia, POS 3, POS_POS 0, updateLocalVideo and the
				// item position. Integrity 0 returns the same way without touching images;
				// otherwise doShareMedia takes over.
				File orgSnapshot = new File(activity.videoDir + File.separator + "snapshot.jpg");
				 if (orgSnapshot.exists()) { // there is new snapshot
					new File(activity.videoDir + File.separator + "0" + ".jpg").delete();
					orgSnapshot.renameTo(new File(
							activity.videoDir + File.separator + "0.jpg"));
					Intent localIntent = new Intent(activity,
							MainFragmentActivity.class);
					localIntent.putExtra("shareMedia",
							true);
					localIntent.putExtra(
							"POS",
							3);
					localIntent.putExtra(
							"POS_POS",
							0);
					localIntent.putExtra("updateLocalVideo", true);
					localIntent.putExtra("position", activity.position);
					activity.startActivity(localIntent);
					activity.finish();
				} else if (activity.integrity == 0) {
					Intent localIntent = new Intent(activity,
							MainFragmentActivity.class);
					localIntent.putExtra("shareMedia",
							true);
					localIntent.putExtra(
							"POS",
							3);
					localIntent.putExtra(
							"POS_POS",
							0);
					localIntent.putExtra("updateLocalVideo", true);
					localIntent.putExtra("position", activity.position);
					activity.startActivity(localIntent);
					activity.finish();
				} else {
					activity.doShareMedia();	
				}
			}
			break;
		case R.id.restore_icon:
			// Undo is refused with a toast until mediaReady is set; after that, UndoCutTask runs
			// in the background.
			if(!activity.mediaReady) {
				Toast.makeText(activity, activity.getString(R.string.restore_origin), Toast.LENGTH_SHORT).show();
				break;
			} 
			new UndoCutTask(activity).execute(new String[]{""});
			break;
		default:
			break;
		}
	}


	

}
