/*
 * Dialog button handler for the settings screen that does nothing on click, leaving only the
 * dialog's own dismissal to happen.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;

final class SettingsEmptyClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final SettingsChangeListener owner;

    SettingsEmptyClickListener(SettingsChangeListener settingschangelistener)
    {
        owner = settingschangelistener;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
