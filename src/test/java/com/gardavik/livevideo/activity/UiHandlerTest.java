/*
 * Checks that, after login, the main screen shows an update dialog when the server reports a newer
 * app version. The server's version is saved before it is changed and put back in the @After
 * method, so later tests see the original value.
 */
package com.gardavik.livevideo.activity;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.TextView;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.StandIns;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UiHandlerTest {

    /**
     * The server's version before the change. It stays null if the test fails before reading it.
     */
    private String serverVersion;

    @After
    public void restoreServerVersion() {
        stubserver.LiveVideoServer.store().appVersion = serverVersion;
    }

    @Test
    public void mainScreenShowsTheUpdateNoticeWhenTheServerHasANewerVersion() throws Exception {
        StandIns.start();
        StandIns.register("13755550701", "h5update701", "pw701");
        StandIns.loginAs("13755550701", "pw701");
        serverVersion = stubserver.LiveVideoServer.store().appVersion;
        // The server now reports this version, which the test expects the main screen to treat as
        // newer.
        stubserver.LiveVideoServer.store().appVersion = "9.9.9";

        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        String title = activity.getString(R.string.version_update_title);
        // Polled because the version check finishes off the test thread. Matching the title makes
        // sure the update dialog is the one showing, not some other dialog.
        StandIns.waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing()
                    && title.equals(org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        // The dialog carries some message text besides its title.
        assertEquals(true, message.getText().length() > 0);
    }
}
