package com.gardavik.livevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.gardavik.livevideo.activity.FeedbackActivity;
import com.gardavik.livevideo.activity.LoginActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GlobalConfigTest {

    @Test
    public void loginElsewhereAsksToLogInAgain() throws Exception {
        StandIns.start();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putString("username_title", "13755550401").putString("password_title", "pw401").commit();
        Activity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();

        // What 6 is the message the XMPP side sends when the account logs in on another device.
        GlobalConfig.handler.sendEmptyMessage(6);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(true, dialog.isShowing());
        assertNull(prefs.getString("password_title", null));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(true, screen.isFinishing());
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(false, GlobalConfig.getInstance().isLoggingOut);
    }
}
