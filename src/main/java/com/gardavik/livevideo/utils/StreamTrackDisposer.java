/*
 * Runnable that disposes the first video track of a stream.
 */
package com.gardavik.livevideo.utils;

import org.webrtc.MediaStream;

final class StreamTrackDisposer implements Runnable {
    final PeerObserver owner;
    final MediaStream stream;

    StreamTrackDisposer(PeerObserver owner_, MediaStream stream_) {
        owner = owner_;
        stream = stream_;
    }

    @Override
    public final void run() {
        // The stream must hold at least one video track, or get(0) throws.
        stream.videoTracks.get(0).dispose();
    }
}
