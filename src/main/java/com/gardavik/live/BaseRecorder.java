/*
 * Shared state for a recorder: its camera source, encoder, MediaClock, StreamManager listener,
 * output directory, rotation and flags. Subclasses supply start(). setSource binds a source in
 * both directions and records its type in flags. setPaused passes one pause state to both the
 * clock and the source.
 */
package com.gardavik.live;

import com.gardavik.camera.CameraStream;
import com.gardavik.codec.FFEnc;
import com.gardavik.codec.MediaClock;
import com.gardavik.image.StreamManager;
import com.gardavik.model.SessionConfig;

public abstract class BaseRecorder extends SessionConfig {

    /**
     * Plain status value read and written by other classes; nothing in this class interprets it.
     */
    int state = 0;
    protected int rotation = 0;

    StreamManager listener;

    CameraStream source;
    int flags;

    FFEnc encoder;
    MediaClock muxer;
    String outputDir;

    public final int getState() {
        return state;
    }

    public final void setState(int status) {
        this.state = status;
    }

    public final String getOutputDir() {
        return outputDir;
    }

    public final int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public final MediaClock getMuxer() {
        return muxer;
    }

    public final int getSourceFlags() {
        return flags;
    }

    /**
     * The low two bits of flags hold the source type, and the other bits are kept. For
     * example, 0b1101 with type 2 becomes 0b1110. A type above 3 would set higher bits too.
     */
    public final void setSource(CameraStream source) {
        this.source = source;
        // Binds the source back to this recorder, so each side holds a reference to the other.
        source.attachHost(this);
        int t = source.getType();
        flags = flags & ~3;
        flags = flags | t;
    }

    public final int getSourceType() {
        return flags & 3;
    }

    public String getLabel() {
        return null;
    }

    public final StreamManager getListener() {
        return listener;
    }

    public void setListener(StreamManager streamManager) {
        listener = streamManager;
    }

    /**
     * Both muxer and source must already be set; muxer stays null until a subclass creates it, as
     * RecordingSession.startRecording does.
     */
    public void setPaused(boolean paused) {
        if (paused)
            muxer.pause();
        else
            muxer.resume();

        source.setSuspended(paused);
    }

    public final FFEnc getEncoder() {
        return encoder;
    }

    public abstract void start();
}
