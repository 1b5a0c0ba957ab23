/*
 * Button handler that re-ticks the server copy checkbox on the Settings screen; which button was
 * pressed (i) is ignored, so any button attached to it restores the tick.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;

final class CheckBoxRestoreClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final SettingsChangeListener owner;

    CheckBoxRestoreClickListener(SettingsChangeListener settingschangelistener)
    {
        owner = settingschangelistener;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        owner.settings.serverCopyPref.setChecked(true);
    }
}
