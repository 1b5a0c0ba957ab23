/*
 * Dialog click listener that takes no action when clicked.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;

final class NoOpClickListener3 implements DialogInterface.OnClickListener {
    final VtcManagment activity;

    NoOpClickListener3(VtcManagment paramVTabActivity) {
        this.activity = paramVTabActivity;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
    }
}
