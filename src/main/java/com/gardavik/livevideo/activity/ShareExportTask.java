/*
 * Copies the edited video and a cover image into a share folder in the background, then opens
 * MainFragmentActivity. saveMediaInfo supplies the folder, and a null folder ends the export with
 * no result. The source is tmpcut.mp4 when a cut exists, otherwise 1.mp4. The cover is
 * snapshot.jpg, or a frame grabbed from the source. The video is either mixed with the chosen
 * music or copied unchanged. Any failure returns null, and onPostExecute then only dismisses the
 * dialog.
 */
package com.gardavik.livevideo.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.gardavik.codec.Mp4Process;
import com.gardavik.image.FileUtils;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.StoragePaths;
import com.gardavik.livevideo.utils.ResourceExtractor;

import java.io.File;
import java.io.IOException;

final class ShareExportTask extends AsyncTask<Object, Object, Object>
{
  final MP4BAFEditActivity activity;

  ShareExportTask(MP4BAFEditActivity paramMP4BAFEditActivity)
  {
    this.activity = paramMP4BAFEditActivity;
  }

  private String exportToShareDir()
  {
    String result = null;
    String shareDir = MP4BAFEditActivity.saveMediaInfo(this.activity.videoInfo);
    if (shareDir != null)
    {
      String sourcePath;
      if (new File(this.activity.videoDir + "/tmpcut.mp4").exists())
        sourcePath = this.activity.videoDir + "/tmpcut.mp4";
      else
        sourcePath = this.activity.videoDir + "/1.mp4";
      Mp4Process localMp4Process = new Mp4Process();
      // Cover image: use the taken snapshot if there is one, else grab a frame
      if (new File(this.activity.videoDir + "/snapshot.jpg").exists())
      {
        try
        {
          FileUtils.copyFile(new File(this.activity.videoDir + "/snapshot.jpg"), new File(shareDir + "/0.jpg"));
        }
        catch (IOException localIOException)
        {
          localIOException.printStackTrace();
          return result;
        }
      }
      else
      {
        // The frame is taken from the same source file that is exported.
        localMp4Process.snapshot(sourcePath, shareDir + "/0.jpg");
      }
      // A nonzero timerTick is the raw id of the chosen music, which is mapped to the name it is
      // extracted under in the music cache.
      if (this.activity.timerTick != 0)
      {
        String musicName;
        switch (this.activity.timerTick)
        {
        case R.raw.bless:
          musicName = "bless.mp3";
          break;
        case R.raw.frends:
          musicName = "frends.mp3";
          break;
        case R.raw.happybirthday:
          musicName = "happybirthday.mp3";
          break;
        case R.raw.romantic:
          musicName = "romantic.mp3";
          break;
        case R.raw.showlove:
          musicName = "showlove.mp3";
          break;
        case R.raw.wenxin:
          musicName = "moon_my_heart.mp3";
          break;
        default:
          // An unknown id gives a null name.
          musicName = null;
          break;
        }
        String musicPath = new ResourceExtractor(StoragePaths.videoDir + "musiccache", musicName, this.activity, this.activity.timerTick).extractResource();
        // If the music cannot be extracted, the export fails, though 0.jpg may already have been
        // written.
        if (musicPath == null)
          return result;
        localMp4Process.mixFiles(sourcePath, shareDir + "/1.mp4", musicPath);
      }
      else
      {
        try
        {
          // Without music, the source is copied into the share folder as 1.mp4.
          FileUtils.copyFile(new File(sourcePath), new File(shareDir + "/1.mp4"));
        }
        catch (IOException localIOException2)
        {
          localIOException2.printStackTrace();
          return result;
        }
      }
      result = "ok";
    }
    return result;
  }

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    return exportToShareDir();
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    super.onPostExecute((String)paramObject);
    this.activity.dismissProgressDialog();
    if (paramObject != null)
    {
      Intent localIntent = new Intent(this.activity, MainFragmentActivity.class);
      localIntent.putExtra("shareMedia", true);
      localIntent.putExtra("POS", 3);
      localIntent.putExtra("POS_POS", 0);
      localIntent.putExtra("updateLocalVideo", true);
      localIntent.putExtra("position", 0);
      this.activity.startActivity(localIntent);
      // The editor finishes after it starts the main activity.
      this.activity.finish();
    }
  }

  @Override
  protected final void onPreExecute()
  {
    super.onPreExecute();
    this.activity.showProgressDialog();
  }
}
