/*
 * Checks another user's profile screen. The first test opens the profile by its userId extra,
 * waits for the nickname, then clicks the title bar button twice to follow and unfollow. After
 * each click it checks the flag on the screen against the following set in the server store. The
 * second test opens an id the store is expected to reject and waits for the server-error toast.
 */
package com.gardavik.livevideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VtcProfileTest {

    @Test
    public void anotherUsersProfileIsShownAndFollowedThenUnfollowed() throws Exception {
        StandIns.start();
        StandIns.register("13755550501", "h5viewer501", "pw501");
        StandIns.register("13755550502", "h5author502", "pw502");
        StandIns.loginAs("13755550501", "pw501");
        // The ids are read from the store's records by phone number, so they are the ids the
        // server actually assigned.
        String viewer = stubserver.LiveVideoServer.store().user("13755550501").userId;
        String author = stubserver.LiveVideoServer.store().user("13755550502").userId;

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VtcProfile.class);
        intent.putExtra("userId", author);
        VtcProfile profile = Robolectric.buildActivity(VtcProfile.class, intent).setup().get();
        // The nickname arrives after the profile loads, so waiting for it ensures isFocused is
        // read from loaded data.
        StandIns.waitFor(() -> "h5author502".equals(profile.nicknameTitle.getText().toString()));
        assertFalse(profile.isFocused);

        // The same button toggles the follow state. Each click is followed by a wait on the
        // screen's flag and then a check of the store's following set.
        profile.findViewById(R.id.title_bar_edit_btn).performClick();
        StandIns.waitFor(() -> profile.isFocused);
        assertTrue(stubserver.LiveVideoServer.store().user(viewer).following.contains(author));

        profile.findViewById(R.id.title_bar_edit_btn).performClick();
        StandIns.waitFor(() -> !profile.isFocused);
        assertFalse(stubserver.LiveVideoServer.store().user(viewer).following.contains(author));
    }

    @Test
    public void theProfileOfNoUserShowsTheServerError() throws Exception {
        StandIns.start();
        StandIns.register("13755550503", "h5viewer503", "pw503");
        StandIns.loginAs("13755550503", "pw503");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VtcProfile.class);
        intent.putExtra("userId", "99999999");
        VtcProfile profile = Robolectric.buildActivity(VtcProfile.class, intent).setup().get();
        // The error arrives as a toast whose text must equal the server_return_error string.
        StandIns.waitFor(() -> profile.getString(R.string.server_return_error).equals(ShadowToast.getTextOfLatestToast()));
    }
}
