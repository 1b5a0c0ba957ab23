package com.gardavik.livevideo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Recordings for the edit, list, upload and player tests, made with Debian's ffmpeg and laid out
 * as the camera screen leaves them: a folder under GlobalConfig.appDataDir holding 1.mp4 (or
 * index.m3u8 with 1.ts, 2.ts... of 2 s each), 0.jpg and media.info; or a picture's 1.jpg.
 */
public final class Recordings {

    private Recordings() {
    }

    /** An MP4 recording of the given length in whole seconds. */
    public static File mp4(String name, int seconds) throws Exception {
        File dir = folder(name);
        ffmpeg("-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=176x144:rate=10",
                "-f", "lavfi", "-i", "sine=duration=" + seconds, "-c:v", "libx264", "-pix_fmt", "yuv420p",
                "-c:a", "aac", "-shortest", new File(dir, "1.mp4").getPath());
        cover(dir);
        info(dir, "0.jpg", String.valueOf(seconds), 0);
        return dir;
    }

    /** An HLS recording of the given number of 2 s segments. */
    public static File hls(String name, int segments) throws Exception {
        File dir = folder(name);
        ffmpeg("-f", "lavfi", "-i", "testsrc=duration=" + segments * 2 + ":size=176x144:rate=10",
                "-f", "lavfi", "-i", "sine=duration=" + segments * 2, "-c:v", "libx264", "-pix_fmt", "yuv420p",
                "-force_key_frames", "expr:gte(t,n_forced*2)", "-c:a", "aac", "-f", "hls", "-hls_time", "2",
                "-hls_list_size", "0", "-start_number", "1",
                "-hls_segment_filename", dir.getPath() + "/%d.ts", new File(dir, "index.m3u8").getPath());
        cover(dir);
        info(dir, "0.jpg", String.valueOf(segments * 2), segments);
        return dir;
    }

    /** A picture as the share screen leaves it: 1.jpg, which media.info names as its preview. */
    public static File picture(String name) throws Exception {
        File dir = folder(name);
        ffmpeg("-f", "lavfi", "-i", "testsrc=size=176x144", "-frames:v", "1", new File(dir, "1.jpg").getPath());
        info(dir, "1.jpg", "0", 0);
        return dir;
    }

    /** Plays the part of the window system for a player's SurfaceView: the surface exists. */
    public static void surfaceCreated(android.view.SurfaceView view) {
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder =
                org.robolectric.Shadows.shadowOf(view).getFakeSurfaceHolder();
        for (android.view.SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    /** The microphone gives silence at the real rate of 16-bit mono at 8 kHz: 16 bytes a millisecond. */
    public static void silentMicrophone() {
        org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
    }

    public static Properties load(File dir) throws Exception {
        Properties p = new Properties();
        try (java.io.FileInputStream in = new java.io.FileInputStream(new File(dir, "media.info"))) {
            p.load(in);
        }
        return p;
    }

    private static File folder(String name) {
        File dir = new File(GlobalConfig.appDataDir + name);
        dir.mkdirs();
        return dir;
    }

    private static void cover(File dir) throws Exception {
        ffmpeg("-f", "lavfi", "-i", "testsrc=size=176x144", "-frames:v", "1", new File(dir, "0.jpg").getPath());
    }

    private static void info(File dir, String preview, String length, int tsCount) throws Exception {
        Properties p = new Properties();
        p.setProperty("serverVID", "0");
        p.setProperty("author", "tester");
        p.setProperty("URL", dir.getPath());
        p.setProperty("previewPic", dir.getPath() + "/" + preview);
        p.setProperty("title", "Take " + dir.getName());
        p.setProperty("description", "a test recording");
        p.setProperty("uploadTime", "2026-01-01 10:00:00");
        p.setProperty("endTime", "2026-01-01 10:00:0" + Math.min(9, Integer.parseInt(length)));
        p.setProperty("tsLength", "2");
        p.setProperty("tsCount", String.valueOf(tsCount));
        p.setProperty("liveFlag", "0");
        p.setProperty("shareModel", "0");
        p.setProperty("validFlag", "1");
        p.setProperty("integrity", "0");
        p.setProperty("longitude", "null");
        p.setProperty("latitude", "null");
        p.setProperty("videolength", length);
        try (OutputStream out = new FileOutputStream(new File(dir, "media.info"))) {
            p.store(out, "");
        }
    }

    private static void ffmpeg(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-loglevel", "error", "-y"));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("ffmpeg failed: " + cmd);
        }
    }
}
