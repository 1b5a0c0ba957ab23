/*
 * Cancel handler that re-ticks the server copy checkbox on the Settings screen, so leaving the
 * dialog by back or an outside touch keeps that option checked.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;

final class CheckBoxRestoreCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    final SettingsChangeListener owner;

    CheckBoxRestoreCancelListener(SettingsChangeListener settingschangelistener)
    {
        owner = settingschangelistener;
    }

    public final void onCancel(DialogInterface dialoginterface)
    {
        owner.settings.serverCopyPref.setChecked(true);
    }
}
