/*
 * Runs RegisterActivity against LiveVideoServer. A free phone goes through two steps with the same
 * input field and button: phone and password, then nickname, ending on the main screen with the
 * user stored. A phone already registered is refused with a dialog screen that names it.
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

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIns.start();
    }

    @Test
    public void newUserRegistersByPhoneAndIsLoggedIn() throws Exception {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        activity.accountInput.setText("13755550101");
        activity.passwordInput.setText("pass101");
        activity.registerButton.performClick();
        // The phone is free: the screen moves on to the nickname step.
        StandIns.waitFor(() -> activity.getString(R.string.finish_register).equals(activity.registerButton.getText().toString()));

        // In the second step the same accountInput field takes the nickname.
        activity.accountInput.setText("h5newcomer");
        activity.registerButton.performClick();

        Intent next = StandIns.nextStarted(activity);
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
        // The account exists on the server under the phone typed in the first step.
        assertNotNull(stubserver.LiveVideoServer.store().user("13755550101"));
        assertEquals("h5newcomer", stubserver.LiveVideoServer.store().user("13755550101").nickname);
    }

    @Test
    public void registeredPhoneIsRefused() throws Exception {
        // The phone is taken before the screen opens, so the first step is refused.
        StandIns.register("13755550102", "h5taken102", "pass102");
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        activity.accountInput.setText("13755550102");
        activity.passwordInput.setText("pass102");
        activity.registerButton.performClick();
        Intent next = StandIns.nextStarted(activity);
        assertEquals(CommonDialogActivity.class.getName(), next.getComponent().getClassName());
        // The refused phone is handed to the dialog screen in the "extraInfo" extra.
        assertEquals("13755550102", next.getStringExtra("extraInfo"));
    }
}
