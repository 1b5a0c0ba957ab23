/*
 * Runnable that attaches a renderer to an incoming remote stream, drawing its video onto the
 * session's VideoStreamsView as the REMOTE endpoint.
 */
package com.gardavik.livevideo.utils;

import android.util.Log;

import com.gardavik.livevideo.view.VideoStreamsView;

import org.webrtc.MediaStream;
import org.webrtc.VideoRenderer;

final class RemoteStreamHandler implements Runnable {
    final PeerObserver owner;
    final MediaStream stream;

    RemoteStreamHandler(PeerObserver owner_, MediaStream stream_) {
        owner = owner_;
        stream = stream_;
    }

    @Override
    public final void run() {
        // A stream with more than one audio or video track is only logged. With exactly one video
        // track a renderer is added, and an audio-only stream gets nothing.
        if(stream.audioTracks.size() > 1 || stream.videoTracks.size() > 1) {
            Log.e("TalkUtil", (new StringBuilder()).append("Weird-looking stream: ").append(stream).toString());
        } else if(stream.videoTracks.size() == 1) {
            stream.videoTracks.get(0).addRenderer(new VideoRenderer(new RendererCallbacks(owner.session, owner.session.videoView, VideoStreamsView.Endpoint.REMOTE)));
        }
    }
}
