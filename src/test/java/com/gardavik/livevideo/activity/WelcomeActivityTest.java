/*
 * Checks the launch screen's routing. With no saved credentials it shows a guide pager whose start
 * button appears on the third page and opens the login screen. With a saved user name and password
 * it opens the main screen, and with only a user name it opens login.
 */
package com.gardavik.livevideo.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import com.gardavik.livevideo.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private static Intent routeWith(String user, String password) {
        // commit writes synchronously before the activity is built, which matters because the
        // activity reads these keys during setup. A null password removes that key.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("username_title", user).putString("password_title", password).commit();
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The activity's route is the intent it started during setup.
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void freshInstallShowsTheGuideWhoseLastPageLeadsToLogin() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        View start = activity.findViewById(R.id.start_program);
        // On a fresh install the start button is hidden until the pager reaches index 2.
        assertEquals(View.GONE, start.getVisibility());
        ((ViewPager) activity.findViewById(R.id.guide_viewpager)).setCurrentItem(2);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertEquals(LoginActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedAccountGoesToTheMainScreenAndSavedNameToLogin() {
        assertEquals(MainFragmentActivity.class.getName(), routeWith("u1", "p1").getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), routeWith("u1", null).getComponent().getClassName());
    }
}
