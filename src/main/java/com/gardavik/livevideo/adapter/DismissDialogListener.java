/*
 * Closes the more-menu dialog when its cancel button is pressed, guarding against a null dialog
 * interface. It acts only on the dialog passed in.
 */
package com.gardavik.livevideo.adapter;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final MoreMenuClickListener menu;

    DismissDialogListener(final MoreMenuClickListener moreMenuClickListener) {
        menu = moreMenuClickListener;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
    }
}
