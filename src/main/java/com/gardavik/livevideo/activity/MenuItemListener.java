/*
 * Handles the friend-notice menu by starting a ShareMediaTask for the chosen item. The item index
 * 0, 1 or 2 is passed as the task's fourth argument, and the other arguments stay empty or -1. Any
 * other index does nothing.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;

import com.gardavik.livevideo.utils.share.ShareMediaTask;

final class MenuItemListener implements DialogInterface.OnClickListener {
    final ManagementMenuListener paramMenueListener;

    MenuItemListener(ManagementMenuListener paramManagementMenu) {
        this.paramMenueListener = paramManagementMenu;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        switch (paramInt) {
            case 0:

                new ShareMediaTask(this.paramMenueListener.activity, "", -1, 0, "", "").execute(new String[]{""});
                break;
            case 1:
                new ShareMediaTask(this.paramMenueListener.activity, "", -1, 1, "", "").execute(new String[]{""});
                break;
            case 2:
                new ShareMediaTask(this.paramMenueListener.activity, "", -1, 2, "", "").execute(new String[]{""});
                break;
        }
    }
}
