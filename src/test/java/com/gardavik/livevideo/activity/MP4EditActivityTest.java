/*
 * Tests MP4EditActivity on recording folders made by Recordings.mp4. It also holds the helpers
 * that MP4BAFEditActivityTest reuses: drag for the cut seekbar, and probe and probeText, which run
 * the ffprobe command-line tool on a produced MP4. The sharing test finds the new folder by
 * comparing listings of StoragePaths.videoDir taken before and after, then checks its media.info,
 * its cover and its media. The cover and pause tests first wait through playing until the preview
 * runs. The card test walks the background picker into BlessDetailsActivity and hands that
 * activity's result back to the editor, and the last test opens a folder without media.info and
 * expects the editor to close.
 */
package com.gardavik.livevideo.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.Recordings;
import com.gardavik.livevideo.StandIns;
import com.gardavik.livevideo.config.StoragePaths;
import com.gardavik.livevideo.view.Mp4CutSeekbar;
import com.gardavik.livevideo.view.TotiPotentGridView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The MP4 editor on a recording: cut a range, add a music track, title it and share it; a cover; a card background. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the captured RGB565 frame needs real bitmaps
public class MP4EditActivityTest {

    @Before
    public void setUp() throws Exception {
        // Storage is reported as mounted and the music resource is registered with
        // ShadowMediaPlayer, which cannot prepare an unregistered source.
        StandIns.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the background-music preview plays through Robolectric's media player
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.happybirthday),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /**
     * Sends a press at fromX and a release at toX, with one timestamp, y at 10 and no move events
     * between them; the tests rely on the handle being placed where the finger is released.
     */
    static void drag(Mp4CutSeekbar bar, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void cutMusicTitleAndShareGiveNewFolder() throws Exception {
        File dir = Recordings.mp4("edit" + System.nanoTime(), 4);
        new File(StoragePaths.videoDir).mkdirs();
        Set<String> before = new HashSet<>(Arrays.asList(new File(StoragePaths.videoDir).list()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MP4EditActivity.class);
        intent.putExtra("dir", dir.getPath());
        MP4EditActivity activity = Robolectric.buildActivity(MP4EditActivity.class, intent).setup().get();
        assertEquals(4, activity.durationSeconds);
        // the screen starts playing once its preview is laid out; the cut replaces that player
        StandIns.waitFor(() -> activity.videoPlayer != null);

        // keep 1 s to 3 s: a 216 px bar leaves 200 px for 0..4 s
        Mp4CutSeekbar bar = (Mp4CutSeekbar) activity.cutSeekbarLayout.getChildAt(0);
        // With 8 px at each end, the 200 px track gives 50 px per second of the 4 s clip.
        // Releasing the left handle at 58 (8 + 50) sets 1 s, and releasing the right one at 158
        // (208 − 50) sets 3 s.
        bar.layout(0, 0, 216, 32);
        drag(bar, 8, 58);
        drag(bar, 208, 158);
        // The label shows the kept range and then the full length, all as mm:ss.
        assertEquals("00:01-00:03 / 00:04", activity.cutTime.getText().toString());
        activity.findViewById(R.id.mp4_cut_icon).performClick();
        StandIns.waitFor(() -> activity.durationSeconds == 2);
        // The cut is written as tmpcut.mp4 inside the recording's folder.
        assertTrue(new File(dir, "tmpcut.mp4").length() > 0);

        activity.findViewById(R.id.happybirthday).performClick();
        // On this screen the field named counter holds the raw resource id of the chosen music.
        assertEquals(R.raw.happybirthday, activity.counter);

        // The first tap on title_bar_search_layout shows the title and description fields; the
        // second tap stores them and shares.
        activity.findViewById(R.id.title_bar_search_layout).performClick();
        ((EditText) activity.findViewById(R.id.video_edit_modify_title)).setText("Birthday cut");
        ((EditText) activity.findViewById(R.id.video_edit_modify_description)).setText("kept 1-3 s");
        activity.findViewById(R.id.title_bar_search_layout).performClick();

        Intent next = StandIns.nextStarted(activity);
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
        // The share reaches the main screen with the shareMedia extra set to true.
        assertTrue(next.getBooleanExtra("shareMedia", false));
        File shared = null;
        for (String name : new File(StoragePaths.videoDir).list()) {
            if (!before.contains(name) && new File(StoragePaths.videoDir + name, "media.info").exists()) {
                shared = new File(StoragePaths.videoDir, name);
            }
        }
        Properties info = Recordings.load(shared);
        assertEquals("Birthday cut", info.getProperty("title"));
        // The URL entry in the new media.info names the shared folder itself; both sides go
        // through File so their separators compare alike.
        assertEquals(shared.getPath(), new File(info.getProperty("URL")).getPath());
        assertEquals(2.0, Float.parseFloat(info.getProperty("videolength")), 0.3);
        assertTrue(new File(shared, "0.jpg").length() > 0);
        // the recording's own media.info keeps the edited texts
        assertEquals("kept 1-3 s", Recordings.load(dir).getProperty("description"));
        assertEquals("Birthday cut", Recordings.load(dir).getProperty("title"));
        // the kept 2 s with the music track as its sound
        assertEquals(2.0, probe(new File(shared, "1.mp4"), "format=duration"), 0.3);
        assertEquals("audio", probeText(new File(shared, "1.mp4"), "stream=codec_type", "a"));
    }

    @Test
    public void wholeRangeIsNotCut() throws Exception {
        File dir = Recordings.mp4("whole" + System.nanoTime(), 3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MP4EditActivity.class);
        intent.putExtra("dir", dir.getPath());
        MP4EditActivity activity = Robolectric.buildActivity(MP4EditActivity.class, intent).setup().get();
        // With both handles untouched the range is the whole clip, so the cut is refused with a
        // toast and the length stays at 3 s.
        activity.findViewById(R.id.mp4_cut_icon).performClick();
        assertEquals(activity.getString(R.string.video_cut_unnecessary), ShadowToast.getTextOfLatestToast());
        assertEquals(3, activity.durationSeconds);
    }

    /** The editor on dir once it plays by itself and its player knows more than minDuration seconds. */
    private static MP4EditActivity playing(File dir, double minDuration) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MP4EditActivity.class);
        intent.putExtra("dir", dir.getPath());
        MP4EditActivity activity = Robolectric.buildActivity(MP4EditActivity.class, intent).setup().get();
        // the screen starts playing once its preview is laid out (a tap on the play overlay
        // before that would be undone by it)
        StandIns.waitFor(() -> activity.videoPlayer != null);
        // Robolectric draws no window, so the player's surface is created by hand; playback cannot
        // start without it.
        Recordings.surfaceCreated(activity.videoPlayer.getSurfaceView());
        // minDuration lets the caller wait until the player knows nearly the whole clip, for
        // example 2.5 for a 3 s recording.
        StandIns.waitFor(() -> activity.videoPlayer.isPlaying() && activity.videoPlayer.getDuration() > minDuration);
        return activity;
    }

    @Test
    public void capturedFrameBecomesTheCover() throws Exception {
        File dir = Recordings.mp4("cover" + System.nanoTime(), 3);
        MP4EditActivity activity = playing(dir, 2.5);
        activity.findViewById(R.id.preview_capture).performClick();
        // The positive button keeps the captured frame, which is saved as snapshot.jpg in the
        // recording's folder.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        byte[] snapshot = Files.readAllBytes(new File(dir, "snapshot.jpg").toPath());
        // Decoding the file proves it is a readable image, 176 px wide, and not just a file with
        // some bytes in it.
        assertEquals(176, BitmapFactory.decodeByteArray(snapshot, 0, snapshot.length).getWidth());

        // Two taps open and then confirm the edit; the kept snapshot is then copied byte for byte
        // to 0.jpg and recorded as previewPic.
        activity.findViewById(R.id.title_bar_search_layout).performClick();
        activity.findViewById(R.id.title_bar_search_layout).performClick();
        StandIns.nextStarted(activity);
        assertArrayEquals(snapshot, Files.readAllBytes(new File(dir, "0.jpg").toPath()));
        assertEquals(new File(dir, "0.jpg").getPath(), Recordings.load(dir).getProperty("previewPic"));
    }

    @Test
    public void captureOfAPausedVideoLeavesItPaused() throws Exception {
        MP4EditActivity activity = playing(Recordings.mp4("paused" + System.nanoTime(), 20), 19);
        // Pausing first is what gives the check meaning: declining the capture must not restart
        // playback.
        activity.findViewById(R.id.img_vp_play).performClick();
        activity.findViewById(R.id.preview_capture).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.videoPlayer.isPlaying());
    }

    @Test
    public void chosenCardBecomesTheBackground() throws Exception {
        File dir = Recordings.mp4("card" + System.nanoTime(), 3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MP4EditActivity.class);
        intent.putExtra("dir", dir.getPath());
        // Starting with a card URL gives the editor a current card, which the picker later
        // replaces.
        intent.putExtra("cardImagePath",
                "http://127.0.0.1:8080/LiveVideoServer/pictures/vcards_player/card1.jpg");
        MP4EditActivity activity = Robolectric.buildActivity(MP4EditActivity.class, intent).setup().get();
        activity.findViewById(R.id.title_bar_search_layout).performClick();
        activity.findViewById(R.id.title_bar_search_layout).performClick();
        activity.findViewById(R.id.btn_edit_background).performClick();
        // the picker's page lies in the window with its tabs and room for its cards
        StandIns.assertOnScreen(activity.findViewById(R.id.radio_sort_btn));
        StandIns.assertOnScreen(activity.findViewById(R.id.bless_viewpager));
        assertTrue(activity.findViewById(R.id.bless_viewpager).getHeight() > 200);

        // the recommended cards come from the stand-in's listrecs.do
        GridView grid = ((TotiPotentGridView) activity.findViewById(R.id.loaddatagridview)).getGridView();
        // Waits for at least two cards so that position 1, the second card, exists before its
        // image is tapped.
        StandIns.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1);
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.ivIndexItemimg).performClick();
        // The card's details screen is started for a result; it is built here from the same
        // intent.
        ShadowActivity.IntentForResult details = shadowOf(activity).getNextStartedActivityForResult();
        BlessDetailsActivity detailsActivity =
                Robolectric.buildActivity(BlessDetailsActivity.class, details.intent).setup().get();
        detailsActivity.findViewById(R.id.title_bar_right_layout).performClick();
        // title_bar_right_layout confirms the card in BlessDetailsActivity; its result code and
        // intent are then handed back to the editor by hand.
        shadowOf(activity).receiveResult(details.intent, shadowOf(detailsActivity).getResultCode(),
                shadowOf(detailsActivity).getResultIntent());

        activity.findViewById(R.id.title_bar_search_layout).performClick();
        StandIns.nextStarted(activity);
        Properties info = Recordings.load(dir);
        // Position 1 carries cardNum 2, so card numbers count from 1; both the number and the
        // image path from the details intent end up in media.info.
        assertEquals("2", details.intent.getStringExtra("cardNum"));
        assertEquals(details.intent.getStringExtra("cardNum"), info.getProperty("cardNum"));
        assertEquals(details.intent.getStringExtra("imagePath"), info.getProperty("cardImagePath"));
    }

    @Test
    public void folderWithoutInfoClosesTheEditor() throws Exception {
        File dir = new File(StoragePaths.videoDir, "noinfo" + System.nanoTime());
        dir.mkdirs();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MP4EditActivity.class);
        intent.putExtra("dir", dir.getPath());
        intent.putExtra("cardImagePath",
                "http://127.0.0.1:8080/LiveVideoServer/pictures/vcards_player/card1.jpg");
        // create() alone is enough, because the editor finishes and shows play_error during
        // onCreate.
        ActivityController<MP4EditActivity> controller =
                Robolectric.buildActivity(MP4EditActivity.class, intent).create();
        assertTrue(controller.get().isFinishing());
        assertEquals(controller.get().getString(R.string.play_error), ShadowToast.getTextOfLatestToast());
        // The activity was only created, so it is destroyed here rather than left open.
        controller.destroy();
    }

    /**
     * Parses the value of a numeric entry such as format=duration, which ffprobe gives in seconds.
     */
    static double probe(File f, String entry) throws Exception {
        return Double.parseDouble(probeText(f, entry, null));
    }

    /**
     * Runs ffprobe, which must be on the PATH. csv=p=0 prints each value bare on its own line, and
     * streams, when given, narrows the output to one stream type, such as a for audio.
     */
    static String probeText(File f, String entry, String streams) throws Exception {
        ProcessBuilder pb = streams == null
                ? new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entry, "-of", "csv=p=0", f.getPath())
                : new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", streams, "-show_entries", entry,
                        "-of", "csv=p=0", f.getPath());
        // Errors are merged into the same output, so a failure shows up as text that the caller
        // cannot parse or match.
        Process p = pb.redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        // The output is read to its end before waiting, so a full pipe cannot stall the process;
        // only the first line, trimmed, is returned.
        p.waitFor();
        return out.split("\n")[0].trim();
    }
}
