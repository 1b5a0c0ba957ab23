/*
 * Handler for the button of the error dialog that PasswordSetListener shows on a blank password;
 * clicking it does nothing beyond the dialog's own dismissal.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;

final class AlertDismissListener
    implements android.content.DialogInterface.OnClickListener
{

    final PasswordSetListener owner;

    AlertDismissListener(PasswordSetListener passwordsetlistener)
    {
        owner = passwordsetlistener;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
