/*
 * Starts the deletion once the user confirms. It shows a progress dialog, then passes the
 * directory path, the list position, that dialog and MyVideoActivity.directHandler to a
 * FileCleanupThread, which it starts as a separate thread.
 */
package com.gardavik.livevideo.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.upload.FileCleanupThread;

final class DeleteConfirmClickListener implements DialogInterface.OnClickListener {
    final DeleteClickListener listener;

    DeleteConfirmClickListener(DeleteClickListener deleteClickListener) {
        this.listener = deleteClickListener;
    }

    public final void onClick(DialogInterface dialog, int which) {
        ProgressDialog deleteDialog = new ProgressDialog(listener.adapter.activity);
        deleteDialog
                .setTitle(listener.adapter.activity.getString(R.string.deleting_title));
        deleteDialog
                .setMessage(listener.adapter.activity.getString(R.string.deleting_message));
        // Not cancellable, so the back key cannot close it; it stays up until code holding the
        // dialog dismisses it.
        deleteDialog.setCancelable(false);
        deleteDialog.show();
        FileCleanupThread fut = new FileCleanupThread(listener.dirPath,
                listener.position, deleteDialog,MyVideoActivity.directHandler);
        fut.start();
    }
}
