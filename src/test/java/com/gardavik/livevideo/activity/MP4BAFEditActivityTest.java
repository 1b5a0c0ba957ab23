/*
 * Exercises MP4BAFEditActivity on recording folders made by Recordings.mp4, whose second argument
 * is the length in seconds. The first test opens the screen with burnAfterReading set, cuts a 4 s
 * clip to its middle 2 s, picks a music track, titles the clip and shares it. It then finds the
 * new folder by comparing listings of StoragePaths.videoDir taken before and after. The drag,
 * probe and probeText helpers come from MP4EditActivityTest, so the seekbar geometry and the
 * ffprobe checks match that test. The second test pauses playback, declines a snapshot and
 * switches to fullscreen in landscape.
 */
package com.gardavik.livevideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.Recordings;
import com.gardavik.livevideo.StandIns;
import com.gardavik.livevideo.config.StoragePaths;
import com.gardavik.livevideo.view.Mp4CutSeekbar;

import java.io.File;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The burn-after-reading editor on a recording: cut, music, title, share into a new folder; a snapshot; fullscreen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the captured RGB565 frame needs real bitmaps
public class MP4BAFEditActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // ShadowMediaPlayer can only prepare a data source that has registered media info, so the
        // romantic raw resource's URI is given a 3000 ms length before the music preview plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.romantic),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @Test
    public void cutMusicAndShareGiveNewFolder() throws Exception {
        File dir = Recordings.mp4("baf" + System.nanoTime(), 4);
        new File(StoragePaths.videoDir).mkdirs();
        // Any name missing from this listing that holds a media.info file after the share is the
        // shared folder.
        Set<String> before = new HashSet<>(Arrays.asList(new File(StoragePaths.videoDir).list()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MP4BAFEditActivity.class);
        intent.putExtra("dir", dir.getPath());
        intent.putExtra("burnAfterReading", true);
        MP4BAFEditActivity activity = Robolectric.buildActivity(MP4BAFEditActivity.class, intent).setup().get();
        // videoLength counts whole seconds, so the 4 s recording reads 4.
        assertEquals(4, activity.videoLength);
        // the screen starts playing once its preview is laid out; the cut replaces that player
        StandIns.waitFor(() -> activity.player != null);

        Mp4CutSeekbar bar = (Mp4CutSeekbar) activity.cutSeekbarLayout.getChildAt(0);
        // Gives the bar a width of 216 px without a layout pass; the two drags then keep 1 s to 3
        // s, as worked out in MP4EditActivityTest, and that is why the cut leaves videoLength at
        // 2.
        bar.layout(0, 0, 216, 32);
        MP4EditActivityTest.drag(bar, 8, 58);
        MP4EditActivityTest.drag(bar, 208, 158);
        activity.findViewById(R.id.mp4_cut_icon).performClick();
        StandIns.waitFor(() -> activity.videoLength == 2);

        activity.findViewById(R.id.romantic).performClick();
        // On this screen the field named timerTick holds the raw resource id of the chosen music.
        assertEquals(R.raw.romantic, activity.timerTick);
        activity.titleEdit.setText("Once only");
        activity.findViewById(R.id.title_bar_search_layout).performClick();

        Intent next = StandIns.nextStarted(activity);
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
        File shared = null;
        for (String name : new File(StoragePaths.videoDir).list()) {
            // videoDir is joined to the name by plain concatenation here, so the media.info check
            // only finds the file when videoDir ends with a separator.
            if (!before.contains(name) && new File(StoragePaths.videoDir + name, "media.info").exists()) {
                shared = new File(StoragePaths.videoDir, name);
            }
        }
        Properties info = Recordings.load(shared);
        assertEquals("Once only", info.getProperty("title"));
        // The shared length must be within 0.3 s of the kept 2 s.
        assertEquals(2.0, Float.parseFloat(info.getProperty("videolength")), 0.3);
        assertTrue(new File(shared, "0.jpg").length() > 0);
        assertEquals(2.0, MP4EditActivityTest.probe(new File(shared, "1.mp4"), "format=duration"), 0.3);
        // With the stream selector a, ffprobe reports the first audio stream, so the value audio
        // shows that the music was muxed into the shared file.
        assertEquals("audio", MP4EditActivityTest.probeText(new File(shared, "1.mp4"), "stream=codec_type", "a"));
    }

    @Test
    public void snapshotOfAPausedVideoLeavesItPausedAndFullscreenHidesTheTitleBar() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MP4BAFEditActivity.class);
        intent.putExtra("dir", Recordings.mp4("bafpause" + System.nanoTime(), 20).getPath());
        ActivityController<MP4BAFEditActivity> controller = Robolectric.buildActivity(MP4BAFEditActivity.class, intent).setup();
        MP4BAFEditActivity activity = controller.get();
        StandIns.waitFor(() -> activity.player != null);
        // Playback needs the player's surface; the wait then holds until the video plays and its
        // duration exceeds 19 of the 20 s.
        Recordings.surfaceCreated(activity.player.getSurfaceView());
        StandIns.waitFor(() -> activity.player.isPlaying() && activity.player.getDuration() > 19);
        // The play overlay pauses the running video before the capture.
        activity.findViewById(R.id.img_vp_play).performClick();
        activity.findViewById(R.id.preview_capture).performClick();
        // The negative button declines the captured frame, and the player must stay paused
        // afterwards.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.player.isPlaying());

        activity.findViewById(R.id.fullscreen_mode).performClick();
        // The qualifier change and configurationChange together act like a rotation to landscape;
        // in fullscreen the title bar is then gone while the control panel stays visible.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(View.GONE, activity.findViewById(R.id.main_title_bar).getVisibility());
        assertEquals(View.VISIBLE, activity.controlPanel.getVisibility());
    }
}
