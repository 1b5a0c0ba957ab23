/*
 * Listener for a stream's lifecycle: finishing, a recorder being attached or failing, StreamStatus
 * changes and info messages.
 */
package com.gardavik.live;

public interface StreamCallback {
    void onFinished();

    void onRecorderAttached(BaseRecorder recorder);

    void onRecorderError(BaseRecorder recorder, String error);

    void onStatusChanged(StreamStatus status);

    void onInfo(String msg, String detail);
}
