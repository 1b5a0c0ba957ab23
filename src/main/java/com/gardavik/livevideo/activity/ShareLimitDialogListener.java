/*
 * OK button of the dialog_limit dialog. If the radio button handed over by Page1ClickListener is
 * checked, it starts a type-0 ShareMediaTask with only the video id. Otherwise it opens a
 * dialog_msg_share dialog, whose OK button goes to ShareMessageDialogListener.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.utils.share.ShareMediaTask;

final class ShareLimitDialogListener implements android.content.DialogInterface.OnClickListener {
    final Page1ClickListener owner;
    final RadioButton button;

    ShareLimitDialogListener(Page1ClickListener page1clicklistener, RadioButton radiobutton) {
        this.owner = page1clicklistener;
        this.button = radiobutton;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        if (this.button.isChecked())
            (new ShareMediaTask(this.owner.activity, "",
                    this.owner.activity.liveFlag, 0,
                    this.owner.activity.videoTitle, this.owner.activity.videoAuthor))
                    .execute(new String[]{(new StringBuilder())
                            .append(this.owner.activity.vid).toString()});
        else {
            // The inflated view is passed along so the next listener can read its check boxes and
            // text fields.
            LayoutInflater layoutinflater = LayoutInflater
                    .from(this.owner.activity);
            View view = layoutinflater.inflate(
                    R.layout.dialog_msg_share, null);
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                    this.owner.activity);
            builder.setTitle(
                    this.owner.activity.getString(R.string.app_name))
                    .setView(view)
                    .setPositiveButton(R.string.setTitle_OK,
                            new ShareMessageDialogListener(
                                    this, view))
                    .setNegativeButton(R.string.setTitle_Cancel, null)
                    .create().show();
        }
    }
}
