/*
 * Event queued by RendererCallbacks.setSize; when the view runs it, it passes the new width and
 * height for its endpoint to VideoStreamsView.setSize.
 */
package com.gardavik.livevideo.utils;

final class SizeChangeRunnable implements Runnable {
    final RendererCallbacks owner;
    final int width;
    final int height;

    SizeChangeRunnable(RendererCallbacks owner_, int width_, int height_) {
        owner = owner_;
        width = width_;
        height = height_;
    }

    @Override
    public final void run() {
        owner.view.setSize(owner.endpoint, width, height);
    }
}
