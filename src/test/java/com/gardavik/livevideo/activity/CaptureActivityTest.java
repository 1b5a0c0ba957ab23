/*
 * Drives the QR scanner screen end to end under Robolectric by feeding the camera a synthetic
 * frame that encodes a gift card link or other text. Each test first logs a user in twice, once on
 * the in-process LiveVideoServer store and once in the app's HTTP client. scan registers a camera,
 * builds the activity and reports its preview surface, then hands the frame to show. show takes
 * the preview size from CameraManager's camera field so that nv21Frame draws the code at exactly
 * that size. The tests then follow the dialog, started intent or toast that results, and check the
 * outcome through server endpoints or the store.
 */
package com.gardavik.livevideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.barcode.camera.CameraManager;
import com.gardavik.http.AuthHttpClient;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.Recordings;
import com.gardavik.livevideo.ServerData;
import com.gardavik.livevideo.StandIns;
import com.gardavik.livevideo.config.AppConfig;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import stubserver.LiveVideoServer;

/** The QR scanner fed with camera frames holding a gift card's code, for each kind of scan. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /** Makes the account the app's logged-in user with the given vendor role, as login leaves it. */
    public static String logIn(String phone, String password, int vendor) throws Exception {
        // substring(7) takes the phone's characters from index 7 on as the user-name suffix, so
        // "13900001501" becomes "user1501". A phone shorter than 7 characters makes substring
        // throw.
        String userId = ServerData.loginAs(phone, "user" + phone.substring(7), password);
        // The role is written on the server record here and into the local preferences next, so
        // the server and the activities built afterwards agree on it.
        LiveVideoServer.store().setVendor(userId, vendor);
        // commit() writes the preference synchronously, so an activity built right after this
        // returns already reads the new "vendor" value.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("vendor", vendor).commit();
        // The app client logs in last, after loginAs has created the account on the server.
        AuthHttpClient.getInstance().login(phone, password);
        return userId;
    }

    static String cardUrl(String code) {
        // Builds the link form the scanner treats as a card: shared config value 5 as the host,
        // then "/rvid=" and the code. For example "GC1501" gives a link ending in "/rvid=GC1501".
        return "http://" + AppConfig.getSharedValue(5) + "/rvid=" + code;
    }

    /** Starts the scanner as the system does (surface created), then shows the camera the QR code. */
    static ActivityController<CaptureActivity> scan(Intent intent, String text) throws Exception {
        // Registers one back-facing camera with id 0 before the activity is set up, so camera
        // lookups during setup already see it.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        // setup() takes the activity through create, start and resume.
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, intent).setup();
        CaptureActivity activity = controller.get();
        // The surface is reported before show, so the frame is sent only after the preview surface
        // exists.
        Recordings.surfaceCreated((SurfaceView) activity.findViewById(R.id.preview_view));
        show(activity, text);
        return controller;
    }

    /** Hands the scanner's waiting preview callback a frame holding the QR code. */
    static void show(CaptureActivity activity, String text) throws Exception {
        // getDeclaredField names the field literally, so renaming CameraManager's camera field
        // makes this throw NoSuchFieldException. setAccessible lets the read through whatever
        // access modifier the field has.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(activity.getCameraManager());
        // The frame is sized to the camera's current preview size, so the width and height the
        // decoder uses match the byte array's length.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The shadow camera passes the bytes to whatever preview callback the scanner has
        // registered, as if the hardware had delivered a frame.
        Shadows.shadowOf(camera).invokePreviewCallback(nv21Frame(text, size.width, size.height));
    }

    /** An NV21 preview frame: the QR code's pixels as the Y plane, then neutral chroma. */
    static byte[] nv21Frame(String text, int width, int height) throws Exception {
        // QRCodeWriter scales the code, quiet zone included, to fill width by height. Each matrix
        // entry is true for a dark module.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        // NV21 holds a full-size Y plane followed by interleaved V/U samples at a quarter
        // resolution each. At 640x480 that is 307200 luma bytes plus 153600 chroma bytes, 460800
        // in all.
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // get takes the column first, then the row. Dark modules become luminance 0 and
                // light ones 255; the byte cast stores 255 as -1, which decoders read back
                // unsigned.
                frame[y * width + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        // 128 is the neutral point for both chroma channels, so the frame carries no colour and
        // only the luma pattern matters.
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        return frame;
    }

    /** Waits for a dialog with this title or message (progress dialogs come and go in between). */
    public static AlertDialog dialogWith(String text) throws Exception {
        // Only a dialog that is still showing counts. String.valueOf turns a missing title or
        // message into "null" instead of throwing, so a dialog with only a message can still match
        // on its message.
        StandIns.waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && (text.equals(String.valueOf(Shadows.shadowOf(d).getTitle()))
                    || text.equals(String.valueOf(Shadows.shadowOf(d).getMessage())));
        });
        // Reads the latest dialog again after the wait, which is the one the condition matched.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void scanningAGiftCardFromTheSharePageRedeemsItForTheVideo() throws Exception {
        logIn("13900001501", "pw1501", 0);
        // uploadVideo returns the video id, which the share page gets as its "vid" extra.
        int vid = ServerData.uploadVideo("13900001501", "pw1501", "scan1501");
        LiveVideoServer.store().addGiftCard("GC1501");

        // the share page is opened over the main screen
        GlobalConfig.currentActivity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        Intent share = new Intent(RuntimeEnvironment.getApplication(), VideoListShareActivity.class);
        // The preview path is built from the preview name the store holds for this video.
        share.putExtra("vid", vid).putExtra("previewPath", "/LiveVideoServer/" + LiveVideoServer.store().video(vid).preview)
                .putExtra("videoTitle", "scan1501");
        VideoListShareActivity page = Robolectric.buildActivity(VideoListShareActivity.class, share).setup().get();
        page.findViewById(R.id.capture_qr).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // intent can be read only once.
        Intent next = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), next.getComponent().getClassName());

        // The scanner is started with the share page's own intent, so it sees the extras the share
        // page put there.
        CaptureActivity scanner = scan(next, cardUrl("GC1501")).get();
        // Two dialogs follow in turn: the scan result, confirmed with the positive button, and
        // then the gift_ok notice, whose positive button closes the scanner.
        AlertDialog result = dialogWith(scanner.getString(R.string.scan_result));
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog done = dialogWith(scanner.getString(R.string.gift_ok));
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIns.waitFor(scanner::isFinishing);

        // The card is now taken by that video.
        List<NameValuePair> form = new ArrayList<>();
        form.add(new BasicNameValuePair("gift.cardid", "GC1501"));
        // The check uses the server endpoint with the client logged in by logIn, and the status
        // text doubles as the assertion's failure message.
        String status = EntityUtils.toString(AuthHttpClient.getInstance()
                .postForm(form, new HttpPost(AppConfig.getSharedValue(21) + "ajx/giftCode.do")).getEntity());
        assertTrue(status, status.contains("used"));
    }

    @Test
    public void scanningAnUnusedCardOpensTheCaptureChoiceThenTheTemplates() throws Exception {
        logIn("13900001502", "pw1502", 0);
        LiveVideoServer.store().addGiftCard("GC1502");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class);
        // The "scan" type is what leads an unused card to the capture choice in this test.
        intent.putExtra("type", "scan");
        ActivityController<CaptureActivity> controller = scan(intent, cardUrl("GC1502"));

        Intent next = StandIns.nextStarted(controller.get());
        assertEquals(CaptureNewActivity.class.getName(), next.getComponent().getClassName());
        // The scanner passes on just the code taken from the link, not the whole link, as "rvid".
        assertEquals("GC1502", next.getStringExtra("rvid"));
        CaptureNewActivity choice = Robolectric.buildActivity(CaptureNewActivity.class, next).setup().get();
        // The capture button reveals the sec_new section, and choosing the new model closes the
        // choice screen.
        choice.findViewById(R.id.capture_button).performClick();
        assertEquals(View.VISIBLE, choice.findViewById(R.id.sec_new).getVisibility());
        choice.findViewById(R.id.capture_new_model).performClick();
        assertTrue(choice.isFinishing());

        // Back on the scanner, the choice leads on to the card templates for this card.
        controller.pause().resume();
        Intent templates = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(BlessModeActivity.class.getName(), templates.getComponent().getClassName());
        assertEquals("GC1502", templates.getStringExtra("rvid"));
        // The templates screen gets both the card code and a "from" of "scan".
        assertEquals("scan", templates.getStringExtra("from"));
    }

    @Test
    public void aCardLinkInUpperCaseOpensTheCaptureChoiceForItsCard() throws Exception {
        logIn("13900001505", "pw1505", 0);
        LiveVideoServer.store().addGiftCard("GC1505");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class);
        intent.putExtra("type", "scan");
        // QR codes often hold a link in upper case, their compact alphanumeric mode
        ActivityController<CaptureActivity> controller = scan(intent, cardUrl("GC1505").toUpperCase());

        Intent next = StandIns.nextStarted(controller.get());
        assertEquals(CaptureNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("GC1505", next.getStringExtra("rvid"));
    }

    @Test
    public void vendorScansTheCardOfAPaidOrderFromTheOrderList() throws Exception {
        String vendor = logIn("13900001503", "pw1503", 1);
        int vid = ServerData.uploadVideo("13900001503", "pw1503", "order1503");
        LiveVideoServer.store().addGiftCard("GC1503");
        List<NameValuePair> form = new ArrayList<>();
        form.add(new BasicNameValuePair("gift.cardid", "GC1503"));
        // Binds the card to the uploaded video before the order exists. consumeContent reads the
        // reply to the end, since only the side effect matters.
        form.add(new BasicNameValuePair("gift.vid", String.valueOf(vid)));
        AuthHttpClient.getInstance().postForm(form, new HttpPost(AppConfig.getSharedValue(21) + "ajx/useGiftCard.do"))
                .getEntity().consumeContent();
        // addOrder returns the order number that the order list's button must pass on to the
        // scanner.
        int orderNo = LiveVideoServer.store().addOrder(vendor, vendor, "", "Roses", 2, 9.5, 1);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderManagerActivity.class);
        intent.putExtra("type", "manager");
        OrderManagerActivity orders = Robolectric.buildActivity(OrderManagerActivity.class, intent).setup().get();
        // Idling the main looper for 200 ms lets the order list's loading run before the wait
        // below.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        ListView list = (ListView) orders.fragments.get(0).getView().findViewById(R.id.orderlist);
        // The list has header views, so its adapter is a HeaderViewListAdapter; the rows are
        // counted on the wrapped adapter to leave the headers out.
        StandIns.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
        // Position getHeaderViewsCount() is the first data row, past the headers.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.pay_status_btn).performClick();
        Intent next = Shadows.shadowOf(orders).getNextStartedActivity();
        assertEquals("order", next.getStringExtra("type"));
        // orderNum is read as a long with -1 as the default, so a missing extra fails the
        // comparison with the widened int orderNo.
        assertEquals(orderNo, next.getLongExtra("orderNum", -1));

        CaptureActivity scanner = scan(next, cardUrl("GC1503")).get();
        AlertDialog bind = dialogWith(scanner.getString(R.string.order_bind));
        // The bind dialog's message is the verify_code_is text followed by the scanned code.
        assertEquals(scanner.getString(R.string.verify_code_is) + "GC1503", String.valueOf(Shadows.shadowOf(bind).getMessage()));
        bind.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIns.waitFor(scanner::isFinishing);
        // The toast's view is a TextView whose text is order_bind_success followed by the code.
        TextView toast = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals(scanner.getString(R.string.order_bind_success) + "GC1503", toast.getText().toString());
        // the order now holds the card's video: a second scan finds it bound
        CaptureActivity again = scan(next, cardUrl("GC1503")).get();
        dialogWith(again.getString(R.string.order_bind)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIns.waitFor(again::isFinishing);
        // On the second scan the code comes first and order_already_bind after it, the reverse of
        // the success toast's order.
        assertEquals("GC1503" + again.getString(R.string.order_already_bind),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void otherLinksOnlyOfferToOpenThemAndTextGoesBackToScanning() throws Exception {
        logIn("13900001504", "pw1504", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class);
        // Under the "verify" type, links and text that are not cards each get their own dialog.
        intent.putExtra("type", "verify");
        CaptureActivity scanner = scan(intent, "https://example.org/page").get();
        AlertDialog link = dialogWith("https://example.org/page");
        link.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button on a link dialog starts an ACTION_VIEW intent with the link as its
        // data.
        Intent open = StandIns.nextStarted(scanner);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.org/page", open.getDataString());

        CaptureActivity second = scan(intent, "just some text").get();
        AlertDialog text = dialogWith("just some text");
        // A plain-text dialog hides its positive button, so the negative button is the only way
        // on.
        assertEquals(View.GONE, text.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        text.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // back resumes scanning: the next frame is decoded again
        ShadowLooper.idleMainLooper();
        // The frame goes to the same activity, not a newly built one, so a second dialog proves
        // that decoding resumed.
        show(second, "more text");
        dialogWith("more text");
        // Neither text dialog started any activity.
        assertNull(Shadows.shadowOf(second).getNextStartedActivity());
    }
}
