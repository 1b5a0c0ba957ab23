// Stand-in for the WebRTC Java API (old libjingle org.webrtc), with no media engine: it keeps
// state, writes SDP text and host candidates, and feeds renderers synthetic frames. Nothing is
// captured, encoded or sent. Only the members this app calls are here.
/**
 * Stand-in for the WebRTC Java API with no media engine. {@link org.webrtc.PeerConnectionFactory}
 * keeps the peer connections, streams and tracks as state; {@link org.webrtc.PeerConnection}
 * writes offer and answer SDP from the tracks it holds, reports host candidates on 127.0.0.1,
 * reports the streams of a remote description through onAddStream, and gives stats; a
 * {@link org.webrtc.VideoSource} sends setSize and synthetic I420 frames to the renderers of its
 * tracks. Observer callbacks run on a signalling thread of the factory, so callers post to their
 * own handlers. What a real engine would capture, render or transmit is not rebuilt.
 */
package org.webrtc;
