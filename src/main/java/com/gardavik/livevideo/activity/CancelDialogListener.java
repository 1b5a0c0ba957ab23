/*
 * Dialog button listener that keeps a VtcFriends reference but takes no action of its own when the
 * button is clicked.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;

final class CancelDialogListener
    implements android.content.DialogInterface.OnClickListener
{


    CancelDialogListener(VtcFriends friend)
    {
        friends = friend;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    }
    
    final VtcFriends friends;
}
