package com.gardavik.livevideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.Recordings;
import com.gardavik.livevideo.StandIns;
import com.gardavik.model.SessionConfig;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The full-screen player on a 4 s recording, through the native player stand-in. */
@RunWith(RobolectricTestRunner.class)
public class Vtc365PlayerActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Sends a DOWN and then an UP at the same time stamp and at (1,1) in view coordinates, so the
     * view's own touch handling runs rather than only a click listener.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void playsPausesSeeksAndEnds() throws Exception {
        // The nanoTime suffix gives each run its own directory, and the player is pointed at the
        // file 1.mp4 inside it through the device name field.
        File dir = Recordings.mp4("play" + System.nanoTime(), 4);
        SessionConfig stream = new SessionConfig();
        stream.setDeviceName(dir.getPath() + "/1.mp4");
        // The null second argument starts nothing directly here; the test takes the queued intent
        // and builds the activity with it, so the activity gets the same extras.
        Vtc365PlayerActivity.start(stream, null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Vtc365PlayerActivity activity = Robolectric.buildActivity(Vtc365PlayerActivity.class, intent).setup().get();
        // The test signals surface creation itself before waiting for playback.
        Recordings.surfaceCreated(activity.mediaPlayer.getSurfaceView());
        // Waiting for a duration above 3.5 s means the length is known before the seek below turns
        // bar progress into a time.
        StandIns.waitFor(() -> activity.mediaPlayer.isPlaying() && activity.mediaPlayer.getDuration() > 3.5);

        View play = activity.findViewById(R.id.img_vp_play);
        StandIns.assertOnScreen(play);
        tap(play);
        assertFalse(activity.mediaPlayer.isPlaying());
        double at = activity.mediaPlayer.getCurrentDuration();
        Thread.sleep(300);
        // A position that stays within 0.05 s over 300 ms shows the player's clock stopped while
        // paused.
        assertEquals(at, activity.mediaPlayer.getCurrentDuration(), 0.05);

        // the bar runs 0..1000 over the length: 500 is the middle, 2 s
        SeekBar bar = (SeekBar) activity.findViewById(R.id.progressbar);
        bar.setProgress(500);
        // A programmatic setProgress does not reach onStopTrackingTouch, so the listener is called
        // directly. The seek target is 500 of 1000 over the 4 s length, which is 2.0 s, and the
        // check allows 0.2 s either way.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(2.0, activity.mediaPlayer.getCurrentDuration(), 0.2);

        tap(play);
        assertTrue(activity.mediaPlayer.isPlaying());
        StandIns.waitFor(() -> activity.mediaPlayer.isEof());
        // After end of file, the main looper is advanced 2 s so the UI updates posted to it run.
        // The label then reads 00:04 and the bar sits at its full 1000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:04", activity.currentTimeView.getText().toString());
        assertEquals(1000, bar.getProgress());
    }
}
