/*
 * Runs VersionCheckThread against the stub server with a given local version and collects every
 * message it posts to a main-looper handler. A newer server version yields one message with code
 * 12 and a non-null object. An equal version, or the local version "PrivateVersion", yields none.
 * The tests change the server store's appVersion, and @After puts the saved value back.
 */
package com.gardavik.livevideo.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.gardavik.livevideo.StandIns;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckThreadTest {

    /**
     * The store's version before the test changes it.
     */
    private String serverVersion;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        serverVersion = stubserver.LiveVideoServer.store().appVersion;
    }

    @After
    public void restoreServerVersion() {
        stubserver.LiveVideoServer.store().appVersion = serverVersion;
    }

    private static List<Message> check(String localVersion) throws Exception {
        List<Message> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain copies the message, because the looper recycles the original
                // after handleMessage returns.
                got.add(Message.obtain(msg));
            }
        };
        VersionCheckThread thread = new VersionCheckThread(handler, localVersion, "127.0.0.1");
        thread.start();
        // Waits up to 15 s. Posted messages only reach the handler when the main looper is idled
        // next.
        thread.join(15000);
        ShadowLooper.idleMainLooper();
        return got;
    }

    @Test
    public void newerServerVersionBringsTheUpdateNotes() throws Exception {
        stubserver.LiveVideoServer.store().appVersion = "2.0.0";
        List<Message> got = check("1.0.3");
        assertEquals(1, got.size());
        assertEquals(12, got.get(0).what);
        assertNotNull(got.get(0).obj);
    }

    @Test
    public void sameVersionOrPrivateBuildIsQuiet() throws Exception {
        stubserver.LiveVideoServer.store().appVersion = "1.0.3";
        assertEquals(0, check("1.0.3").size());
        stubserver.LiveVideoServer.store().appVersion = "2.0.0";
        assertEquals(0, check("PrivateVersion").size());
    }
}
