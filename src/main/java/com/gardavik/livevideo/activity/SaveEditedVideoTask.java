/*
 * AsyncTask that finalizes the edit in the working directory. It promotes snapshot.jpg to 0.jpg as
 * the preview, then either mixes the chosen background track into 1.mp4 or replaces 1.mp4 with
 * tmpcut.mp4. On a non-null result it opens MainFragmentActivity and finishes the editor; a null
 * result only dismisses the progress dialog.
 */
package com.gardavik.livevideo.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.gardavik.codec.Mp4Process;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.StoragePaths;
import com.gardavik.livevideo.utils.ResourceExtractor;

import java.io.File;

/**
 * 合并视频片段
 *
 */
final class SaveEditedVideoTask extends AsyncTask
{

	final MP4EditActivity editActivity;

	private SaveEditedVideoTask(MP4EditActivity mp4editactivity) {
		editActivity = mp4editactivity;
	}

	SaveEditedVideoTask(MP4EditActivity mp4editactivity, byte byte0) {
		this(mp4editactivity);
	}

	protected final Object doInBackground(Object[] aobj) {
		String s;
		s = null;
		// Any old 0.jpg is removed before snapshot.jpg takes its name; videoRealPath and
		// previewImgPath are filled in only while still null.
		if ((new File(editActivity.dir + "/snapshot.jpg")).exists()) {
			File file = new File(editActivity.dir + "/0.jpg");
			file.delete();
			file = new File(editActivity.dir + "/snapshot.jpg");
			file.renameTo(new File(editActivity.dir + "/0.jpg"));
			if (editActivity.videoRealPath == null) {
				editActivity.videoRealPath = editActivity.dir;
			}
			if (editActivity.previewImgPath == null) {
				editActivity.previewImgPath = (new StringBuilder())
						.append(editActivity.dir).append("/0.jpg").toString();
			}
		}
		if (editActivity.counter != 0) {
			String s1 = null;
			// counter holds the raw resource id of the chosen track, and each id is mapped to the
			// name its extracted copy gets; an id outside these six leaves the name null.
			switch (editActivity.counter) {
			case R.raw.romantic:
				s1 = "romantic.mp3";
				break;
			case R.raw.showlove:
				s1 = "showlove.mp3";
				break;
			case R.raw.happybirthday:
				s1 = "happybirthday.mp3";
				break;
			case R.raw.bless:
				s1 = "bless.mp3";
				break;
			case R.raw.frends:
				s1 = "frends.mp3";
				break;
			case R.raw.wenxin:
				s1 = "moon_my_heart.mp3";
				break;
			}

			// The track is extracted into the musiccache folder under StoragePaths.videoDir; a
			// null path ends the task with a null result, so the editor stays open.
			String mediaPath = (new ResourceExtractor(
					(new StringBuilder()).append(StoragePaths.videoDir)
							.append("musiccache").toString(), s1,
					editActivity, editActivity.counter)).extractResource();
			if (mediaPath == null) {
				return s;
			} else {
				Mp4Process mp4process = new Mp4Process();
				File file2 = new File((new StringBuilder()).append(editActivity.dir)
						.append("/1.mp4").toString());
				// 1.mp4 is moved to delete.mp4 so it can be rewritten. The video input is
				// tmpcut.mp4 when a cut exists, and otherwise the moved original. If 1.mp4 is
				// absent, nothing is mixed.
				if (file2.exists()) {
					file2.renameTo(new File(editActivity.dir + "/delete.mp4"));
					mp4process
							.mixFiles(
									(new File((new StringBuilder())
											.append(editActivity.dir)
											.append("/tmpcut.mp4").toString()))
											.exists() ? (new StringBuilder())
											.append(editActivity.dir).append("/tmpcut.mp4").toString(): (
											new StringBuilder())
											.append(editActivity.dir)
											.append("/delete.mp4").toString(), (new StringBuilder()).append(editActivity.dir).append("/1.mp4").toString(), mediaPath);
				}
			}
		} else {
			// Without music, a cut is kept by moving 1.mp4 aside to delete.mp4 and renaming
			// tmpcut.mp4 to 1.mp4; with no cut the files stay as they are.
			File file1 = new File((new StringBuilder()).append(editActivity.dir).append("/1.mp4").toString());
			File file4 = new File((new StringBuilder()).append(editActivity.dir).append("/tmpcut.mp4").toString());
			if (file4.exists()) {
				file1.renameTo(new File(editActivity.dir + "/delete.mp4"));
				file4.renameTo(new File(editActivity.dir + "/1.mp4"));
			}
		}

		// Every path except a failed track extraction reaches this point and reports ok.
		s = "ok";
		return s;
	}

	protected final void onPostExecute(Object p_obj) {
		String s = (String) p_obj;
		super.onPostExecute(s);
		MP4EditActivity.dismissProgressDialog(editActivity);
		if (s != null) {
			Intent intent = new Intent(editActivity, MainFragmentActivity.class);
			intent.putExtra("shareMedia", true);
			intent.putExtra("updateLocalVideo", true);
			intent.putExtra("POS", 3);
			intent.putExtra("POS_POS", 0);
			intent.putExtra("position", 0);
			editActivity.startActivity(intent);
			editActivity.finish();
		}
	}

	protected final void onPreExecute() {
		super.onPreExecute();
		MP4EditActivity.showProgressDialog(editActivity);
	}
}
