/*
 * OK handler of the viewing-limit dialog, which keeps that dialog's check4 radio button. If the
 * button is checked, the broadcast starts with both durations still at -1 from
 * LimitOptionsListener. Otherwise a second dialog asks for the limits: ShareConfirmListener reads
 * its fields and starts the broadcast, and ShareCancelListener backs out.
 */
package com.gardavik.livevideo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.gardavik.livevideo.R;

final class LimitConfirmListener implements DialogInterface.OnClickListener {
    final LimitOptionsListener parent;
    final RadioButton button;

    LimitConfirmListener(LimitOptionsListener parent, RadioButton button) {
        this.parent = parent;
        this.button = button;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (this.button.isChecked()) {
            DirectBroadcastActivity.startBroadcast(this.parent.activity);
        } else {
            // The parent is null because the inflated view is handed to the dialog instead of
            // being attached here.
            View msgView = LayoutInflater.from(this.parent.activity).inflate(R.layout.dialog_msg_share, null);
            new AlertDialog.Builder(this.parent.activity)
                    .setTitle(this.parent.activity.getString(R.string.app_name))
                    .setView(msgView)
                    .setPositiveButton(R.string.setTitle_OK, new ShareConfirmListener(this, msgView))
                    .setNegativeButton(R.string.setTitle_Cancel, new ShareCancelListener(this))
                    .create()
                    .show();
        }
    }
}
