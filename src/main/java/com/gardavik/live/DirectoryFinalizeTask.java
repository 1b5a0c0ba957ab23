/*
 * Deletes a RecordingSession's output directory on an AsyncTask worker thread; finishRecording
 * starts it for a deactivated session, after media.info has been updated.
 */
package com.gardavik.live;

import android.os.AsyncTask;

import com.gardavik.image.FileUtils;

final class DirectoryFinalizeTask extends AsyncTask {
    final RecordingSession recorder;

    DirectoryFinalizeTask(RecordingSession recorder) {

        this.recorder = recorder;
    }

    @Override
    final protected Object doInBackground(Object[] paramArrayOfParams) {
        FileUtils.deleteFolder(this.recorder.outputDir);
        return null;
    }
}
