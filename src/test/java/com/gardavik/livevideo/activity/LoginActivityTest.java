/*
 * Drives the login screen under Robolectric: each test builds LoginActivity, fills its user and
 * password fields, presses login and checks which activity is started next. setUp gives every test
 * one registered account, and one test adds a second account whose password holds & and +. A good
 * login opens MainFragmentActivity, or SharePictureActivity when the screen was started with the
 * sharePicture action. A wrong password opens a one-button CommonDialogActivity, and parseUserInfo
 * is also checked directly on a reply that carries no user data.
 */
package com.gardavik.livevideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * StandIns.start() is called before the account is registered, so every test can log in as
     * 13755550001 with secret1 and is then known by the nickname h5loginuser.
     */
    @Before
    public void setUp() throws Exception {
        StandIns.start();
        StandIns.register("13755550001", "h5loginuser", "secret1");
    }

    /**
     * Builds and resumes a fresh activity through setup(), types both values and presses login;
     * the caller reads the outcome from the returned activity, for example with
     * StandIns.nextStarted.
     */
    private LoginActivity login(String user, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.usernameEdit.setText(user);
        activity.passwordEdit.setText(password);
        activity.findViewById(R.id.login_button).performClick();
        return activity;
    }

    @Test
    public void serverDialogThenLoginOpensMainScreenAndSavesTheUser() throws Exception {
        // The app starts with the placeholder host; the user types the server in the dialog.
        GlobalConfig.getInstance().setServerIp("www.videoserver.example");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.login_server_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) Shadows.shadowOf(dialog).getView()).setText(" 127.0.0.1 ");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog's button, so GlobalConfig holds the new address
        // before it is read.
        ShadowLooper.idleMainLooper();
        // The typed address had spaces around it; the stored value shows they are trimmed.
        assertEquals("127.0.0.1", GlobalConfig.getServerIp());

        activity.usernameEdit.setText("13755550001");
        activity.passwordEdit.setText("secret1");
        activity.findViewById(R.id.login_button).performClick();

        Intent next = StandIns.nextStarted(activity);
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
        // After the login the preferences hold the server, the account's nickname rather than the
        // typed phone number, and the password.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals("127.0.0.1", prefs.getString("serverIP_title", null));
        assertEquals("h5loginuser", prefs.getString("username_nickname", null));
        assertEquals("secret1", prefs.getString("password_title", null));
    }

    @Test
    public void wrongPasswordShowsTheLoginFailedDialog() throws Exception {
        LoginActivity activity = login("13755550001", "wrong1");
        Intent next = StandIns.nextStarted(activity);
        // The failure is shown by a separate activity, and the dialog type and message travel in
        // its extras.
        assertEquals(CommonDialogActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("login_failed", next.getStringExtra("dialogType"));
        assertEquals(activity.getString(R.string.username_pwd_error), next.getStringExtra("messageBody"));

        // a one-button dialog: only its confirm button shows, and it closes the dialog
        CommonDialogActivity dialog = Robolectric.buildActivity(CommonDialogActivity.class, next).setup().get();
        // Lets layout finish, so that the width and height checks below see measured sizes.
        ShadowLooper.idleMainLooper();
        // In this dialog the view with id dialog_cancel carries the confirm text, while
        // dialog_confirm stays hidden.
        android.view.View button = dialog.findViewById(R.id.dialog_cancel);
        assertTrue(button.isShown() && button.getWidth() > 0 && button.getHeight() > 0);
        assertEquals(activity.getString(R.string.confirm), ((android.widget.Button) button).getText().toString());
        assertFalse(dialog.findViewById(R.id.dialog_confirm).isShown());
        button.performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void passwordWithAmpersandAndPlusLogsIn() throws Exception {
        StandIns.register("13755550002", "h5plususer", "a&b+c1");
        LoginActivity activity = login("13755550002", "a&b+c1");
        Intent next = StandIns.nextStarted(activity);
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void sharedPictureLoginForwardsToSharing() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        start.setAction("sharePicture");
        start.putExtra("extraInfo", "13755550001");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, start).setup().get();
        // The extraInfo value is copied into the user field when the screen is opened for sharing.
        assertEquals("13755550001", activity.usernameEdit.getText().toString());
        activity.passwordEdit.setText("secret1");
        activity.findViewById(R.id.login_button).performClick();
        Intent next = StandIns.nextStarted(activity);
        assertEquals(SharePictureActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, next.getAction());
    }

    @Test
    public void unreadableReplyGivesNoUser() {
        // A reply that holds only a Result of OK gives null instead of a user.
        assertNull(LoginActivity.parseUserInfo("<LoginResponse><Result>OK</Result></LoginResponse>"));
    }
}
