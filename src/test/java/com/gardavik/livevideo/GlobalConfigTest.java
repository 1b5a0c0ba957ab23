package com.gardavik.livevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import com.gardavik.livevideo.activity.FeedbackActivity;
import com.gardavik.livevideo.activity.LoginActivity;
import com.gardavik.livevideo.utils.XmppManager;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class GlobalConfigTest {

    @After
    public void tearDown() {
        // XmppManager is reached statically, so a connection opened by one test would otherwise
        // still be open when the next test's application starts.
        XmppManager.disconnect();
    }

    @Test
    public void loginElsewhereAsksToLogInAgain() throws Exception {
        StandIns.start();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Saves credentials the way a login does, so the test can later check that the password
        // entry was removed.
        prefs.edit().putString("username_title", "13755550401").putString("password_title", "pw401").commit();
        // setup() takes the activity through create, start and resume, so it is the screen on show
        // when the handler message arrives.
        Activity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();

        // What 6 is the message the XMPP side sends when the account logs in on another device.
        GlobalConfig.handler.sendEmptyMessage(6);
        // Runs the posted message and anything it posts in turn, which builds and shows the
        // dialog.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(true, dialog.isShowing());
        // The password is already gone while the dialog is still open, before the user answers it.
        assertNull(prefs.getString("password_title", null));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Pressing the positive button both finishes the current screen and opens the login
        // screen, and it leaves the logging-out flag false.
        assertEquals(true, screen.isFinishing());
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(false, GlobalConfig.getInstance().isLoggingOut);
    }

    private static boolean immutable(PendingIntent intent) {
        // Asks Robolectric's shadow whether the PendingIntent was created with FLAG_IMMUTABLE.
        return Shadows.shadowOf(intent).isImmutable();
    }

    @Test
    public void notificationsAndAlarmsHoldImmutableIntents() throws Exception {
        // Android 12+ refuses a PendingIntent without FLAG_IMMUTABLE or FLAG_MUTABLE at the manifest's targetSdk 34
        String me = XmppStandIns.friends("13755550411", "alarm411", "13755550412", "alarm412", "pw411")[0];
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("username_title", me).putString("password_title", "pw411").commit();
        XmppManager.login();
        // Pumps the main looper for up to 15 s, until the login on the background thread has
        // stored the XMPP connection.
        StandIns.waitFor(() -> GlobalConfig.xmppConnection != null);
        // the phone moves to Wi-Fi
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Builds a connected Wi-Fi network info and makes it the active network, so the broadcast
        // below reports a real change.
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        Set<String> alarms = new HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Only immutable alarms contribute an action, so a mutable alarm leaves its action out
            // of the set and makes the equality check fail.
            if (immutable(alarm.operation)) {
                alarms.add(Shadows.shadowOf(alarm.operation).getSavedIntent().getAction());
            }
        }
        // the login's XMPP heartbeat and the reconnect after the network change
        assertEquals(new HashSet<>(Arrays.asList("ALARM_ACTION", "REAL_NETWORK_CHANGED")), alarms);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager shown = Shadows.shadowOf(notifications);
        // The second argument of each call is a count passed to the notification builder; the
        // handler runs only when the looper is idled below.
        GlobalConfig.sendHandlerMessage(GlobalConfig.NOTIFY_TYPE_FANS, 2, null);
        GlobalConfig.sendHandlerMessage(GlobalConfig.NOTIFY_TYPE_BROADCAST, 1, null);
        ShadowLooper.idleMainLooper();
        assertTrue(immutable(shown.getNotification(GlobalConfig.NOTIFY_TYPE_FANS).contentIntent));
        // The broadcast notification is looked up under the chat id, which is where this check
        // expects it.
        assertTrue(immutable(shown.getNotification(GlobalConfig.NOTIFY_TYPE_CHAT).contentIntent));
        // an unread chat message's notification takes the same id
        notifications.cancelAll();
        // Because cancelAll cleared the earlier chat-id notification, any notification now found
        // there was posted by this message.
        GlobalConfig.handler.sendEmptyMessage(1);
        ShadowLooper.idleMainLooper();
        assertTrue(immutable(shown.getNotification(GlobalConfig.NOTIFY_TYPE_CHAT).contentIntent));
    }
}
