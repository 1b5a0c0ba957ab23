/*
 * Opens the order screen with a type extra and reads the first view pager page, the paid-orders
 * list, after adding orders straight to the server store. The shop's list loads ten per page.
 * Tapping the footer pages on until an empty page removes the load-more listener, and a refresh
 * starts over at the newest order. The buyer's list shows its one paid order with no paging.
 * Orders come back as VideoInfo objects, whose getters these tests read as the order's name, count
 * and total.
 */
package com.gardavik.livevideo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.StandIns;
import com.gardavik.livevideo.activity.CaptureActivityTest;
import com.gardavik.livevideo.activity.OrderManagerActivity;
import com.gardavik.livevideo.model.VideoInfo;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import stubserver.LiveVideoServer;

/** The order lists of the order screen, for each vendor role, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest {

    /** The paid-orders page of the order screen opened with the given type. */
    private static OrderFragment paidPage(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderManagerActivity.class);
        intent.putExtra("type", type);
        OrderManagerActivity activity = Robolectric.buildActivity(OrderManagerActivity.class, intent).setup().get();
        // the page shown first starts its refresh 100 ms later
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>",
        // so page 0 is looked up by that tag.
        return (OrderFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.order_viewpager + ":0");
    }

    private static int shown(OrderFragment page) {
        // Counts rows in the wrapped adapter, leaving out the footer the outer adapter adds.
        return ((HeaderViewListAdapter) page.listView.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void shopListLoadsTenAtATimeRefreshesAndPagesToTheEnd() throws Exception {
        // The last argument of logIn picks the account's role. The shop here and the buyer below
        // use different values.
        String shop = CaptureActivityTest.logIn("13900001601", "pw1601", 2);
        for (int i = 0; i < 12; i++) {
            // Twelve paid orders: ten fill the first page and two are left for the second.
            LiveVideoServer.store().addOrder(shop, "", shop, "Cake " + i, 1, 3, 1);
        }
        // Status 0 stays out of the paid list, otherwise the counts below would reach 13.
        LiveVideoServer.store().addOrder(shop, "", shop, "Unpaid", 1, 3, 0);
        OrderFragment page = paidPage("manager");
        StandIns.waitFor(() -> shown(page) == 10);
        // newest first: the last added paid order heads the list
        assertEquals("Cake 11", ((VideoInfo) page.orders.get(0)).getEndTime());

        // The last position of the outer adapter is the load-more footer.
        View footer = page.listView.getAdapter().getView(page.listView.getAdapter().getCount() - 1, null, page.listView);
        footer.performClick();
        StandIns.waitFor(() -> shown(page) == 12);
        assertEquals("Cake 0", ((VideoInfo) page.orders.get(11)).getEndTime());
        // A third load returns nothing.
        footer.performClick();
        // an empty page ends paging: the load-more footer goes away
        StandIns.waitFor(() -> page.listView.getOnLoadMoreListener() == null);
        assertEquals(12, shown(page));
        assertEquals(2, page.page);

        LiveVideoServer.store().addOrder(shop, "", shop, "Late order", 1, 3, 1);
        // Refresh replaces the twelve rows with the first ten again, headed by the newest order.
        page.listView.clickToRefresh(false);
        StandIns.waitFor(() -> shown(page) == 10 && "Late order".equals(((VideoInfo) page.orders.get(0)).getEndTime()));
    }

    @Test
    public void buyerSeesTheirPaidOrdersWithoutPaging() throws Exception {
        String buyer = CaptureActivityTest.logIn("13900001602", "pw1602", 0);
        LiveVideoServer.store().addOrder(buyer, "", "", "Flowers", 3, 4.5, 1);
        // Status 3 is not listed as paid, which leaves one row.
        LiveVideoServer.store().addOrder(buyer, "", "", "Delivered", 1, 4.5, 3);
        OrderFragment page = paidPage("mine");
        StandIns.waitFor(() -> shown(page) == 1);
        VideoInfo order = (VideoInfo) page.orders.get(0);
        assertEquals("Flowers", order.getEndTime());
        assertEquals(3, order.getHeight());
        // Total is count times price: 3 × 4.5 = 13.5.
        assertEquals(13.5f, order.getLongitude(), 0.001f);
        assertNull(page.listView.getOnLoadMoreListener());
    }
}
