/*
 * Adapts WebRTC renderer callbacks to VideoStreamsView for one endpoint. Size changes are queued
 * as SizeChangeRunnable events and frames are queued directly, both tagged with the endpoint so
 * local and remote video stay apart.
 */
package com.gardavik.livevideo.utils;

import com.gardavik.livevideo.view.VideoStreamsView;
import com.gardavik.livevideo.view.VideoStreamsView.Endpoint;

import org.webrtc.VideoRenderer.Callbacks;
import org.webrtc.VideoRenderer.I420Frame;

final class RendererCallbacks implements Callbacks {
    final CallSession owner;
    final VideoStreamsView view;
    final Endpoint endpoint;

    public RendererCallbacks(CallSession owner_, VideoStreamsView view_, Endpoint endpoint_) {
        owner = owner_;
        view = view_;
        endpoint = endpoint_;
    }

    @Override
    public final void setSize(int width, int height) {
        // The size change goes through the view's event queue rather than being applied on the
        // caller's thread.
        view.queueEvent(new SizeChangeRunnable(this, width, height));
    }

    @Override
    public final void renderFrame(I420Frame frame) {
        view.queueFrame(endpoint, frame);
    }
}
