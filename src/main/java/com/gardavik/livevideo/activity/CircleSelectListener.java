/*
 * Confirms a multi-choice circle selection made on the settings screen. It counts the ticked
 * entries of owner.checked; with none ticked it shows a toast and marks the owner unchanged.
 * Otherwise it collects the matching owner.circleIds into a JSON object under "circles", saves
 * that with share mode "3" to the private preferences file, marks the owner changed and restarts
 * the settings activity.
 */
package com.gardavik.livevideo.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.gardavik.livevideo.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CircleSelectListener
    implements android.content.DialogInterface.OnClickListener
{

    final SettingsChangeListener owner;

    CircleSelectListener(SettingsChangeListener settingschangelistener)
    {
        owner = settingschangelistener;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // circleIds is read at every index that is ticked in checked, so it must have at least as
        // many entries as checked.
        int count = 0;
        int j = 0;
        do
        {
            if(j >= owner.checked.length)
                break;
            if(owner.checked[j])
                count++;
            j++;
        } while(true);
        if(count == 0)
        {
            Settings.showToast(owner.settings, owner.settings.getString(R.string.no_circle_selected));
            owner.changed = false;
        } else
        {
            // Example: with three circles and positions 0 and 2 ticked, the stored string is
            // {"circles":[circleIds[0],circleIds[2]]}.
            JSONObject jsonobject = new JSONObject();
            JSONArray jsonarray = new JSONArray();
            for(int k = 0; k < owner.checked.length; k++)
                if(owner.checked[k])
                    jsonarray.put(owner.circleIds[k]);

            try
            {
                jsonobject.put("circles", jsonarray);
            }
            catch(JSONException jsonexception)
            {
                jsonexception.printStackTrace();
                // A JSON failure leaves the preferences untouched and reports no change.
                owner.changed = false;
                return;
            }
            owner.settings.preferences = owner.settings.getSharedPreferences("com.gardavik.livevideo_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = owner.settings.preferences.edit();
            editor.putString("ShareModel", "3");
            editor.putString("circles", jsonobject.toString());
            // commit writes synchronously, so the new values are stored before restartActivity
            // runs.
            editor.commit();
            owner.changed = true;
            Settings.showToast(owner.settings, owner.settings.getString(R.string.setting_success));
            owner.settings.restartActivity();
            return;
        }
    }
}
