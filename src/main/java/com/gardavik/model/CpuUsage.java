/*
 * Holds one CPU sample: a load figure, system-wide and process CPU times, and the sample's index.
 */
package com.gardavik.model;

public final class CpuUsage {
	double cpuLoad;
	int cpuTotalTime;
	int processTime;
	int sampleIndex;

	public final int getSampleIndex() {
		return sampleIndex;
	}

	public final void setSampleIndex(int sampleIndex) {
		this.sampleIndex = sampleIndex;
	}
	

	public final double getCpuLoad() {
		return cpuLoad;
	}

	public final void setCpuLoad(double cpuLoad) {
		this.cpuLoad = cpuLoad;
	}

	/**
	 * Expects the array from VideoEncoderConfig.readCpuTimes: index 0 is the system total and
	 * index 1 the process time; an array shorter than two throws.
	 */
	public final void setCpuTimes(int[] times) {
		this.cpuTotalTime = times[0];
		this.processTime = times[1];

	}

}
