/*
 * Call side: MODEL_ORIG takes SdpNegotiator's offering branch, and any other value takes its
 * answering branch.
 */
package com.gardavik.livevideo.utils;

public enum ConnectionModel {
	MODEL_ORIG,
	MODEL_TERM;
}
