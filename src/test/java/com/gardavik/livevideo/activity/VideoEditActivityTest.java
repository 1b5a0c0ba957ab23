/*
 * Tests the HLS cutter on a recording of three 2 s segments. The first test opens the edit screen
 * for a generated folder, sets a range by dragging the seek bar's thumbs, and saves it under a
 * title. It then inspects the new folder's properties, segments, thumbnail and playlist, and
 * checks the source folder is unchanged. The second test forces two failures, unmounted storage
 * and then a playlist with a non-numeric duration, and each must close the progress dialog with
 * the same error toast.
 */
package com.gardavik.livevideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.Recordings;
import com.gardavik.livevideo.StandIns;
import com.gardavik.livevideo.view.RangeSeekBar;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The HLS cutter on a recording of three 2 s segments. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Sends a down at fromX and an up at toX with no move in between, at y = 10, inside the bar's
     * 32 px height. The asserts after each pair show where the thumbs end up.
     */
    private static void drag(RangeSeekBar<?> bar, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void cutsSegmentsIntoNewFolder() throws Exception {
        // A fresh folder name holding three segments.
        File dir = Recordings.hls("hls" + System.nanoTime(), 3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEditActivity.class);
        intent.putExtra("dir", dir.getPath());
        VideoEditActivity activity = Robolectric.buildActivity(VideoEditActivity.class, intent).setup().get();
        // Three segments of 2 s each give 6.
        assertEquals(6, activity.videoDuration);
        // the screen starts playing once its preview is laid out; the cut replaces that player
        StandIns.waitFor(() -> activity.mediaPlayer != null);

        // the range 2 s to 4 s: a 216 px bar leaves 200 px for 0..6 s
        RangeSeekBar<?> bar = (RangeSeekBar<?>) ((ViewGroup) activity.findViewById(R.id.video_cut_seekbar)).getChildAt(0);
        // The bar's bounds are fixed, so x maps to time. From 8 to 208 px is 200 px for 6 s: 74.7
        // gives (74.7 - 8) / 200 * 6 ≈ 2.0 s, and 141.4 gives (141.4 - 8) / 200 * 6 ≈ 4.0 s.
        bar.layout(0, 0, 216, 32);
        // The left thumb moves from the bar's start, at 8 px, to 2 s.
        drag(bar, 8, 74.7f);
        // The right thumb moves from the bar's end, at 208 px, to 4 s.
        drag(bar, 208, 141.4f);
        assertEquals(2, activity.rangeStart);
        // clipDuration holds 4, the same figure the saved videolength shows below.
        assertEquals(4, activity.clipDuration);
        activity.titleEdit.setText("Middle");
        activity.findViewById(R.id.video_cut_save).performClick();
        // When the cut finishes, the stream URL points into the new folder. Waiting for it to
        // leave the source folder marks completion.
        StandIns.waitFor(() -> !activity.mediaInfo.getStreamUrl().startsWith(dir.getPath()));

        File cut = new File(activity.mediaInfo.getStreamUrl()).getParentFile();
        Properties info = Recordings.load(cut);
        // The saved title is the typed text followed by the video_collection string.
        assertEquals("Middle" + activity.getString(R.string.video_collection), info.getProperty("title"));
        // whole segments up to the one that reaches the range's end: 1.ts and 2.ts
        assertEquals("2", info.getProperty("tsCount"));
        // Two segments of 2 s each.
        assertEquals(4.0, Float.parseFloat(info.getProperty("videolength")), 0.01);
        assertTrue(new File(cut, "2.ts").length() > 0);
        // The third segment is not copied.
        assertFalse(new File(cut, "3.ts").exists());
        // The new folder gets a thumbnail at 0.jpg.
        assertTrue(new File(cut, "0.jpg").length() > 0);
        String index = new String(Files.readAllBytes(new File(cut, "index.m3u8").toPath()));
        // The playlist names the last copied segment and is closed with the end tag.
        assertTrue(index.contains("2.ts") && index.contains("#EXT-X-ENDLIST"));
        // the source recording is left as it was
        assertTrue(new File(dir, "3.ts").exists());
    }

    @Test
    public void aCutThatCannotRunClosesItsProgressDialogWithAnError() throws Exception {
        File dir = Recordings.hls("hls" + System.nanoTime(), 3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEditActivity.class);
        intent.putExtra("dir", dir.getPath());
        VideoEditActivity activity = Robolectric.buildActivity(VideoEditActivity.class, intent).setup().get();
        // The range is set directly, skipping the drag.
        activity.rangeStart = 2;
        activity.clipDuration = 4;

        // With storage unmounted, the save must fail.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        activity.findViewById(R.id.video_cut_save).performClick();
        // Waiting on the progress dialog closing proves the failure path dismisses it.
        StandIns.waitFor(() -> !activity.progressDialog.isShowing());
        assertEquals(activity.getString(R.string.open_sdcard_error), ShadowToast.getTextOfLatestToast());

        // a playlist whose first duration is no number
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File index = new File(dir, "index.m3u8");
        // Only the first EXTINF duration is replaced, by the word two. The other entries stay
        // valid.
        Files.write(index.toPath(), new String(Files.readAllBytes(index.toPath())).replaceFirst("#EXTINF:[^,]*,", "#EXTINF:two,").getBytes());
        // Clears the earlier toast, so the assert below sees only the toast from this second
        // failure.
        ShadowToast.reset();
        activity.findViewById(R.id.video_cut_save).performClick();
        StandIns.waitFor(() -> !activity.progressDialog.isShowing());
        assertEquals(activity.getString(R.string.open_sdcard_error), ShadowToast.getTextOfLatestToast());
    }
}
