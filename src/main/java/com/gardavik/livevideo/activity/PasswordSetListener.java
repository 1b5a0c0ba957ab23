/*
 * Confirms the broadcast password typed into the dialog view's title_edit field. A value that is
 * non-blank is saved trimmed, with share mode "4", to the private preferences file. The owner is
 * then marked changed, a success toast is shown and the settings activity restarts. A blank value
 * instead opens an error dialog whose button does nothing further, and nothing is saved.
 */
package com.gardavik.livevideo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.gardavik.livevideo.R;

final class PasswordSetListener
    implements android.content.DialogInterface.OnClickListener
{

    final View view;
    final SettingsChangeListener owner;

    PasswordSetListener(SettingsChangeListener settingschangelistener, View view1)
    {
        owner = settingschangelistener;
        view = view1;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        String s = ((EditText)view.findViewById(R.id.title_edit)).getText().toString();
        if(s != null && s.trim().length() > 0)
        {
            String s1 = s.trim();
            // Mode 0 is Context.MODE_PRIVATE, the same file and mode that CircleSelectListener
            // writes.
            owner.settings.preferences = owner.settings.getSharedPreferences("com.gardavik.livevideo_preferences", 0);
            SharedPreferences.Editor editor = owner.settings.preferences.edit();
            // Share mode "4" replaces any circle mode "3" written by CircleSelectListener, since
            // both use the ShareModel key.
            editor.putString("ShareModel", "4");
            editor.putString("broadcastPassword", s1);
            editor.commit();
            owner.changed = true;
            Settings.showToast(owner.settings, owner.settings.getString(R.string.pwd_setting_success));
            owner.settings.restartActivity();
            return;
        } else
        {
            (new AlertDialog.Builder(owner.settings)).setTitle(owner.settings.getString(R.string.error_title)).setMessage(owner.settings.getString(R.string.watch_password_null)).setPositiveButton(R.string.confirm, new AlertDismissListener(this)).create().show();
            return;
        }
    }
}
