/*
 * Drives MainFragmentActivity under Robolectric against LiveVideoServer, whose store seeds
 * accounts and orders and is read back to check what the screen sent. Each test logs in through
 * ServerData, builds the activity, clicks its views, polls with StandIns.waitFor for results that
 * arrive later, and reads the intents the screen started. The activity keeps order state in static
 * fields that outlive a single test, so the tests clear them before a screen is built and reset
 * them after each test. The last test follows an order's video from the orders page through the
 * camera menu, the editor and the upload, driving the main screen's lifecycle by hand through one
 * controller.
 */
package com.gardavik.livevideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import com.gardavik.http.AuthHttpClient;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.Recordings;
import com.gardavik.livevideo.ServerData;
import com.gardavik.livevideo.StandIns;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.fragment.FriendListFragment;
import com.gardavik.livevideo.fragment.HomepageFragment;
import com.gardavik.livevideo.fragment.MineFragment;
import com.gardavik.livevideo.fragment.VideoListFragment;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import stubserver.LiveVideoServer;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentActivityTest {

    /**
     * Puts the activity's static fields back to their starting values, so the next test starts
     * with no pending order row (-1), auto refresh on and no return from the camera.
     */
    @org.junit.After
    public void leaveNoOrderSelected() {
        MainFragmentActivity.pendingTabIndex = -1;
        MainFragmentActivity.autoRefreshEnabled = true;
        MainFragmentActivity.returnedFromCamera = false;
        MainFragmentActivity.giftOrders.clear();
        MainFragmentActivity.orderItems.clear();
    }

    /**
     * The static order lists are emptied before the build, so the badge and the popup list hold
     * only the orders this test added; setup() runs the activity through create, start, resume and
     * visible.
     */
    private static MainFragmentActivity start() {
        MainFragmentActivity.giftOrders.clear();
        MainFragmentActivity.orderItems.clear();
        return Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
    }

    @Test
    public void theFourTabsSwitchWithTheirTitles() throws Exception {
        ServerData.loginAs("13900000601", "tabs601", "pw601");
        MainFragmentActivity activity = start();
        assertEquals("home", activity.tabHost.getCurrentTabTag());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("home") instanceof HomepageFragment);
        android.webkit.WebView home = (android.webkit.WebView) ((com.gardavik.livevideo.view.PullToRefreshWebView)
                activity.findViewById(R.id.homepage_webview)).getRefreshableView();
        // The home page's URL carries the logged-in account's phone as appuserid.
        assertEquals("http://127.0.0.1:8080/LiveVideoServer/app/home.html?appuserid=13900000601",
                shadowOf(home).getLastLoadedUrl());

        // The four arrays run in parallel: entry i is one tab's button, tag, title and fragment
        // class. Home comes last because it is already current, so each click moves to a different
        // tab.
        int[] tabs = {R.id.bottom_bar_hall_layout, R.id.bottom_bar_mine_layout, R.id.bottom_bar_comm_layout, R.id.bottom_bar_homepage_layout};
        String[] tags = {"hall", "mine", "comm", "home"};
        int[] titles = {R.string.tab_hall, R.string.tab_mine, R.string.tab_comm, R.string.tab_homepage};
        Class<?>[] fragments = {VideoListFragment.class, MineFragment.class, FriendListFragment.class, HomepageFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            // Runs the main looper so the fragment transaction posted by the tab switch is done
            // before findFragmentByTag looks the fragment up.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tags[i], activity.tabHost.getCurrentTabTag());
            assertEquals(activity.getString(titles[i]), activity.titleText.getText().toString());
            assertTrue(fragments[i].isInstance(activity.getSupportFragmentManager().findFragmentByTag(tags[i])));
        }
        // the home page's "video hall" link
        new com.gardavik.livevideo.utils.JsCallHandler(activity).startHall("");
        // The tab change is not finished when startHall returns, so the tag is polled until it
        // reads "hall".
        StandIns.waitFor(() -> "hall".equals(activity.tabHost.getCurrentTabTag()));
    }

    @Test
    public void paidOrdersShowTheBadgeAndARowRecordsForItsOrder() throws Exception {
        String buyer = ServerData.loginAs("13900000602", "buyer602", "pw602");
        LiveVideoServer.store().addOrder(buyer, null, null, "Roses", 1, 9.5, 1);
        LiveVideoServer.store().addOrder(buyer, null, null, "Cake", 2, 3.0, 1);
        MainFragmentActivity activity = start();
        // The badge is filled in only once the orders have loaded, so its visibility is polled;
        // with the two orders above it then reads "2".
        StandIns.waitFor(() -> activity.notifyBadge.getVisibility() == View.VISIBLE);
        assertEquals("2", activity.notifyBadge.getText().toString());

        activity.notifyBadge.performClick();
        assertEquals(View.VISIBLE, activity.orderListView.getVisibility());
        assertEquals(2, activity.orderListView.getAdapter().getCount());
        // Row 1 is the second of the two orders; the same index is what later shows up in
        // pendingTabIndex.
        View row = activity.orderListView.getAdapter().getView(1, null, activity.orderListView);
        row.findViewById(R.id.middle_order_layout).performClick();
        Intent camera = StandIns.nextStarted(activity, CameraActionActivity.class);
        assertTrue(camera.getBooleanExtra("camera_from_order", false));
        assertEquals(1, MainFragmentActivity.pendingTabIndex);
        // Picking a row sends the camera intent, stores the row index and hides the popup list.
        assertEquals(View.GONE, activity.orderListView.getVisibility());
    }

    @Test
    public void theCameraMenusChoiceTappedOnScreenOpensTheCamera() throws Exception {
        ServerData.loginAs("13900000606", "camera606", "pw606");
        // Clears the static order lists as start() does, but builds by hand to keep the controller
        // for the pause and resume below.
        MainFragmentActivity.giftOrders.clear();
        MainFragmentActivity.orderItems.clear();
        ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        MainFragmentActivity activity = controller.get();
        activity.findViewById(R.id.tab_camera).performClick();
        Intent menu = StandIns.nextStarted(activity, CameraActionActivity.class);

        // The menu is built from the intent the main screen sent, so it sees the same extras.
        CameraActionActivity dialog = Robolectric.buildActivity(CameraActionActivity.class, menu).setup().get();
        StandIns.tapOnScreen(dialog, dialog.findViewById(R.id.capture_new_free));
        assertTrue(dialog.isFinishing());
        // Pausing and resuming the main screen stands for coming back from the finished menu; the
        // resume is what leads to MainActivity being started.
        controller.pause().resume();
        StandIns.nextStarted(activity, MainActivity.class);
    }

    @Test
    public void theDrawerOpensItsEntriesTakesAnInviteCodeAndLogsOut() throws Exception {
        // loginAs returns the account's id; the first account's id is typed in below as the invite
        // code, and the second login is the account the screen runs as.
        String inviter = ServerData.loginAs("13900000603", "inviter603", "pw603");
        ServerData.loginAs("13900000604", "drawer604", "pw604");
        MainFragmentActivity activity = start();
        activity.findViewById(R.id.title_bar_navigation_layout).performClick();
        // The drawer slides by a scroller that only moves when computeScroll is called. 100 rounds
        // of 20 ms advance the clock 2 seconds, calling it after each step.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.slidingMenu.computeScroll();
        }
        assertTrue(activity.slidingMenu.isMenuShowing());
        assertEquals("drawer604", ((android.widget.TextView) activity.slidingMenu.findViewById(R.id.user_name)).getText().toString());

        activity.findViewById(R.id.title_bar_scan_layout).performClick();
        // The title bar's scan button opens the scanner with type "scan"; the orders page opens it
        // with type "order".
        assertEquals("scan", StandIns.nextStarted(activity, CaptureActivity.class).getStringExtra("type"));
        activity.slidingMenu.findViewById(R.id.slidemenu_search_layout).performClick();
        StandIns.nextStarted(activity, SearchPersonActivity.class);
        activity.slidingMenu.findViewById(R.id.slidemenu_feedback_layout).performClick();
        StandIns.nextStarted(activity, FeedbackActivity.class);
        activity.slidingMenu.findViewById(R.id.slidemenu_order_layout).performClick();
        assertTrue(StandIns.nextStarted(activity, WebActivity.class).getStringExtra("url").endsWith("getMyGiftOrdersPage.do?uoid="));

        activity.slidingMenu.findViewById(R.id.slidemenu_invite_layout).performClick();
        // Item 1 of the invite list opens a second dialog with a field for the code.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AlertDialog codeDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) codeDialog.findViewById(R.id.title_gift)).setText(inviter);
        codeDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The code is sent in the background, so the store is polled until it records the first
        // account as the inviter.
        StandIns.waitFor(() -> inviter.equals(LiveVideoServer.store().user("13900000604").inviter));

        activity.slidingMenu.findViewById(R.id.logout_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIns.nextStarted(activity, LoginActivity.class);
        assertTrue(activity.isFinishing());
        // Logging out removes the saved password from the default preferences.
        assertNull(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("password_title", null));
    }

    @Test
    public void backClosesTheOrderListFirstAndExitsOnASecondQuickPress() throws Exception {
        ServerData.loginAs("13900000605", "back605", "pw605");
        MainFragmentActivity activity = start();
        activity.findViewById(R.id.bottom_bar_hall_layout).performClick();
        activity.findViewById(R.id.bottom_bar_homepage_layout).performClick();
        // A tap on the title while the home tab shows opens the order popup list.
        activity.titleText.performClick();
        assertEquals(View.VISIBLE, activity.orderListView.getVisibility());
        android.view.KeyEvent back = new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK);
        // The first back only hides the popup list and leaves the activity running.
        activity.dispatchKeyEvent(back);
        assertEquals(View.GONE, activity.orderListView.getVisibility());
        activity.dispatchKeyEvent(back);
        // With the list closed, one back press only arms the exit; the looper clock does not move
        // between presses, so the next press counts as quick.
        assertTrue(!activity.isFinishing());
        activity.dispatchKeyEvent(back);
        assertTrue(activity.isFinishing());
    }

    /**
     * What the system does with an intent for the main screen while other screens cover it: its
     * singleTask launch mode brings the one main screen back to the front (restart, start), hands
     * it the intent and resumes it.
     */
    private static void bringBack(ActivityController<MainFragmentActivity> main, Intent intent) {
        main.restart().start().newIntent(intent).resume();
    }

    /** Runs the main looper with its clock until a dialog with the title is showing, and returns it. */
    private static AlertDialog shown(String title) throws Exception {
        // A one-element array holds the dialog, because the lambda can only capture an effectively
        // final local.
        AlertDialog[] latest = new AlertDialog[1];
        StandIns.waitFor(() -> {
            // Each poll moves the clock 50 ms, so delayed work such as the upload's end and the
            // dialog it shows gets to run.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            latest[0] = ShadowAlertDialog.getLatestAlertDialog();
            // The title is a CharSequence that may be null; String.valueOf turns null into the
            // text "null", which never equals the wanted title.
            return latest[0] != null && latest[0].isShowing() && title.equals(String.valueOf(shadowOf(latest[0]).getTitle()));
        });
        return latest[0];
    }

    @Test
    public void recordLinkAndEditorSaveComeBackToTheOneMainScreenWhichAttachesTwoOrders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // bringBack stands for the system's singleTask handling, so both main screens are checked
        // to be declared that way.
        for (Class<?> screen : new Class<?>[] {MainFragmentActivity.class, TabMainActivity.class}) {
            assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                    app.getPackageManager().getActivityInfo(new ComponentName(app, screen), 0).launchMode);
        }
        // Marks external storage as mounted so the app treats it as available for the recording
        // the editor saves.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String buyer = ServerData.loginAs("13900000606", "orders606", "pw606");
        // addOrder returns each order's number; the record links below use these numbers.
        int[] orders = {LiveVideoServer.store().addOrder(buyer, null, null, "Roses", 1, 9.5, 1),
                LiveVideoServer.store().addOrder(buyer, null, null, "Cake", 2, 3.0, 1)};
        // Starts with empty static order lists so the count awaited below is this test's two
        // orders.
        MainFragmentActivity.giftOrders.clear();
        MainFragmentActivity.orderItems.clear();
        // the app's start with the saved account
        Intent started = StandIns.nextStarted(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        // The main screen is built from the intent the welcome screen started, as on app launch
        // with a saved account.
        ActivityController<MainFragmentActivity> main = Robolectric.buildActivity(MainFragmentActivity.class, started).setup();
        MainFragmentActivity activity = main.get();
        // The main screen loads the buyer's orders into orderItems after it starts; the record
        // link below is matched against that list.
        StandIns.waitFor(() -> MainFragmentActivity.orderItems.size() == 2);

        // Each pass attaches a video to one order; the second pass handles the order that remains.
        for (int order : new int[] {orders[1], orders[0]}) {
            // the drawer's orders page over the main screen (the newer order first), and its record link
            activity.slidingMenu.findViewById(R.id.slidemenu_order_layout).performClick();
            WebActivity page = Robolectric.buildActivity(WebActivity.class, StandIns.nextStarted(activity, WebActivity.class)).setup().get();
            // The orders page now covers the main screen, so the main screen is paused and stopped
            // as the system would.
            main.pause().stop();
            WebView web = (WebView) page.findViewById(R.id.webview);
            // Calls the page's WebViewClient directly with the record link, as the WebView does
            // when the link is tapped.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "open4vtc://orders_capture?orderNo=" + order);
            // The page's next started intent targets the main screen; bringBack delivers it to the
            // existing instance.
            bringBack(main, shadowOf(page).getNextStartedActivity());
            // On the new intent the main screen opens the camera menu in order mode.
            assertTrue(StandIns.nextStarted(activity, CameraActionActivity.class).getBooleanExtra("camera_from_order", false));
            main.pause().stop();

            // the camera's recording, opened in the editor as the camera opens it, and saved
            File dir = Recordings.mp4("rec" + System.currentTimeMillis(), 2);
            Intent edit = new Intent(app, MP4EditActivity.class).putExtra("dir", dir.getPath()).putExtra("layoutType", 2)
                    .putExtra("newVideo", true).putExtra("activityType", "MainActivity");
            MP4EditActivity editor = Robolectric.buildActivity(MP4EditActivity.class, edit).setup().get();
            ShadowLooper.idleMainLooper();
            editor.findViewById(R.id.title_bar_search_layout).performClick();
            editor.findViewById(R.id.title_bar_search_layout).performClick();
            // Saving starts the main screen again, which comes back on the "mine" tab.
            bringBack(main, StandIns.nextStarted(editor, MainFragmentActivity.class));
            assertEquals("mine", activity.tabHost.getCurrentTabTag());

            // the local list uploads the saved video; the upload's end offers to attach it to the order
            shadowOf(shown(activity.getString(R.string.uploadBtnContextMenuTitle))).clickOnItem(0);
            // Confirming the second dialog attaches the uploaded video to the picked order.
            shown(activity.getString(R.string.order_no_video)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // pendingTabIndex returns to -1 once the attach is done, so the next pass starts with
            // no order picked.
            StandIns.waitFor(() -> MainFragmentActivity.pendingTabIndex == -1);
        }
        // the orders page shows both orders with their videos, and no record link any more
        String ordersPage = EntityUtils.toString(AuthHttpClient.getInstance()
                .execute(new HttpGet(AppConfig.getSharedValue(21) + "getMyGiftOrdersPage.do?uoid=")).getEntity());
        // Both orders now have videos, so neither carries a record link any more.
        assertFalse(ordersPage.contains("orders_capture"));
        // Splitting on "(video " gives one piece more than the matches: 3 pieces means two videos
        // are listed.
        assertEquals(3, ordersPage.split("\\(video ").length);
    }
}
