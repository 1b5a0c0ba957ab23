/*
 * Drives the local recordings list, the first page of the "mine" tab, in Robolectric against the
 * LiveVideoServer stub. Each test makes recordings on disk with Recordings, hosts a MineFragment
 * in the Host activity, finds a recording's row by matching its directory path, and taps that
 * row's buttons. Upload tests pick an item from the share menu dialog and wait until media.info
 * holds a non-zero serverVID. They then compare the server's Store.Video with the local files and
 * wait for the row to drop its uploading flag. setUp registers and logs in a fresh user for every
 * test, so owner checks compare against that user's id.
 */
package com.gardavik.livevideo.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;

import com.gardavik.http.AuthHttpClient;
import com.gardavik.image.ValueStore;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.Recordings;
import com.gardavik.livevideo.StandIns;
import com.gardavik.livevideo.activity.Vtc365PlayerActivity;
import com.gardavik.model.SessionConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.LiveVideoServer;
import stubserver.Store;

/** The local list, the first page of the "mine" tab, on recordings the test makes. */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoFragmentTest {
    /**
     * Per-test account name, also used to look the user up in the server store when checking
     * upload owners.
     */
    private String user;

    @Before
    public void setUp() throws Exception {
        // Runs before the register and login calls below, which talk to the started services.
        StandIns.start();
        // Marks external storage as mounted, the state the recordings are created and read under.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Takes the clock's last six decimal digits. For example, a nanoTime of 123456789012 gives
        // "loc789012", so repeated runs against one server store rarely clash when registering.
        user = "loc" + System.nanoTime() % 1000000;
        StandIns.register(user, user, "pw");
        StandIns.loginAs(user, "pw");
    }

    /** The "mine" tab as the main screen hosts it; its first page is the local list. */
    private LocalVideoFragment show() throws Exception {
        // setup() takes the Host through create, start and resume, so the fragment transaction
        // below can commit.
        FragmentActivity host = Robolectric.buildActivity(Host.class).setup().get();
        MineFragment mine = new MineFragment();
        // commitNow commits synchronously, so MineFragment's page fragments exist when the next
        // line reads them.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        // Position 0 of the tab's fragments is the local list.
        LocalVideoFragment fragment = (LocalVideoFragment) mine.fragments.get(0);
        // videoList is assigned after the fragment exists, and callers read its adapter, so this
        // waits for it.
        StandIns.waitFor(() -> fragment.videoList != null);
        return fragment;
    }

    /** Plays the main screen's part for the "mine" tab's pages: the details-result callback. */
    public static class Host extends FragmentActivity implements VideoDetailCallback {
        /**
         * Fixed answers: request code 0, a clear that does nothing and a null bundle, so the pages
         * get no details result from this host.
         */
        public int getRequestCode() {
            return 0;
        }

        public void clearResult() {
        }

        public android.os.Bundle getResultBundle() {
            return null;
        }
    }

    /**
     * Linear search of localVideos for the entry whose URL property equals dir's path. It returns
     * -1 when none does, and the delete test relies on that -1 to see the row is gone.
     */
    private static int row(LocalVideoFragment fragment, File dir) {
        for (int i = 0; i < fragment.localVideos.size(); i++) {
            if (dir.getPath().equals(fragment.localVideos.get(i).getProperty("URL"))) {
                return i;
            }
        }
        return -1;
    }

    /** The row's view as the list builds it, with its buttons' listeners. */
    private static View rowView(LocalVideoFragment fragment, File dir) throws Exception {
        // The list fills in after the fragment is shown, so the row may not be there yet.
        StandIns.waitFor(() -> row(fragment, dir) >= 0);
        // The list view wraps its row adapter in a HeaderViewListAdapter. The wrapped adapter's
        // positions match localVideos indices, which row() returns, while the outer adapter's
        // positions would be shifted by any headers.
        HeaderViewListAdapter list = (HeaderViewListAdapter) fragment.videoList.getAdapter();
        // A fresh view with no convertView gets its buttons' listeners bound as for a newly shown
        // row.
        return list.getWrappedAdapter().getView(row(fragment, dir), null, fragment.videoList);
    }

    /** Upload with the share menu's first item (public). */
    private static void uploadPublic(View row) {
        row.findViewById(R.id.uploadBtn).performClick();
        // The dialog the upload tap just opened. The mp4 test checks that this item sets share
        // model 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    }

    /** Waits for the upload to save the server's video id into media.info, and returns that video. */
    private static Store.Video uploaded(File dir) throws Exception {
        // A one-slot array lets the lambda keep the value it read, since a lambda cannot assign a
        // local variable.
        String[] vid = new String[1];
        // Polls media.info on disk. A missing id or "0" both count as not yet assigned, so the
        // wait continues until the server's id is written.
        StandIns.waitFor(() -> (vid[0] = Recordings.load(dir).getProperty("serverVID")) != null && !vid[0].equals("0"));
        // For example, serverVID "17" looks up video 17 in the server store.
        return LiveVideoServer.store().video(Integer.parseInt(vid[0]));
    }

    /** Waits for the row to leave the uploading state; the row is reset 30 ms after the last message. */
    private static void rowReset(LocalVideoFragment fragment, File dir) throws Exception {
        StandIns.waitFor(() -> {
            // Advances the main looper 50 ms on each poll so the reset, posted 30 ms after the
            // last message, gets to run.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            // "0" is the row's non-uploading flag. row() must find the row here, because -1 would
            // make get throw.
            return "0".equals(fragment.localVideos.get(row(fragment, dir)).getProperty("localVideoUploadStatusFlag"));
        });
    }

    @Test
    public void emptyListShowsTheGuide() throws Exception {
        LocalVideoFragment fragment = show();
        // isShown alone would pass for a zero-height view, so the height check shows the guide was
        // actually laid out.
        StandIns.waitFor(() -> fragment.guideLayout.isShown() && fragment.guideLayout.getHeight() > 0);
    }

    @Test
    public void listsPlaysAndDeletesRecording() throws Exception {
        File dir = Recordings.mp4("local" + System.nanoTime(), 3);
        LocalVideoFragment fragment = show();
        View row = rowView(fragment, dir);

        // The thumbnail starts the player. The stream to play is read back from ValueStore's
        // "InStream" entry, whose device name is the recording's first file.
        row.findViewById(R.id.videoimg).performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Vtc365PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(dir.getPath() + "/1.mp4", ((SessionConfig) ValueStore.getValue("InStream")).getDeviceName());

        row.findViewById(R.id.delete_video_button).performClick();
        // Confirms the delete dialog. The wait then needs both the directory gone from disk and
        // the entry gone from localVideos.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIns.waitFor(() -> !dir.exists() && row(fragment, dir) < 0);
    }

    @Test
    public void uploadsMp4ResumingWhereTheServerStopped() throws Exception {
        File dir = Recordings.mp4("up" + System.nanoTime(), 3);
        byte[] video = Files.readAllBytes(new File(dir, "1.mp4").toPath());
        // an earlier attempt got the first half across
        File half = new File(Files.createTempDirectory("half").toFile(), dir.getName() + ".mp4");
        // For example, a 1001-byte video writes 1001 / 2 = 500 bytes, indexes 0 to 499.
        Files.write(half.toPath(), Arrays.copyOf(video, video.length / 2));
        // filesize carries the full length while only half is sent, so the server holds a partial
        // file when the app's upload starts.
        HttpPost post = new HttpPost("http://127.0.0.1:8080/LiveVideoServer/UploadAction?filesize=" + video.length);
        MultipartEntity entity = new MultipartEntity();
        entity.addPart(half.getName(), new FileBody(half));
        post.setEntity(entity);
        AuthHttpClient.getInstance().execute(post);

        LocalVideoFragment fragment = show();
        uploadPublic(rowView(fragment, dir));
        Store.Video v = uploaded(dir);
        assertEquals(LiveVideoServer.store().user(user).userId, v.owner);
        assertEquals(Recordings.load(dir).getProperty("title"), v.title);
        assertEquals(1, v.shareModel);
        // The server's file must equal the whole local video byte for byte, so the half already
        // there and the part the app sent must join in order.
        assertArrayEquals(video, Files.readAllBytes(new File(LiveVideoServer.store().dataDir, v.url).toPath()));
        // The app writes the chosen share model back into media.info, so it is read again from
        // disk.
        Properties info = Recordings.load(dir);
        assertEquals("1", info.getProperty("shareModel"));
        rowReset(fragment, dir);
        // uploaded: the row's upload button stays off, so a second tap can't upload it again
        assertEquals("1", info.getProperty("integrity"));
        // rowView builds the row again from the current list state, after the reset.
        assertFalse(rowView(fragment, dir).findViewById(R.id.uploadBtn).isEnabled());
    }

    /** The share menu's fourth item asks for a watch password and uploads the video behind it. */
    @Test
    public void uploadsWithWatchPassword() throws Exception {
        File dir = Recordings.hls("pw" + System.nanoTime(), 3);
        LocalVideoFragment fragment = show();
        rowView(fragment, dir).findViewById(R.id.uploadBtn).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Four share items. Index 3 below is the one that asks for a password.
        assertEquals(4, menu.getListView().getCount());
        shadowOf(menu).clickOnItem(3);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The newest dialog is now the password prompt, recognised by its title.
        assertEquals(fragment.getString(R.string.set_watch_password), String.valueOf(shadowOf(ask).getTitle()));
        ((EditText) ask.findViewById(R.id.title_edit)).setText("4321");
        // Confirming uploads with the typed password, which the server keeps with share model 4.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Store.Video v = uploaded(dir);
        assertEquals(4, v.shareModel);
        assertEquals("4321", v.password);
        rowReset(fragment, dir);
    }

    @Test
    public void uploadsPictureAsItsOwnPreview() throws Exception {
        File dir = Recordings.picture("pic" + System.nanoTime());
        LocalVideoFragment fragment = show();
        uploadPublic(rowView(fragment, dir));
        Store.Video v = uploaded(dir);
        // complete can turn true later than serverVID appears, so it gets its own wait.
        StandIns.waitFor(() -> v.complete);
        assertEquals(4, v.liveFlag);
        // The server's preview file must be the recording's own 1.jpg.
        assertArrayEquals(Files.readAllBytes(new File(dir, "1.jpg").toPath()),
                Files.readAllBytes(new File(LiveVideoServer.store().dataDir, v.preview).toPath()));
        rowReset(fragment, dir);
    }

    @Test
    public void fiveUploadsInARowAllGetAnswered() throws Exception {
        File[] dirs = new File[5];
        for (int i = 0; i < dirs.length; i++) {
            // Index plus clock keeps the five directory names distinct.
            dirs[i] = Recordings.mp4("five" + i + "_" + System.nanoTime(), 1);
        }
        LocalVideoFragment fragment = show();
        // Each upload is followed through to its row reset before the next tap, so every one of
        // the five must get its own answer.
        for (File dir : dirs) {
            uploadPublic(rowView(fragment, dir));
            uploaded(dir);
            rowReset(fragment, dir);
        }
    }

    @Test
    public void uploadsHlsRecording() throws Exception {
        File dir = Recordings.hls("uph" + System.nanoTime(), 3);
        LocalVideoFragment fragment = show();
        uploadPublic(rowView(fragment, dir));
        Store.Video v = uploaded(dir);
        assertEquals(LiveVideoServer.store().user(user).userId, v.owner);
        // tsCount must reach the 3 segments the recording was made with, and complete must be set.
        StandIns.waitFor(() -> v.complete && v.tsCount == 3);
        assertFalse(v.url.isEmpty());
        rowReset(fragment, dir);
    }
}
