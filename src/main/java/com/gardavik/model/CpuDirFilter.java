package com.gardavik.model;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the per-core CPU devices (cpu0, cpu1, ...) under /sys/devices/system/cpu.
 */
final class CpuDirFilter implements FileFilter {
	final VideoEncoderConfig config;

	CpuDirFilter(VideoEncoderConfig config) {
		this.config = config;
	}

	@Override
	public final boolean accept(File file) {
		return Pattern.matches("cpu[0-9]+", file.getName());
	}
}
