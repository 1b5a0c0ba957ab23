/*
 * Covers password recovery against the server started before each test. By phone, the test waits
 * until the store has recorded an SMS code, types it in, sets a new password on PwdResetActivity
 * and lands on LoginActivity. By email, it switches to the email option, confirms and expects a
 * success dialog and a stored reset mail. A wrong SMS code leads to CommonDialogActivity and
 * leaves the stored password unchanged.
 */
package com.gardavik.livevideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FindPwdActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIns.start();
    }

    @Test
    public void passwordIsResetByPhoneWithTheSmsCode() throws Exception {
        StandIns.register("13755550201", "h5phoneuser", "oldpass");
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        find.accountEdit.setText("13755550201");
        find.getVerifyCodeButton.performClick();
        // The code is read only after the store has one for this phone.
        StandIns.waitFor(() -> stubserver.LiveVideoServer.store().lastSmsCode("13755550201") != null);
        find.verifyCodeEdit.setText(stubserver.LiveVideoServer.store().lastSmsCode("13755550201"));
        find.findViewById(R.id.find_pwd_confirm).performClick();

        Intent reset = StandIns.nextStarted(find);
        assertEquals(PwdResetActivity.class.getName(), reset.getComponent().getClassName());
        PwdResetActivity resetActivity = Robolectric.buildActivity(PwdResetActivity.class, reset).setup().get();
        resetActivity.newPasswordInput.setText("newpass1");
        resetActivity.findViewById(R.id.reset_pwd_confirm).performClick();

        Intent login = StandIns.nextStarted(resetActivity);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen gets the phone as "extraInfo", and the store holds the new password.
        assertEquals("13755550201", login.getStringExtra("extraInfo"));
        assertEquals("newpass1", stubserver.LiveVideoServer.store().user("13755550201").password);
    }

    @Test
    public void passwordIsResetByEmail() throws Exception {
        StandIns.register("h5mailuser@example.com", "h5mailuser", "oldpass");
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        // Idling the main looper runs the work posted during setup before the screen is tapped.
        ShadowLooper.idleMainLooper();
        // The radio button is chosen with a tap on the screen, not with performClick.
        StandIns.tapOnScreen(find, find.findViewById(R.id.find_pwd_radio1));
        find.accountEdit.setText("h5mailuser@example.com");
        find.findViewById(R.id.find_pwd_confirm).performClick();

        Intent dialog = StandIns.nextStarted(find);
        // The dialog is told apart by its "dialogType" extra.
        assertEquals("find_pwd_success_by_email", dialog.getStringExtra("dialogType"));
        assertNotNull(stubserver.LiveVideoServer.store().lastResetMail("h5mailuser@example.com"));
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        StandIns.register("13755550202", "h5phoneuser2", "oldpass");
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        find.accountEdit.setText("13755550202");
        find.getVerifyCodeButton.performClick();
        StandIns.waitFor(() -> stubserver.LiveVideoServer.store().lastSmsCode("13755550202") != null);
        String code = stubserver.LiveVideoServer.store().lastSmsCode("13755550202");
        // Picks a code that cannot be the real one: "111111" if the real code is "000000",
        // otherwise "000000".
        find.verifyCodeEdit.setText(code.equals("000000") ? "111111" : "000000");
        find.findViewById(R.id.find_pwd_confirm).performClick();
        Intent next = StandIns.nextStarted(find);
        assertEquals(CommonDialogActivity.class.getName(), next.getComponent().getClassName());
        // The password still being "oldpass" shows the refusal changed nothing on the server.
        assertEquals("oldpass", stubserver.LiveVideoServer.store().user("13755550202").password);
    }
}
