/*
 * Edits the logged-in account's profile through ProfileEdit and checks the changes in
 * LiveVideoServer's store. Each test starts the server, registers and logs in one account, and
 * opens the screen with that account's id, nickname and birthday. One test renames and sets the
 * gender through dialogs; the other follows the album pick and the crop result until a new
 * portrait is stored.
 */
package com.gardavik.livevideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    /**
     * The store's id for the account registered in setUp, passed to the screen and used to look
     * the user up.
     */
    private String userId;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        StandIns.register("13755550601", "h5editor601", "pw601");
        StandIns.loginAs("13755550601", "pw601");
        userId = stubserver.LiveVideoServer.store().user("13755550601").userId;
    }

    private ProfileEdit open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileEdit.class);
        intent.putExtra("userId", userId);
        intent.putExtra("nickname", "h5editor601");
        intent.putExtra("birthday", "19900215");
        return Robolectric.buildActivity(ProfileEdit.class, intent).setup().get();
    }

    @Test
    public void changedNicknameAndGenderAreSavedOnTheServer() throws Exception {
        ProfileEdit edit = open();
        // The click opens the nickname dialog whose text field is the screen's inputText.
        edit.findViewById(R.id.VTC1).performClick();
        edit.inputText.setText("h5renamed601");
        (ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the dialog's button posted; the save reaches the store later, so the
        // nickname is polled.
        ShadowLooper.idleMainLooper();
        StandIns.waitFor(() -> "h5renamed601".equals(stubserver.LiveVideoServer.store().user(userId).nickname));

        edit.findViewById(R.id.VTC2).performClick();
        AlertDialog gender = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the gender list is stored on the server as "1".
        Shadows.shadowOf(gender).clickOnItem(1);
        gender.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        StandIns.waitFor(() -> "1".equals(stubserver.LiveVideoServer.store().user(userId).gender));
        // The birth year sent with the profile is the first four digits of the birthday extra:
        // "19900215" gives "1990".
        assertEquals("1990", stubserver.LiveVideoServer.store().user(userId).birthYear);
    }

    @Test
    public void croppedPortraitIsUploaded() throws Exception {
        ProfileEdit edit = open();
        String before = stubserver.LiveVideoServer.store().user(userId).image;
        // The portrait button offers album or camera; the album pick is cropped, then uploaded.
        edit.findViewById(R.id.portrait_edit_btn).performClick();
        (ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Request code 1 is the album pick started after the negative button.
        ShadowActivity.IntentForResult album = Shadows.shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(1, album.requestCode);
        // Returning an image URI from the album makes the screen start the crop for it.
        Shadows.shadowOf(edit).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        ShadowActivity.IntentForResult crop = Shadows.shadowOf(edit).getNextStartedActivityForResult();
        // Request code 3 is the crop request.
        assertEquals(3, crop.requestCode);

        Intent cropped = new Intent();
        // The crop result carries the picture as a Bitmap in the "data" extra; 250 by 250 is
        // enough for the screen to upload.
        cropped.putExtra("data", Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888));
        Shadows.shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        // The upload finishes later, so the stored image is polled until it differs from the one
        // read before the pick.
        StandIns.waitFor(() -> !before.equals(stubserver.LiveVideoServer.store().user(userId).image));
        assertNotEquals(before, stubserver.LiveVideoServer.store().user(userId).image);
    }
}
