/*
 * Callback interface whose single method hands the implementer a LiveAckSender.
 */
package com.gardavik.live;

public interface AckListener {
    void onLiveAck(LiveAckSender sender);
}
