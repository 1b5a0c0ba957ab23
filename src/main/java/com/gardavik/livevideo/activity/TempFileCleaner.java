/*
 * Background thread that removes the editing temp files delete.mp4, tmpcut.mp4 and snapshot.jpg
 * from the given folder. Files that do not exist are skipped, and a failed delete is not reported.
 * It has to be started with start() to run off the calling thread.
 */
package com.gardavik.livevideo.activity;

import java.io.File;

final class TempFileCleaner extends Thread
{
  final MP4BAFEditActivity activity;
  String dirPath = null;

  public TempFileCleaner(MP4BAFEditActivity paramMP4BAFEditActivity, String paramString)
  {
    this.activity = paramMP4BAFEditActivity;
    this.dirPath = paramString;
  }

  @Override
  public final void run()
  {
    super.run();
    File localFile1 = new File(this.dirPath + "/delete.mp4");
    if (localFile1.exists())
      localFile1.delete();
    File localFile2 = new File(this.dirPath + "/tmpcut.mp4");
    if (localFile2.exists())
      localFile2.delete();
    File localFile3 = new File(this.dirPath + "/snapshot.jpg");
    if (localFile3.exists())
      localFile3.delete();
  }
}
