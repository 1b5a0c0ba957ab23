/*
 * Ties an uploaded recording to a paid gift order. The first test adds a paid order for a buyer,
 * opens the mine order list and taps the row's pay-status button, which finishes the order screen
 * and sets pendingTabIndex to 0. It then uploads a generated recording from the local video list
 * and confirms the attach dialog. Finally it checks the server video id on the first gift order,
 * on the server's paid order list, and through pendingTabIndex back at -1. The second test runs
 * DeleteTask directly on an order number the server does not know. Both tests share
 * MainFragmentActivity's static fields.
 */
package com.gardavik.livevideo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import com.gardavik.http.AuthHttpClient;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.Recordings;
import com.gardavik.livevideo.StandIns;
import com.gardavik.livevideo.activity.CaptureActivityTest;
import com.gardavik.livevideo.activity.MainFragmentActivity;
import com.gardavik.livevideo.activity.OrderManagerActivity;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.model.VideoInfo;
import java.io.File;
import java.util.concurrent.TimeUnit;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import stubserver.LiveVideoServer;

/** A buyer records for a paid order picked in the order list, and the upload is attached to it. */
@RunWith(RobolectricTestRunner.class)
public class DeleteTaskTest {

    @Test
    public void theUploadedVideoIsAttachedToTheOrderPickedInTheList() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String buyer = CaptureActivityTest.logIn("13900001901", "pw1901", 0);
        // The returned order number is what the server's paid order list is later checked against.
        int orderNo = LiveVideoServer.store().addOrder(buyer, "", "", "Tulips", 1, 6, 1);

        // the order screen's "camera" button on the paid order
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderManagerActivity.class);
        intent.putExtra("type", "mine");
        OrderManagerActivity orders = Robolectric.buildActivity(OrderManagerActivity.class, intent).setup().get();
        // Advancing the looper 200 ms lets the pager attach its first page before it is looked up
        // by tag.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        OrderFragment page = (OrderFragment) orders.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.order_viewpager + ":0");
        StandIns.waitFor(() -> ((HeaderViewListAdapter) page.listView.getAdapter()).getWrappedAdapter().getCount() == 1);
        // Because the adapter wraps header views, the first order row sits at the header count.
        View row = page.listView.getAdapter().getView(page.listView.getHeaderViewsCount(), null, page.listView);
        row.findViewById(R.id.pay_status_btn).performClick();
        assertTrue(orders.isFinishing());
        // Tapping the camera button closes the order screen and marks pendingTabIndex 0, which the
        // upload later resets.
        assertEquals(0, MainFragmentActivity.pendingTabIndex);

        // a recording on the "mine" tab, uploaded
        File dir = Recordings.mp4("order" + System.nanoTime(), 2);
        FragmentActivity host = Robolectric.buildActivity(LocalVideoFragmentTest.Host.class).setup().get();
        MineFragment mine = new MineFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        // The mine fragment's first child is the local video list that the upload starts from.
        LocalVideoFragment local = (LocalVideoFragment) mine.fragments.get(0);
        StandIns.waitFor(() -> local.videoList != null && local.localVideos.size() > 0);
        HeaderViewListAdapter list = (HeaderViewListAdapter) local.videoList.getAdapter();
        int position = 0;
        // The search matches the row whose URL property is this run's recording directory; if the
        // recording is not listed, get throws once the index passes the end.
        while (!dir.getPath().equals(local.localVideos.get(position).getProperty("URL"))) {
            position++;
        }
        list.getWrappedAdapter().getView(position, null, local.videoList).findViewById(R.id.uploadBtn).performClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        // the upload's end asks whether to attach the video to the picked order (30 ms later)
        StandIns.waitFor(() -> {
            // Each poll advances the main looper by 50 ms, so the attach question posted after the
            // upload gets shown. The poll only stops on a showing dialog titled order_no_video.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d.isShowing() && host.getString(R.string.order_no_video).equals(String.valueOf(Shadows.shadowOf(d).getTitle()));
        });
        AlertDialog attach = ShadowAlertDialog.getLatestAlertDialog();
        attach.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waiting for a new, showing dialog that is not a progress dialog means the attach request
        // has answered.
        StandIns.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != attach
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The uploaded video's server id is read from the recording's saved properties. The first
        // gift order's getFrameRate is expected to hold that id.
        int vid = Integer.parseInt(Recordings.load(dir).getProperty("serverVID"));
        assertEquals(vid, ((VideoInfo) MainFragmentActivity.giftOrders.get(0)).getFrameRate());
        assertEquals(-1, MainFragmentActivity.pendingTabIndex);

        // the server now lists the paid order with that video
        HttpPost paid = new HttpPost(AppConfig.getSharedValue(21) + "ajx/getMyGiftOrders.do?listFlag=PAID");
        JSONObject reply = new JSONObject(EntityUtils.toString(AuthHttpClient.getInstance().execute(paid).getEntity()));
        JSONObject order = reply.getJSONArray("giftOrderList").getJSONObject(0);
        assertEquals(orderNo, order.getInt("orderNo"));
        assertEquals(vid, order.getInt("videoid"));
    }

    /**
     * This test uses no order screen: giftOrders is reset to one blank order, auto refresh is on,
     * and pendingTabIndex is 0, which is the state after an order is picked.
     */
    @Test
    public void anOrderTheServerRefusesIsNotMarkedAsBound() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CaptureActivityTest.logIn("13900001902", "pw1902", 0);
        FragmentActivity host = Robolectric.buildActivity(LocalVideoFragmentTest.Host.class).setup().get();
        MineFragment mine = new MineFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        VideoInfo order = new VideoInfo();
        MainFragmentActivity.giftOrders.clear();
        MainFragmentActivity.giftOrders.add(order);
        MainFragmentActivity.autoRefreshEnabled = true;
        MainFragmentActivity.pendingTabIndex = 0;

        // an order number the server does not know
        new DeleteTask((LocalVideoFragment) mine.fragments.get(0), host, 42).execute("1", "987654");
        StandIns.waitFor(() -> MainFragmentActivity.pendingTabIndex == -1);
        // The refused order keeps the 0 that a new VideoInfo reports, so it is not marked as
        // bound.
        assertEquals(0, order.getFrameRate());
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // Either no alert dialog was made at all or the latest one is not showing, so no result is
        // reported to the user.
        assertTrue(shown == null || !shown.isShowing());
    }
}
