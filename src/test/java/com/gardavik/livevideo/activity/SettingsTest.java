/*
 * Opens the Settings preference screen and drives its preferences, either through the list's own
 * dialog or by calling a preference's change listener directly. The share-mode test checks what
 * each choice writes to the app's default shared preferences, including the follow-up dialogs that
 * two of the choices open. The other test checks that the direct-broadcast switch enables and
 * disables the user-id preference.
 */
package com.gardavik.livevideo.activity;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.widget.EditText;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.StandIns;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The screen is opened with a list of resolution names in the "resolutions" extra.
     */
    private Settings open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Settings.class);
        intent.putExtra("resolutions", new String[] {"high", "medium", "smooth"});
        return Robolectric.buildActivity(Settings.class, intent).setup().get();
    }

    /**
     * Calls the listener without a click and returns its answer, true when the change is accepted.
     */
    private static boolean change(Settings settings, String key, Object value) {
        Preference preference = settings.findPreference(key);
        return preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
    }

    /** Picks an entry of the list preference through the list's own dialog, once it is on screen. */
    private static void choose(Settings settings, String key, int index) {
        // Clicking the preference shows its list dialog; the looper runs before and after the item
        // click so the dialog appears and the choice is handled.
        settings.findPreference(key).performClick(settings.getPreferenceScreen());
        ShadowLooper.idleMainLooper();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void shareModeListSavesEachChoice() throws Exception {
        StandIns.start();
        // The suffix is nanoTime modulo 1000000, so a time of 123456789012 gives "set789012", a
        // name unlikely to clash with an earlier run's account.
        String user = "set" + System.nanoTime() % 1000000;
        StandIns.register(user, user, "pw");
        StandIns.loginAs(user, "pw");
        // The default shared preferences file is named after the package with "_preferences".
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.gardavik.livevideo_preferences", Context.MODE_PRIVATE);

        // Each list position is saved as its number plus one, as text: position 0 gives "1" and
        // position 1 gives "2".
        choose(open(), "ShareModel", 0);
        assertEquals("1", prefs.getString("ShareModel", null));
        choose(open(), "ShareModel", 1);
        assertEquals("2", prefs.getString("ShareModel", null));

        // The third choice opens a dialog of circles; picking one and confirming saves "3" and a
        // JSON object whose "circles" array has that one entry.
        choose(open(), "ShareModel", 2);
        AlertDialog circles = ShadowAlertDialog.getLatestAlertDialog();
        Shadows.shadowOf(circles).clickOnItem(0);
        circles.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("3", prefs.getString("ShareModel", null));
        assertEquals(1, new JSONObject(prefs.getString("circles", null)).getJSONArray("circles").length());

        // The fourth choice asks for a password; the typed " 1234 " is saved without its spaces.
        choose(open(), "ShareModel", 3);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.title_edit)).setText(" 1234 ");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("4", prefs.getString("ShareModel", null));
        assertEquals("1234", prefs.getString("broadcastPassword", null));
    }

    @Test
    public void directBroadcastSwitchEnablesTheUserId() {
        Settings settings = open();
        // Turning the switch on enables the user-id preference, and turning it off disables it
        // again.
        change(settings, "direct_broadcast", Boolean.TRUE);
        assertEquals(true, settings.directBroadcastUserIdPref.isEnabled());
        change(settings, "direct_broadcast", Boolean.FALSE);
        assertEquals(false, settings.directBroadcastUserIdPref.isEnabled());
    }
}
