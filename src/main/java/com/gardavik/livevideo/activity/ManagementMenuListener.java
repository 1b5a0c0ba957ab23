/*
 * Handles the management menu. Item 0 opens the friend-notice list, whose choices go to
 * MenuItemListener. Item 1 opens the invite-code dialog, whose OK button goes to
 * GiftCodeConfirmListener. Any other index does nothing.
 */
package com.gardavik.livevideo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.gardavik.livevideo.R;

final class ManagementMenuListener implements DialogInterface.OnClickListener {
    final VtcManagment activity;

    ManagementMenuListener(VtcManagment paramVTabActivity) {
        this.activity = paramVTabActivity;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        switch (paramInt) {
            case 0:
                new AlertDialog.Builder(this.activity).setTitle(R.string.notice_friends)
                        .setItems(R.array.notice_friends_items_1, new MenuItemListener(this))
                        .setNegativeButton(this.activity.getString(R.string.cancel), null).show();
                return;

            case 1:

                // The inflated view is passed to GiftCodeConfirmListener, which later reads the
                // code field from it. The dialog and the listener must therefore share this one
                // instance.
                View view = LayoutInflater
                        .from(activity).inflate(R.layout.gift_dialog, null);
                new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.invite_code)).setView(view)
                        .setPositiveButton(R.string.setTitle_OK, new GiftCodeConfirmListener(this, view))
                        .setNegativeButton(R.string.setTitle_Cancel, null).create().show();

                break;
        }
    }
}
