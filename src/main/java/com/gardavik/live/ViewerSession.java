/*
 * BroadcastStream variant with call type VA and stream kind 2. It sends an accepted
 * acknowledgement before starting and finishes recording once all participants are removed.
 */
package com.gardavik.live;

public final class ViewerSession extends BroadcastStream {

    LiveAckSender ackSender;

    @Override
    final StreamStatus startStream() {
        // ackSender must be set before this runs; the POST runs on the calling thread.
        ackSender.sendLiveAck(true);

        return super.startStream();
    }

    @Override
    final String getCallType() {
        return "VA";
    }

    @Override
    public final int getStreamKind() {
        return 2;
    }

    public final void setAckSender(LiveAckSender ackSender) {
        this.ackSender = ackSender;
    }

    @Override
    final void onAllParticipantsRemoved() {
        finishRecording();
    }
}
