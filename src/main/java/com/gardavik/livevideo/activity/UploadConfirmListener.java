/*
 * Confirmation handler on the capture screen: it closes the progress dialog and the clicked
 * dialog, starts BindOrderTask with the order number and circle id, and restarts the camera
 * preview at once.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;

final class UploadConfirmListener
    implements android.content.DialogInterface.OnClickListener
{
    UploadConfirmListener(CaptureActivity capture, String theCircleId)
    {
        activity = capture;
        circleId = theCircleId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int position)
    {
        activity.progressDialog.dismiss();
        dialog.dismiss();
        
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queueing
        // behind them on the default serial executor.
        new BindOrderTask(activity, circleId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""+activity.orderNum,circleId});
        activity.restartPreviewAfterDelay(0L);
    }
    
    final CaptureActivity activity;
    final String circleId;
}
