package com.gardavik.livevideo.activity;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.widget.EditText;
import com.gardavik.livevideo.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Settings open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Settings.class);
        intent.putExtra("resolutions", new String[] {"high", "medium", "smooth"});
        return Robolectric.buildActivity(Settings.class, intent).setup().get();
    }

    private static boolean change(Settings settings, String key, Object value) {
        Preference preference = settings.findPreference(key);
        return preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
    }

    @Test
    public void watchPasswordShareModeIsSaved() {
        Settings settings = open();
        change(settings, "ShareModel", "4");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.title_edit)).setText(" 1234 ");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.gardavik.livevideo_preferences", Context.MODE_PRIVATE);
        assertEquals("4", prefs.getString("ShareModel", null));
        assertEquals("1234", prefs.getString("broadcastPassword", null));
    }

    @Test
    public void directBroadcastSwitchEnablesTheUserId() {
        Settings settings = open();
        change(settings, "direct_broadcast", Boolean.TRUE);
        assertEquals(true, settings.directBroadcastUserIdPref.isEnabled());
        change(settings, "direct_broadcast", Boolean.FALSE);
        assertEquals(false, settings.directBroadcastUserIdPref.isEnabled());
    }
}
