/*
 * Asks for confirmation before deleting one local video. Only the confirm button goes on, passing
 * this listener's directory path and list position to DeleteConfirmClickListener; cancel just
 * closes the dialog.
 */
package com.gardavik.livevideo.activity;

import android.app.AlertDialog;
import android.view.View;

import com.gardavik.livevideo.R;

final class DeleteClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    final String dirPath;
    final int position;

    DeleteClickListener(VideoListAdapter videoListAdapter, String dirPath,
            int position) {
        this.adapter = videoListAdapter;
        this.dirPath = dirPath;
        this.position = position;
    }

    /**
     * A new dialog is built on every tap, with its title and message read from the activity's
     * string resources.
     */
    public final void onClick(View v) {
        new AlertDialog.Builder(adapter.activity)
                .setTitle(adapter.activity.getString(R.string.delete_file_title))
                .setMessage(
                        adapter.activity.getString(R.string.confirm_delete_file))
                .setPositiveButton(R.string.confirm, new DeleteConfirmClickListener(this))
                .setNegativeButton(R.string.cancel, null).create().show();
    }
}
