/*
 * Handles update messages for TabMainActivity and ignores all of them once the activity is
 * finishing. Message 12 offers a new version in a dialog whose confirm button starts the download.
 * Message 120 sets the progress maximum, 121 reports progress and installs the APK when the
 * maximum is reached, and 122 closes the progress dialog.
 */
package com.gardavik.livevideo.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.gardavik.livevideo.R;

final class TabMainHandler extends Handler
{

    final TabMainActivity activity;

    TabMainHandler(TabMainActivity tabmainactivity)
    {
        activity = tabmainactivity;
    }

    public final void handleMessage(Message message)
    {
        if(activity.isFinishing())
        {
            Log.e("TabMainActivity", "tab activity is finished, return");
            return;
        }
        switch(message.what)
        {
        case 12:
            String s;
            // A null obj falls back to the generic new-version text.
            if(message.obj != null)
                s = (String)message.obj;
            else
                s = activity.getString(R.string.new_version);
            activity.dialog = (new AlertDialog.Builder(activity)).setTitle(activity.getString(R.string.version_update_title)).setMessage(s).setPositiveButton(activity.getString(R.string.confirm), new UpdateDownloadListener(this)).setNegativeButton(activity.getString(R.string.cancel), null).create();
            activity.dialog.show();
            break;

        case 120:
            activity.tabCount = ((Integer)message.obj).intValue();
            activity.progressDialog.setMax(activity.tabCount);
            break;

        case 121:
            // Example: after message 120 carries 500, a 121 with 500 dismisses the dialog and
            // installs, while any smaller value only moves the bar.
            activity.selectedTab = ((Integer)message.obj).intValue();
            activity.progressDialog.setProgress(activity.selectedTab);
            if(activity.selectedTab == activity.tabCount)
            {
                activity.progressDialog.dismiss();
                TabMainActivity.installApk(activity);
            }
            break;

        case 122:
            activity.progressDialog.dismiss();
            break;

        default:
            break;
        }
        super.handleMessage(message);
    }
}
