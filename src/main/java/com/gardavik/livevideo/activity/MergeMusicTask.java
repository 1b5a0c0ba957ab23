/*
 * Finalizes an edited video in the background and then opens MainFragmentActivity. doInBackground
 * first makes snapshot.jpg the cover 0.jpg. It then either mixes the chosen music into 1.mp4 or,
 * when there is no music, moves tmpcut.mp4 into place as 1.mp4; in both cases the old 1.mp4 is
 * kept as delete.mp4. A null result skips the navigation and leaves the editor open.
 */
package com.gardavik.livevideo.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.gardavik.codec.Mp4Process;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.StoragePaths;
import com.gardavik.livevideo.utils.ResourceExtractor;

import java.io.File;

final class MergeMusicTask extends AsyncTask<Object, Object, Object>
{
  final MP4BAFEditActivity activity;

  MergeMusicTask(MP4BAFEditActivity paramMP4BAFEditActivity)
  {
    this.activity = paramMP4BAFEditActivity;
  }

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    Object localObject1 = null;
    // A taken snapshot replaces the cover image
    if (new File(this.activity.videoDir + "/snapshot.jpg").exists())
    {
      new File(this.activity.videoDir + "/0.jpg").delete();
      new File(this.activity.videoDir + "/snapshot.jpg").renameTo(new File(this.activity.videoDir + "/0.jpg"));
      // videoRealPath and cachedPath are filled in with the folder and the new cover only when
      // they are not already set.
      if (this.activity.videoRealPath == null)
        this.activity.videoRealPath = this.activity.videoDir;
      if (this.activity.cachedPath == null)
        this.activity.cachedPath = this.activity.videoDir + "/0.jpg";
    }
    // A nonzero timerTick is the raw resource id of the chosen music; 0 means no music.
    if (this.activity.timerTick != 0)
    {
      String musicName;
      // Each known raw resource maps to the file name under which it is extracted into the music
      // cache.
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
        // An unknown id gives a null name, which is still passed to ResourceExtractor.
        musicName = null;
        break;
      }
      String musicPath = new ResourceExtractor(StoragePaths.videoDir + "musiccache", musicName, this.activity, this.activity.timerTick).extractResource();
      // A failed extraction returns null, so onPostExecute leaves the editor open.
      if (musicPath == null)
        return localObject1;
      Mp4Process localMp4Process = new Mp4Process();
      File localFile2 = new File(this.activity.videoDir + "/1.mp4");
      // Mixing happens only when 1.mp4 exists. That file is moved to delete.mp4, and the mixed
      // output is written to 1.mp4 from the latest cut if there is one, otherwise from the file
      // just moved.
      if (localFile2.exists())
      {
        localFile2.renameTo(new File(this.activity.videoDir + "/delete.mp4"));
        String sourcePath;
        if (new File(this.activity.videoDir + "/tmpcut.mp4").exists())
          sourcePath = this.activity.videoDir + "/tmpcut.mp4";
        else
          sourcePath = this.activity.videoDir + "/delete.mp4";
        localMp4Process.mixFiles(sourcePath, this.activity.videoDir + "/1.mp4", musicPath);
      }
    }
    else
    {
      File localFile5 = new File(this.activity.videoDir + "/1.mp4");
      File localFile6 = new File(this.activity.videoDir + "/tmpcut.mp4");
      // Without music, an existing cut replaces 1.mp4, and the old 1.mp4 is kept as delete.mp4.
      if (localFile6.exists())
      {
        localFile5.renameTo(new File(this.activity.videoDir + "/delete.mp4"));
        localFile6.renameTo(new File(this.activity.videoDir + "/1.mp4"));
      }
    }
    // This point is also reached when there was no 1.mp4 to mix into.
    return "ok";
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
      localIntent.putExtra("updateLocalVideo", true);
      localIntent.putExtra("POS", 3);
      localIntent.putExtra("POS_POS", 0);
      localIntent.putExtra("position", 0);
      this.activity.startActivity(localIntent);
      // The editor finishes once the main activity has been started, so going back does not return
      // to it.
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
