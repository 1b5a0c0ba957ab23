/*
 * Tests the share page for videos. shareFromHall logs in, uploads a video, opens the main screen's
 * hall tab, waits for the list to fill, and clicks share on row 0 to capture the page's intent.
 * The other tests build that intent directly from a video id, preview path and title. The tests
 * cover the SMS body's ref-code link, a link handed to a registered share target, a
 * burn-after-reading share with an empty limit, and a gift code bound twice.
 */
package com.gardavik.livevideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.ServerData;
import com.gardavik.livevideo.StandIns;
import com.gardavik.livevideo.fragment.VideoListFragment;
import com.gardavik.livevideo.view.PullToRefreshListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import stubserver.LiveVideoServer;

@RunWith(RobolectricTestRunner.class)
public class VideoListShareActivityTest {

    /** Opens the share page from the share button of the newest row of the hall list. */
    private static VideoListShareActivity shareFromHall(String title) throws Exception {
        ServerData.loginAs("13900000631", "share631", "pw631");
        ServerData.uploadVideo("13900000631", "pw631", title);
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        main.findViewById(R.id.bottom_bar_hall_layout).performClick();
        // Idling the main looper runs the pending tab switch, so the hall fragment and its view
        // exist before the lookup.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        PullToRefreshListView list = (PullToRefreshListView) ((VideoListFragment) main.getSupportFragmentManager()
                .findFragmentByTag("hall")).getView().findViewById(R.id.videolist);
        // The list adapter is wrapped for the pull-to-refresh header. The wrapped adapter's count
        // holds only video rows, so the poll waits for the first real row.
        StandIns.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
        // Row 0's view is built straight from the adapter, without laying out the list, to reach
        // its share button.
        View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
        row.findViewById(R.id.video_share).performClick();
        // Picks the next started intent aimed at the share page.
        Intent share = StandIns.nextStarted(main, VideoListShareActivity.class);
        assertEquals(title, share.getStringExtra("videoTitle"));
        return Robolectric.buildActivity(VideoListShareActivity.class, share).setup().get();
    }

    @Test
    public void smsShareCarriesTheRefCodeTheServerGave() throws Exception {
        VideoListShareActivity activity = shareFromHall("share631-sms");
        // The share controls are visible when the page opens.
        assertEquals(View.VISIBLE, activity.shareLayout.getVisibility());
        activity.findViewById(R.id.video_share_msg).performClick();
        // Confirming the dialog goes on to start the SMS composer.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent sms = StandIns.nextStarted(activity);
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        String body = sms.getStringExtra("sms_body");
        // The ref code is ten word characters. Passing body as the assertion message shows the
        // text if it fails.
        assertTrue(body, body.matches("Watch my video: http://127\\.0\\.0\\.1:8080/LiveVideoServer/share\\.html\\?refcode=\\w{10}"));
    }

    @Test
    public void weChatShareHandsTheVideoLinkToWeChat() throws Exception {
        // Registers an activity under that package and gives it a text/plain ACTION_SEND filter,
        // so the package manager can resolve a share to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.tencent.mm", "com.tencent.mm.ui.ShareActivity"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(
                new ComponentName("com.tencent.mm", "com.tencent.mm.ui.ShareActivity"), intentFilter());
        VideoListShareActivity activity = shareFromHall("share631-wx");
        activity.findViewById(R.id.video_share_wx).performClick();
        // The page finishes on the click itself. The outgoing intent is polled for afterwards.
        assertTrue(activity.isFinishing());
        Intent[] sent = new Intent[1];
        // Started intents are drained until one addressed to that package appears, skipping any
        // others.
        StandIns.waitFor(() -> (sent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && "com.tencent.mm".equals(sent[0].getPackage()));
        assertEquals("video", sent[0].getStringExtra("wx_media_type"));
        // The scene extra is 0. The -1 default would show that it was missing.
        assertEquals(0, sent[0].getIntExtra("wx_scene", -1));
        assertTrue(sent[0].getStringExtra("wx_video_url").matches("http://127\\.0\\.0\\.1:8080/LiveVideoServer/share\\.html\\?refcode=\\w{10}"));
        assertEquals("share631-wx", sent[0].getStringExtra("wx_title"));
    }

    private static IntentFilter intentFilter() throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        return filter;
    }

    @Test
    public void burnAfterReadingShareWithEmptyCountStillShares() throws Exception {
        ServerData.loginAs("13900000633", "burn633", "pw633");
        int vid = ServerData.uploadVideo("13900000633", "pw633", "burn633-v");
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // The main screen is set as the current activity before the share page is built from it.
        com.gardavik.livevideo.GlobalConfig.currentActivity = main;
        Intent intent = new Intent(main, VideoListShareActivity.class).putExtra("vid", vid)
                .putExtra("previewPath", "/LiveVideoServer/" + LiveVideoServer.store().video(vid).preview)
                .putExtra("videoTitle", "burn633-v").putExtra("burnAfterReading", true);
        VideoListShareActivity activity = Robolectric.buildActivity(VideoListShareActivity.class, intent).setup().get();
        // An empty count must not block the share.
        activity.limitEdit.setText("");
        activity.findViewById(R.id.video_share_msg).performClick();
        Intent sms = StandIns.nextStarted(activity);
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
    }

    @Test
    public void aGiftCodeIsBoundOnceOnTheSharePage() throws Exception {
        ServerData.loginAs("13900000632", "gift632", "pw632");
        // Adds this code to the server's gift cards before the page tries to bind it.
        LiveVideoServer.store().addGiftCard("GCH6GIFT01");
        int vid = ServerData.uploadVideo("13900000632", "pw632", "gift632-v");
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        com.gardavik.livevideo.GlobalConfig.currentActivity = main;
        Intent intent = new Intent(main, VideoListShareActivity.class).putExtra("vid", vid)
                .putExtra("previewPath", "/LiveVideoServer/" + LiveVideoServer.store().video(vid).preview).putExtra("videoTitle", "gift632-v");
        VideoListShareActivity activity = Robolectric.buildActivity(VideoListShareActivity.class, intent).setup().get();
        // The bind control shows the layout that holds the code entry.
        activity.findViewById(R.id.video_bound).performClick();
        assertEquals(View.VISIBLE, activity.newLayout.getVisibility());
        // The same code is entered twice: the first round binds it, and the second is refused as
        // already used.
        for (int round = 0; round < 2; round++) {
            activity.findViewById(R.id.video_valicode).performClick();
            AlertDialog codeDialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) codeDialog.findViewById(R.id.title_gift)).setText("GCH6GIFT01");
            codeDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Polls until the newest dialog is neither the code dialog nor a progress dialog,
            // which leaves the result dialog.
            StandIns.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != codeDialog
                    && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
            String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
            // Round 0 expects gift_ok, and round 1 expects gift_code_used.
            assertEquals(activity.getString(round == 0 ? R.string.gift_ok : R.string.gift_code_used), message);
        }
    }
}
