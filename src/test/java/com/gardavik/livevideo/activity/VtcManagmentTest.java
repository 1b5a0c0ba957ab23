package com.gardavik.livevideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class VtcManagmentTest {

    @Test
    public void logoutForgetsThePasswordAndOpensLogin() throws Exception {
        StandIns.start();
        StandIns.register("13755550301", "h5leaver301", "pw301");
        StandIns.loginAs("13755550301", "pw301");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

        VtcManagment activity = Robolectric.buildActivity(VtcManagment.class).setup().get();
        activity.findViewById(R.id.logout_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the main looper's pending work lets whatever the confirm button posted finish
        // before the preferences and the started intent are read.
        ShadowLooper.idleMainLooper();

        // Logout removes only the saved password; the saved user name stays, as the next assertion
        // shows.
        assertNull(prefs.getString("password_title", null));
        assertEquals("13755550301", prefs.getString("username_title", null));
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The screen finishes itself after opening the login screen.
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void smsInviteLinkKeepsItsUidCodeOnOneLine() throws Exception {
        StandIns.start();
        StandIns.register("13755550302", "h5inviter302", "pw302");
        StandIns.loginAs("13755550302", "pw302");

        VtcManagment activity = Robolectric.buildActivity(VtcManagment.class).setup().get();
        activity.findViewById(R.id.invitation_button).performClick();
        // Each click takes the first item of the latest dialog, so the second click lands on the
        // dialog that the first click opened.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent[] sms = new Intent[1];
        // A one-element array carries the intent out of the lambda, and the started activity is
        // polled for rather than read once.
        StandIns.waitFor(() -> (sms[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);

        // "13755550302" in Base64 is "MTM3NTU1NTAzMDI=", whose "=" is escaped in a query
        String body = sms[0].getStringExtra("sms_body");
        // The whole body is the failure message. The escaped Base64 uid code must be followed
        // directly by the invitation_middle1 text, with nothing in between.
        assertTrue(body, body.contains("&uidcode=MTM3NTU1NTAzMDI%3D" + activity.getString(R.string.invitation_middle1)));
    }
}
