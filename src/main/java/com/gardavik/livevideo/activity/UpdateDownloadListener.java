/*
 * Confirm handler of the version update dialog. It shows a horizontal progress dialog and then
 * starts a FileDownloadThread. The thread downloads apk/client.apk, under the base returned by
 * AppConfig.getSharedValue(21), into the external storage directory and is given the activity's
 * handler.
 */
package com.gardavik.livevideo.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.upload.FileDownloadThread;

final class UpdateDownloadListener
    implements android.content.DialogInterface.OnClickListener
{

    final TabMainHandler owner;

    UpdateDownloadListener(TabMainHandler tabmainhandler)
    {
        owner = tabmainhandler;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // The dialog is stored on the activity so that TabMainHandler can set its maximum and
        // progress and dismiss it.
        owner.activity.progressDialog = new ProgressDialog(owner.activity);
        owner.activity.progressDialog.setTitle(owner.activity.getString(R.string.downloading_title));
        owner.activity.progressDialog.setMessage(owner.activity.getString(R.string.wait_notice));
        // Style 1 is ProgressDialog.STYLE_HORIZONTAL, the bar that setMax and setProgress update.
        owner.activity.progressDialog.setProgressStyle(1);
        owner.activity.progressDialog.show();
        // The base value is joined without a separator, so it has to end with one for the address
        // to be valid.
        String s = (new StringBuilder()).append(AppConfig.getSharedValue(21)).append("apk/client.apk").toString();
        (new FileDownloadThread(owner.activity.handler, s, Environment.getExternalStorageDirectory().getPath())).start();
    }
}
