/*
 * Pairs a frame's bytes with the clock time when it was queued.
 */
package com.gardavik.codec;

/**
 * 原始数据
 */
final class RawFrame {
	public byte[] data;
	public long timestamp;

	public RawFrame(byte[] data, long timestamp) {
		this.data = data;
		this.timestamp = timestamp;
	}
}
