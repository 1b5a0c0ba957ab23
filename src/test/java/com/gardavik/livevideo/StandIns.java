package com.gardavik.livevideo;

import android.app.Activity;
import android.content.Intent;
import java.io.InputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test set-up shared by the account and profile tests: the stand-in server on 127.0.0.1:8080, the
 * app pointed at it through its own server setting, and waiting for work that the app hands to
 * background threads.
 */
public final class StandIns {

    private StandIns() {
    }

    /** Starts the stand-in server once per class loader and points the app at 127.0.0.1. */
    public static void start() throws Exception {
        // The port may still be held by another test JVM on this machine: wait for it.
        long end = System.currentTimeMillis() + 180000;
        while (!stubserver.LiveVideoServer.isRunning()) {
            try {
                stubserver.LiveVideoServer.start(8080);
            } catch (BindException portTaken) {
                if (System.currentTimeMillis() > end) {
                    throw portTaken;
                }
                Thread.sleep(500);
            }
        }
        GlobalConfig.getInstance().setServerIp("127.0.0.1");
    }

    /** Registers an account directly with the stand-in (test set-up, not through the app). */
    public static void register(String userId, String nickname, String password) throws Exception {
        String url = "http://127.0.0.1:8080/LiveVideoServer/servlet/RegisterActionForAndroid?action=REGISTER"
                + "&userId=" + URLEncoder.encode(userId, "UTF-8")
                + "&nickname=" + URLEncoder.encode(nickname, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            String reply = new String(in.readAllBytes(), "UTF-8").trim();
            if (!reply.equals("OK") && !reply.equals("26")) {
                throw new AssertionError("stand-in refused to register " + userId + ": " + reply);
            }
        }
    }

    /**
     * Saves the account as the app does after a login and opens a session for it with the app's
     * shared HTTP client, so requests that rely on the session act for this user.
     */
    public static void loginAs(String userId, String password) {
        android.preference.PreferenceManager.getDefaultSharedPreferences(GlobalConfig.getInstance()).edit()
                .putString("username_title", userId).putString("password_title", password).commit();
        if (com.gardavik.http.AuthHttpClient.getInstance().login(userId, password) != 1) {
            throw new AssertionError("stand-in refused the login of " + userId);
        }
    }

    /** Runs the main looper until the condition holds (background tasks post back to it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The view is shown and lies whole in the window with a size, where a user can see and press it. */
    public static void assertOnScreen(android.view.View view) {
        ShadowLooper.idleMainLooper();
        android.graphics.Rect seen = new android.graphics.Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(seen) || seen.isEmpty()
                || seen.width() != view.getWidth() || seen.height() != view.getHeight()) {
            throw new AssertionError(view + " is not on screen: " + seen);
        }
    }

    /**
     * Taps the view at its place in the window, as a finger would: the touch goes to whatever the
     * window shows there, and the activity gets it when no view takes it.
     */
    public static void tapOnScreen(Activity activity, android.view.View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // a list clicks its item once the row's pressed state has shown
        ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getPressedStateDuration(), java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Waits for the activity to start another one, and returns that intent. */
    public static Intent nextStarted(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the activity to start one of the target class, skipping any other, and returns that intent. */
    public static Intent nextStarted(Activity activity, Class<?> target) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(target.getName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }
}
