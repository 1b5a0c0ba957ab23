/*
 * Recorder with no encoder: start only starts the source, and every frame stored by setFrameData
 * is announced to the listener at once.
 */
package com.gardavik.live;

public final class FrameRecorder extends BaseRecorder {

    byte[] frameData;

    @Override
    public final void start() {
        source.start();
    }

    public final byte[] getFrameData() {
        return frameData;
    }

    public final void setFrameData(byte[] frameData) {
        this.frameData = frameData;
        listener.notifyRequest(this);
    }
}
