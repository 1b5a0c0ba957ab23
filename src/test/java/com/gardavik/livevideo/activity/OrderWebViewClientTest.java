package com.gardavik.livevideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.model.VideoInfo;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The app's links on the "my orders" web page, as the page's WebView hands them over. */
@RunWith(RobolectricTestRunner.class)
public class OrderWebViewClientTest {

    /**
     * These static fields outlive the test, and the record link changes them.
     */
    @After
    public void noOrderPicked() {
        // the main screen's state as it starts, for the tests that follow
        MainFragmentActivity.pendingTabIndex = -1;
        MainFragmentActivity.autoRefreshEnabled = true;
        MainFragmentActivity.orderItems.clear();
    }

    private static WebActivity ordersPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("url", "http://127.0.0.1:8080/LiveVideoServer/ajx/getMyGiftOrdersPage.do?uoid=");
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /**
     * Hands the URL to the page's client as a tap would and returns the client's answer, true when
     * the app handles the link itself.
     */
    private static boolean follow(WebActivity page, String url) {
        WebView view = (WebView) page.findViewById(R.id.webview);
        WebViewClient client = Shadows.shadowOf(view).getWebViewClient();
        return client.shouldOverrideUrlLoading(view, url);
    }

    @Test
    public void scanLinkOpensTheScannerForThatOrder() throws Exception {
        CaptureActivityTest.logIn("13900002001", "pw2001", 0);
        WebActivity page = ordersPage();
        assertTrue(follow(page, "open4vtc://orders_scan?orderNo=20000042"));
        Intent scan = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("order", scan.getStringExtra("type"));
        // The orderNo query value arrives as a long extra.
        assertEquals(20000042L, scan.getLongExtra("orderNum", -1));
    }

    @Test
    public void recordLinkOfAPopupOrderGoesToTheCameraWithThatOrderPicked() throws Exception {
        CaptureActivityTest.logIn("13900002002", "pw2002", 0);
        // Each VideoInfo's timestamp is the number matched against orderNo; the picked order sits
        // at index 1.
        MainFragmentActivity.orderItems.clear();
        MainFragmentActivity.giftOrders.clear();
        VideoInfo other = new VideoInfo();
        other.setTimestamp(20000007);
        VideoInfo order = new VideoInfo();
        order.setTimestamp(20000008);
        MainFragmentActivity.orderItems.add(other);
        MainFragmentActivity.orderItems.add(order);
        WebActivity page = ordersPage();

        assertTrue(follow(page, "open4vtc://orders_capture?orderNo=20000008"));
        Intent main = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), main.getComponent().getClassName());
        // the index is into the popup's list, which the upload's end then reads
        assertEquals(1, MainFragmentActivity.pendingTabIndex);
        // The record link turns automatic refresh off as it picks the order.
        assertFalse(MainFragmentActivity.autoRefreshEnabled);
        assertTrue(page.isFinishing());

        // an order the app has not loaded is refused
        WebActivity again = ordersPage();
        // The unknown order's link is still taken by the client, but the page stays open because
        // no loaded order matches.
        assertTrue(follow(again, "open4vtc://orders_capture?orderNo=20000099"));
        assertFalse(again.isFinishing());
    }
}
