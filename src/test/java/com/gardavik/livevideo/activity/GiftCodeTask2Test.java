/*
 * Types an invite code in the settings screen's invitation menu and checks how the server and a
 * toast respond. typeInviteCode opens the menu, picks its second item and fills in the code dialog
 * that opens, then confirms it. An inviter's phone number sets the user's inviter on the server to
 * the inviter's id. A "#" code that fails its check gets the wrong-code toast, and no inviter is
 * stored.
 */
package com.gardavik.livevideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.widget.EditText;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.LiveVideoServer;

/** An invite code typed in the settings' invitation menu. */
@RunWith(RobolectricTestRunner.class)
public class GiftCodeTask2Test {

    private static void typeInviteCode(VtcManagment activity, String code) {
        activity.findViewById(R.id.invitation_button).performClick();
        // clickOnItem counts from 0, so 1 is the second menu item.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // After the click the latest dialog is the code-entry one, no longer the menu.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) Shadows.shadowOf(dialog).getView().findViewById(R.id.title_gift)).setText(code);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theInvitersCodeIsAccepted() throws Exception {
        StandIns.start();
        StandIns.register("13900001801", "inviter1801", "pw1801");
        // The user id comes from the store and is compared with the inviter recorded later.
        String inviter = LiveVideoServer.store().user("13900001801").userId;
        String me = CaptureActivityTest.logIn("13900001802", "pw1802", 0);
        VtcManagment activity = Robolectric.buildActivity(VtcManagment.class).setup().get();

        // The code typed is the inviter's phone number, while the server records the inviter's
        // user id.
        typeInviteCode(activity, "13900001801");
        // Waiting on the toast text is what signals that the server replied.
        StandIns.waitFor(() -> activity.getString(R.string.invite_code_sucess).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(inviter, LiveVideoServer.store().user(me).inviter);
    }

    @Test
    public void aMistypedSharedCodeIsRejectedBeforeSending() throws Exception {
        String me = CaptureActivityTest.logIn("13900001803", "pw1803", 0);
        VtcManagment activity = Robolectric.buildActivity(VtcManagment.class).setup().get();

        // "#" codes carry a check part; "#bcd" fails it
        typeInviteCode(activity, "#bcd");
        StandIns.waitFor(() -> activity.getString(R.string.invite_code_wrong).equals(ShadowToast.getTextOfLatestToast()));
        // A null inviter shows nothing was stored for the mistyped code.
        assertNull(LiveVideoServer.store().user(me).inviter);
    }
}
