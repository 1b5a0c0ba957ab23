/*
 * Sends a crash report the way CrashHandler hands it to CrashReportTask, on a thread of its own,
 * then reads the server's errorReports.log for it. The report carries a nanoTime suffix, so a log
 * that may also hold other reports is searched for this run's entry. The test also sets an active
 * WIFI network so the report's Network tag can be checked along with its Version tag.
 */
package com.gardavik.livevideo.utils;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.gardavik.livevideo.StandIns;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void crashReportIsPostedToTheServer() throws Exception {
        StandIns.start();
        // The report names the active network type, which Robolectric's default network lacks.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Writes the type name field directly. The report's Network tag is checked for this value.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
        // uncaughtException itself ends the process; the report it hands to its task is sent so.
        CrashHandler handler = new CrashHandler();
        // The report is set before the task runs. The "boom-" suffix is what the log is searched
        // for.
        handler.report = "Thread main stack: \nboom-" + System.nanoTime();
        Thread sender = new Thread(new CrashReportTask(handler));
        sender.start();
        // Waits up to 15 s, then reads the log whether or not the thread has finished.
        sender.join(15000);

        File log = new File(stubserver.LiveVideoServer.store().dataDir, "errorReports.log");
        String reports = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        // Only the part from "boom-" on needs to appear in the log.
        assertTrue(reports, reports.contains(handler.report.substring(handler.report.indexOf("boom-"))));
        assertTrue(reports, reports.contains("<Version>1.0.3</Version>"));
        assertTrue(reports, reports.contains("<Network>WIFI</Network>"));
    }
}
