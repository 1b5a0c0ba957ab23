/*
 * Background thread that removes the editor's scratch files delete.mp4, tmpcut.mp4 and
 * snapshot.jpg from the given directory, skipping any that do not exist.
 */
package com.gardavik.livevideo.activity;

import java.io.File;

final class CleanTempFilesThread extends Thread
{
    String directory;

	final MP4EditActivity editActivity;
	
    /**
     * dir is the folder whose scratch files run() looks for.
     */
    public CleanTempFilesThread(MP4EditActivity mp4editactivity, String dir)
    {
        directory = null;
        editActivity = mp4editactivity;
        directory = dir;
    }
    
    
    public final void run()
    {
        super.run();
        File file = new File((new StringBuilder()).append(directory).append("/delete.mp4").toString());
        // Delete results are not checked, so a file that cannot be removed stays without any
        // report.
        if (file.exists())
            file.delete();
        File file1 = new File((new StringBuilder()).append(directory).append("/tmpcut.mp4").toString());
        if (file1.exists())
            file1.delete();
        File file2 = new File((new StringBuilder()).append(directory).append("/snapshot.jpg").toString());
        if (file2.exists())
            file2.delete();
    }
}
