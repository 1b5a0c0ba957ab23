/*
 * Handles the confirm button of the share-limit dialog, choosing between sharing right away and
 * asking the user for share limits.
 */
package com.gardavik.livevideo.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.utils.share.ShareMediaTask;

final class LimitDialogListener implements DialogInterface.OnClickListener {
    final MenuItemClickListener parent;
    final RadioButton checkBox;

    LimitDialogListener(final MenuItemClickListener parent, final RadioButton checkBox) {
        this.parent = parent;
        this.checkBox = checkBox;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        // When the radio button is checked, shares at once in mode 0, with an empty string in
        // place of a bitmap and the live flag as the only argument.
        if (checkBox.isChecked()) {
            new ShareMediaTask(parent.menu.adapter.activity, "", parent.menu.videoId, 0, parent.menu.previewPath, parent.menu.videoAuthor).execute(new String[] { String.valueOf(parent.menu.liveFlag) });
            return;
        }
        // Otherwise a second dialog collects count and time limits. Its confirm goes to
        // ShareDialogListener, and its cancel just closes it.
        final View inflate = LayoutInflater.from(parent.menu.adapter.activity).inflate(R.layout.dialog_msg_share, null);
        new AlertDialog.Builder(parent.menu.adapter.activity).setTitle(parent.menu.adapter.activity.getString(R.string.app_name)).setView(inflate).setPositiveButton(R.string.setTitle_OK, new ShareDialogListener(this, inflate)).setNegativeButton(R.string.setTitle_Cancel, null).create().show();
    }
}
