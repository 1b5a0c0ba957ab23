/*
 * Records a live session to local storage. start reads the shared encoder settings and creates a
 * timestamped directory holding a media.info properties file. It then starts an FFEnc encoder, a
 * MediaClock and the camera source. The session fields (location, share mode, video id and the
 * inherited title and author values) fill media.info when it is created. finishRecording closes
 * the encoder, stops the source, rewrites media.info with end time, preview image path, segment
 * count and video length, then stops the listener. Pause state reaches the clock, the source and
 * the encoder together.
 */
package com.gardavik.live;

import android.location.Location;
import android.os.Environment;
import android.util.Log;

import com.gardavik.camera.CameraPreview;
import com.gardavik.codec.AudioEncoderThread;
import com.gardavik.codec.FFEnc;
import com.gardavik.codec.MediaClock;
import com.gardavik.image.DateFormatter;
import com.gardavik.image.FileUtils;
import com.gardavik.image.ResourceProvider;
import com.gardavik.image.StreamManager;
import com.gardavik.location.LocationHelper;
import com.gardavik.model.CpuUsage;
import com.gardavik.model.VideoEncoderConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class RecordingSession extends BaseRecorder {
    /**
     * Created on the first getUploadStats call and reused afterwards.
     */
    CpuUsage uploadStats;
    VideoEncoderConfig encoderConfig;

    /**
     * Cleared only by deactivate; a deactivated session skips the hardware length path and has its
     * directory deleted after finishRecording.
     */
    private boolean active = true;

    // live session values: what the start request sends and media.info keeps
    int shareModel;
    String longitude;
    String latitude;
    String tagId;
    int vid;
    String rtpServer;
    int rtpPort;
    int endFlag;
    String previewPic;
    int sessionType;

    public final void setShareMode(int shareModel) {
        this.shareModel = shareModel;
    }

    public final void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public final void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public final int getVideoId() {
        return vid;
    }

    public final int getSessionType() {
        return sessionType;
    }

    public final void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public int getStreamSubType() {
        return 0;
    }

    public final VideoEncoderConfig getSession() {
        return encoderConfig;
    }

    @Override
    public final void setListener(StreamManager streamManager) {
        // The manager keeps this session as its connection, which closeAll and setMuted act on.
        streamManager.setConnection(this);
        listener = streamManager;
    }

    @Override
    public String getLabel() {
        return "";
    }

    public final boolean isActive() {
        return active;
    }

    public final void deactivate() {
        active = false;
    }

    @Override
    public final void setRotation(int rotation) {
        super.setRotation(rotation);
        // Before startRecording creates the encoder, the stored rotation is the value that
        // startEncoder later receives.
        if (encoder != null) {
            encoder.setRotation(rotation);
        }
    }

    /**
     * Refreshes the same stats object on each call. CPU times are always updated. Once an encoder
     * exists, its upload speed is also stored as the load value and the object is handed to the
     * source as its sink.
     */
    public final CpuUsage getUploadStats() {
        if (uploadStats == null) {
            uploadStats = new CpuUsage();
        }

        if (encoder != null) {
            uploadStats.setCpuLoad(encoder.getUploadSpeed());
            source.setSink(uploadStats);
        }

        uploadStats.setCpuTimes(VideoEncoderConfig.readCpuTimes());

        return uploadStats;
    }

    /**
     * Creates the session directory and its initial media.info, and returns the directory path. It
     * returns null when storage is not mounted, when a mkdirs call fails, or when any exception
     * occurs. vid, shareModel and the location fields must be set before this runs, because their
     * values are written here.
     */
    private String createRecordDir() {
        try {
            String storeState = Environment.getExternalStorageState();
            if (storeState.equalsIgnoreCase("mounted")) {
                String baseDir = (String) ResourceProvider.getSharedValue(1);

                File fileExternalDir = new File(baseDir);
                if (!fileExternalDir.exists()) {
                    if (!fileExternalDir.mkdirs()) {
                        String errMsg = "Create base directory " + baseDir + " failed";
                        Log.e("stream", errMsg);
                        return null;
                    }
                }

                Date date = new Date();
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                String idPrefix = format.format(date);
                String directorySuffix = DateFormatter.formatDateTime(date);

                // The 14-digit timestamp is appended straight to the base path with no separator
                // added, so two starts within the same second share one directory.
                String newDirectory = baseDir + idPrefix;
                File newDir = new File(newDirectory);
                if (!newDir.exists()) {
                    if (!newDir.mkdirs()) {
                        String errMsg = "Create directory " + newDirectory + " failed";
                        Log.e("stream", errMsg);
                        return null;
                    }
                }

                // Strings from SessionConfig become empty when null, while longitude and latitude
                // become the text null.
                Properties pMeidaFile = new Properties();
                String strPMeidaFileName = newDirectory + "/media.info";
                File fileMediaInfo = new File(strPMeidaFileName);
                OutputStream fos = new FileOutputStream(fileMediaInfo);
                try {
                if (fileMediaInfo.exists()) {
                    FileInputStream fis = new FileInputStream(fileMediaInfo);
                    pMeidaFile.load(fis);
                    fis.close();
                }
                pMeidaFile.setProperty("serverVID", "" + vid);
                pMeidaFile.setProperty("author", (remark == null ? "" : remark));
                pMeidaFile.setProperty("URL", newDirectory);
                pMeidaFile.setProperty("previewPic", "");
                pMeidaFile.setProperty("title", (title == null ? "" : title));
                pMeidaFile.setProperty("description", (description == null ? "" : description));
                pMeidaFile.setProperty("uploadTime", directorySuffix);
                // endTime, validFlag and videolength are placeholders that finishRecording
                // overwrites; tsCount stays 0 there unless the encoder reports a positive count.
                pMeidaFile.setProperty("endTime", "1900-01-01 00:00:00");
                pMeidaFile.setProperty("tsLength", String.valueOf(2));
                pMeidaFile.setProperty("tsCount", "0");
                pMeidaFile.setProperty("liveFlag", "0");
                pMeidaFile.setProperty("shareModel", "" + shareModel);
                pMeidaFile.setProperty("integrity", "0");
                pMeidaFile.setProperty("validFlag", "0");
                pMeidaFile.setProperty("longitude", longitude == null ? "null" : longitude);
                pMeidaFile.setProperty("latitude", latitude == null ? "null" : latitude);
                pMeidaFile.setProperty("videolength", "null");
                pMeidaFile.setProperty("cardNum", (nickname == null ? "" : nickname));
                pMeidaFile.setProperty("rvid", (avatarUrl == null ? "" : avatarUrl));
                pMeidaFile.setProperty("cardImagePath", (extraText == null ? "" : extraText));
                pMeidaFile.setProperty("burnAfterReading", (enabled ? "true" : "false"));
                pMeidaFile.store(fos, "");

                fos.flush();
                } finally {
                    fos.close();
                }
                return newDirectory;
            } else {
                String errMsg = "local storeage can not be write.";
                Log.e("stream", errMsg);
                return null;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * A value of 1 is one of the three conditions for the hardware branch in finishRecording.
     */
    public int getEncodeQuality() {
        return 1;
    }

    /**
     * Passed to encoderConfig.setMode in initSession.
     */
    public int getStreamKind() {
        return 1;
    }

    /**
     * Closes the encoder, whose return value feeds tsCount and the hardware length, then stops the
     * source, refreshes the location and updates media.info. Any failure while updating media.info
     * is printed and skipped.
     */
    public void finishRecording() {
        if (encoder != null) {
            boolean isHardwareEncoder = false;
            int pts = encoder.close();
            source.stop();
            Location location = LocationHelper.getLastLocation();
            if (location != null) {
                // With no fix, the earlier values stay, and null is written as "null".
                longitude = LocationHelper.format.format(location.getLongitude());
                latitude = LocationHelper.format.format(location.getLatitude());
            }

            if (outputDir != null) {
                Date finishDate = new Date();
                String finishDateStr = DateFormatter.formatDateTime(finishDate);
                // update media.info
                File fileMediaInfo = new File(outputDir + "/media.info");
                try {
                    Properties pMeidaFile = new Properties();
                    FileInputStream fis = new FileInputStream(fileMediaInfo);
                    try {
                        pMeidaFile.load(fis);
                    } finally {
                        fis.close();
                    }
                    pMeidaFile.setProperty("longitude", longitude == null ? "null" : longitude);
                    pMeidaFile.setProperty("latitude", latitude == null ? "null" : latitude);
                    previewPic = outputDir + "/0.jpg";
                    pMeidaFile.setProperty("previewPic", previewPic);
                    pMeidaFile.setProperty("endTime", finishDateStr);
                    // A count of 0 or less keeps the tsCount written at creation.
                    if (pts > 0) {
                        pMeidaFile.setProperty("tsCount", String.valueOf(pts));
                    }

                    pMeidaFile.setProperty("integrity", Integer.toString(volume));
                    pMeidaFile.setProperty("validFlag", "1");

                    float totalLen = 0F;
                    // The hardware path runs only when FFEnc.useHardware is set, the session is
                    // still active and getEncodeQuality returns 1. Otherwise the length comes from
                    // index.m3u8.
                    if (FFEnc.useHardware && active && getEncodeQuality() == 1) isHardwareEncoder = true;

                    if (!isHardwareEncoder) {
                        String indexContent = FileUtils.readFile(pMeidaFile.getProperty("URL") + "/index.m3u8");

                        if (indexContent != null) {
                            if (indexContent.indexOf("#EXT-X-ENDLIST") >= 0)
                                indexContent = FileUtils
                                        .readFile(pMeidaFile.getProperty("URL") + "/index.m3u8");
                            int startPos = indexContent.indexOf("#EXTINF:", 0);
                            int endPos = indexContent.indexOf(",", startPos);

                            // sum the segment durations listed in the playlist
                            while (startPos >= 0 && endPos >= 0) {
                                String strTime = indexContent.substring(startPos + 8, endPos);
                                totalLen += Float.parseFloat(strTime);
                                startPos = indexContent.indexOf("#EXTINF:", endPos);
                                endPos = indexContent.indexOf(",", startPos);
                            }
                        }

                        // A missing playlist leaves the length at 0.0.
                        pMeidaFile.setProperty("videolength", Float.toString(totalLen));
                    } else { // mp4
                        // For example, 12500 returned from close gives 12.5.
                        float t = (float) pts / 1000;
                        pMeidaFile.setProperty("videolength", Float.toString(t));

                    }

                    // The whole property set is written back, replacing the file's contents.
                    OutputStream fos = new FileOutputStream(fileMediaInfo);
                    try {
                        pMeidaFile.store(fos, "");
                        fos.flush();
                    } finally {
                        fos.close();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // A deactivated session's directory is deleted in the background after media.info has
            // been written.
            if (!active) {
                new DirectoryFinalizeTask(this).execute(new String[0]);
            }
        }
        // Runs even when no encoder was started.
        listener.stopAll();
    }

    /**
     * Needs initSession to have set encoderConfig, and needs a source and a listener to be set. On
     * directory failure it reports MEMORYLOW and returns false before any encoder exists. On
     * success it wires the encoder to this session and starts it with the audio sample rate and
     * channel count. It then starts the source, resets the clock and reports SUCCEED.
     */
    protected final boolean startRecording() {
        outputDir = createRecordDir();
        if (outputDir == null) {
            String errMsg = "startEncoder failed to get the directory to write video stream";
            Log.e("stream", errMsg);
            listener.notifyEvent(StreamStatus.MEMORYLOW);
            return false;
        }

        encoder = new FFEnc();
        muxer = new MediaClock();
        encoder.setMediaSession(this);
        encoder.startEncoder(AudioEncoderThread.getSampleRate(), AudioEncoderThread.getChannels(), outputDir, rotation, encoderConfig);
        source.start();
        muxer.reset();
        listener.notifyEvent(StreamStatus.SUCCEED);

        return true;
    }

    /**
     * Loads the shared VideoEncoderConfig and sets its mode from getStreamKind. For a
     * CameraPreview source, it sizes the H.264 output to the listener's camera preview before
     * calling configure, so source and listener must be set first. For other sources, configure is
     * not called here.
     */
    public final void initSession() {
        encoderConfig = (VideoEncoderConfig) ResourceProvider.getSharedValue(15);
        encoderConfig.setMode(getStreamKind());
        if (source instanceof CameraPreview) {
            encoderConfig.setH264Width(listener.getCameraPreview().getPreviewWidth());
            encoderConfig.setH264Height(listener.getCameraPreview().getPreviewHeight());
            encoderConfig.configure();
        }
    }

    @Override
    public void start() {
        initSession();
        startRecording();
    }

    @Override
    public void setPaused(boolean paused) {
        super.setPaused(paused);
        if (encoder != null) {
            if (paused)
                encoder.end();
            else
                encoder.begin();
        }
    }
}
