/*
 * AsyncTask that builds a share copy of the edited video, a cover 0.jpg and a video 1.mp4, in a
 * new directory made by MP4EditActivity.createMediaInfoDirectory. The work runs in
 * processVideoFiles on a background thread, between a progress dialog shown before and dismissed
 * after. A non-null result opens MainFragmentActivity and finishes the editor, while null leaves
 * the editor open.
 */
package com.gardavik.livevideo.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.gardavik.codec.Mp4Process;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.StoragePaths;
import com.gardavik.livevideo.utils.ResourceExtractor;

import java.io.File;
import java.io.IOException;

/**
 * 异步任务。
 * 生成分享用的封面和视频
 *
 */
final class ShareVideoTask extends AsyncTask
{

    final MP4EditActivity editActivity;

    private ShareVideoTask(MP4EditActivity mp4editactivity)
    {
        this.editActivity = mp4editactivity;
    }

    ShareVideoTask(MP4EditActivity mp4editactivity, byte byte0)
    {
        this(mp4editactivity);
    }

    protected final Object doInBackground(Object[] aobj)
    {
        return processVideoFiles();
    }

    protected final void onPostExecute(Object obj)
    {
        String s = (String)obj;
        super.onPostExecute(s);
        MP4EditActivity.dismissProgressDialog(editActivity);
        if (s != null)
        {
            Intent intent = new Intent(editActivity, MainFragmentActivity.class);
            intent.putExtra("shareMedia", true);
            intent.putExtra("POS", 3);
            intent.putExtra("POS_POS", 0);
            intent.putExtra("updateLocalVideo", true);
            intent.putExtra("position", 0);
            editActivity.startActivity(intent);
            editActivity.finish();
        }
    }

    protected final void onPreExecute()
    {
        super.onPreExecute();
        MP4EditActivity.showProgressDialog(editActivity);
    }

	/**
	 * Returns "ok" after writing both files. Returns null if the directory could not be made, if
	 * the cover or video copy threw IOException, or if the music track could not be extracted.
	 */
	private String processVideoFiles() {
		String s = null;
		String date = MP4EditActivity.createMediaInfoDirectory(editActivity.cardItem);
		if (date != null) {
			String s1;
			// The source video is tmpcut.mp4 when a cut exists, and otherwise the original 1.mp4.
			if ((new File((new StringBuilder())
					.append(editActivity.dir).append("/tmpcut.mp4").toString()))
					.exists())
				s1 = (new StringBuilder()).append(editActivity.dir)
						.append("/tmpcut.mp4").toString();
			else
				s1 = (new StringBuilder()).append(editActivity.dir)
						.append("/1.mp4").toString();
			Mp4Process mp4process = new Mp4Process();
			// A saved snapshot.jpg becomes the cover; without one, Mp4Process takes a frame from
			// the source video instead.
			if (new File(editActivity.dir + "/snapshot.jpg").exists())
				try {
					com.gardavik.image.FileUtils
							.copyFile(
									new File(editActivity.dir + "/snapshot.jpg"),
									new File((new StringBuilder()).append(date)
											.append("/0.jpg").toString()));
				} catch (IOException e) {
					e.printStackTrace();
					return s;
				}
			else
				mp4process.snapshot(s1, (new StringBuilder()).append(date)
						.append("/0.jpg").toString());
			// With a track chosen, counter's raw id is mapped to a file name, extracted to
			// musiccache and mixed with the source into the new 1.mp4; with no track, the source
			// is copied unchanged.
			if (editActivity.counter != 0) {
				String FileName = null;
				switch (editActivity.counter) {
				case R.raw.romantic:
					FileName = "romantic.mp3";
					break;
				case R.raw.showlove:
					FileName = "showlove.mp3";
					break;
				case R.raw.happybirthday:
					FileName = "happybirthday.mp3";
					break;
				case R.raw.bless:
					FileName = "bless.mp3";
					break;
				case R.raw.frends:
					FileName = "frends.mp3";
					break;
				case R.raw.wenxin:
					FileName = "moon_my_heart.mp3";
					break;
				}
				String mediatePathName = new ResourceExtractor(
						(new StringBuilder())
								.append(StoragePaths.videoDir)
								.append("musiccache")
								.toString(),
						FileName, editActivity, editActivity.counter).extractResource();
				if (mediatePathName == null) {
					return s;
				} else {
					mp4process.mixFiles(s1, (new StringBuilder())
							.append(date).append("/1.mp4").toString(),
							mediatePathName);
				}
			}else{
				try {
					com.gardavik.image.FileUtils
							.copyFile(
									new File(s1),
									new File((new StringBuilder()).append(date)
											.append("/1.mp4").toString()));
				} catch (IOException e1) {
					e1.printStackTrace();
					return s;
				}
			}
		   
			s = "ok";
		}
		return s;
	}
}
