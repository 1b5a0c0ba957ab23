/*
 * Checks a password-protected video in the hall. An owner uploads a video, and the stored record
 * is given a share model and a password. A second user then opens the hall tab and waits for the
 * video's row. Tapping its thumbnail asks for the password twice: a wrong answer shows the
 * watch_password_error dialog, and the right one starts the details screen with the video's URL
 * and duration.
 */
package com.gardavik.livevideo.adapter;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.ServerData;
import com.gardavik.livevideo.StandIns;
import com.gardavik.livevideo.activity.MainFragmentActivity;
import com.gardavik.livevideo.activity.VideoDetailsActivity;
import com.gardavik.livevideo.model.PlaybackCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.LiveVideoServer;
import stubserver.Store;

/** A password video in the hall asks for its password; the stand-in's play.do checks it. */
@RunWith(RobolectricTestRunner.class)
public class VideoPasswordListenerTest {

    /** Types the password into the latest dialog and confirms it. */
    private static void answer(String password) {
        // The password dialog is taken as the latest alert dialog, so this must run right after
        // the tap that opens it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.title_edit)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the reply to the confirm button show its dialog or start its
        // activity before the caller checks.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void asksForAndChecksThePassword() throws Exception {
        ServerData.loginAs("13900000631", "owner631", "pw631");
        Store.Video v = LiveVideoServer.store().video(ServerData.uploadVideo("13900000631", "pw631", "secret631"));
        // The share model and password are set straight on the store's record, so the hall listing
        // fetched afterwards reflects them.
        v.shareModel = 4;
        v.password = "s3cret";
        ServerData.loginAs("13900000632", "viewer632", "pw632");
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        activity.findViewById(R.id.bottom_bar_hall_layout).performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        com.gardavik.livevideo.fragment.VideoListFragment hall = (com.gardavik.livevideo.fragment.VideoListFragment)
                activity.getSupportFragmentManager().findFragmentByTag("hall");
        ListView list = (ListView) activity.findViewById(R.id.videolist);
        // The list wraps the video adapter in a HeaderViewListAdapter, so the adapter is unwrapped
        // before indexing items.
        VideoListAdapter adapter = (VideoListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        StandIns.waitFor(() -> adapter.getCount() > 0 && "secret631".equals(((PlaybackCard) adapter.getItem(0)).getTitle()));
        // The hall listing gives this video an empty URL, so the playable URL in the details
        // intent can only come from the password step.
        assertEquals("", ((PlaybackCard) adapter.getItem(0)).getUrl());

        // Each tap uses a fresh row view from getView with no view to recycle, so its click
        // listener is bound to item 0.
        adapter.getView(0, null, list).findViewById(R.id.videoimg).performClick();
        answer("wrong");
        assertEquals(activity.getString(R.string.watch_password_error),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        adapter.getView(0, null, list).findViewById(R.id.videoimg).performClick();
        answer("s3cret");
        Intent details = StandIns.nextStarted(activity);
        assertEquals(VideoDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8080/LiveVideoServer/" + v.url, details.getStringExtra("url"));
        // the set-up's upload is no real mp4, so the server gives its duration as "null"
        assertEquals(0f, details.getFloatExtra("duration", -1), 0f);
    }
}
