/*
 * Call type; SdpNegotiator writes voice for MODE_VOICE and video otherwise into the SDP message.
 */
package com.gardavik.livevideo.utils;

public enum CallMode {
	MODE_VOICE,
	MODE_VIDEO;
}
