/*
 * Refreshes the statistics overlay every 2 seconds while parametersVisible is set. It measures
 * frame rate and upload rate from the broadcast session and CPU load from readCpuTimes. Each run
 * computes rates against the counters and time saved by the previous run, and folds positive
 * frame-rate samples into window averages. While status is 1 it writes current and average values
 * into parametersTextView; while status is 0 or 2 it writes "none" placeholders.
 */
package com.gardavik.livevideo.activity;

import android.content.res.Configuration;

import com.gardavik.livevideo.R;
import com.gardavik.model.CpuUsage;
import com.gardavik.model.VideoEncoderConfig;

import java.util.Calendar;

final class StatsUpdateRunnable implements Runnable {
	final DirectBroadcastActivity activity;

	StatsUpdateRunnable(DirectBroadcastActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		if (DirectBroadcastActivity.parametersVisible) {
			activity.optionsHandler.postDelayed(this, 2000); // update stats every 2
													// seconds

			double curFrameRate = 0;
			long curBitRate = 0;
			long curTime = Calendar.getInstance().getTimeInMillis();

			if (activity.broadcastSession != null) {
				CpuUsage cpuUsage = activity.broadcastSession.getUploadStats();
				activity.frameCounter = cpuUsage.getSampleIndex();
				// Frames since the last run divided by elapsed milliseconds, times 1000: 50 new
				// frames over 2000 ms gives 25 fps.
				curFrameRate = (activity.frameCounter - DirectBroadcastActivity.lastFrameCount) * 1000.0
						/ (1.0 * (curTime - DirectBroadcastActivity.parametersShownTime));
				// The session's getCpuLoad value is divided by 128 to get the figure shown with
				// the kbps label; 256000 gives 2000.
				curBitRate = (long) (cpuUsage.getCpuLoad() / 128.0);
			}

			// Runs with no new frames, or with no session, add nothing to the averages.
			if (curFrameRate > 0) {
				activity.statsSampleCount++;
				activity.frameRateSum += curFrameRate;
				activity.bitRateSum += curBitRate;
				// The averages are computed only when the count equals statsSampleWindow exactly.
				// The refresh calls below reset the count and sums, so the averages are recomputed
				// for every window.
				if (activity.statsSampleCount == DirectBroadcastActivity.statsSampleWindow) { // average over
																	// the sample window
					activity.averageFrameRate = activity.frameRateSum / DirectBroadcastActivity.statsSampleWindow;
					// With a window of 5 and frame-rate samples summing to 125, the average is 25;
					// the bit-rate average divides its own sum by the same window.
					activity.averageBitRate = activity.bitRateSum / DirectBroadcastActivity.statsSampleWindow;

					activity.refreshFrameRate();
					activity.refreshBitrate();
					activity.refreshCpu();
				}
			}
			// Cpu usage = busy time delta * 100 / total time delta
			int[] curCpu = VideoEncoderConfig.readCpuTimes();
			String cpuStr = null;
			int total = curCpu[0] - activity.pairValues[0];
			if (total > 0) {
				int part = curCpu[1] - activity.pairValues[1];
				cpuStr = (part * 100 / total) + "%";
				// The baseline is replaced only when the total delta is positive; otherwise cpuStr
				// stays null and the next run measures from the older baseline. A total delta of
				// 400 and a busy delta of 100 give "25%".
				activity.pairValues = curCpu;
			}
			if (activity.status == 1) {
				StringBuilder statsString = new StringBuilder();
				// Landscape puts each label and value on their own lines; portrait fits all three
				// on one line separated by spaces.
				if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					statsString
							.append(activity.getString(R.string.frame_rate))
							.append(":\n")
							.append((int) curFrameRate)
							.append("/")
							.append((int) activity.averageFrameRate)
							.append("\n\n");
					statsString
							.append(
									activity.getString(R.string.upload_bit_rate))
							.append(":\n")
							.append(curBitRate)
							.append("/")
							.append(activity.averageBitRate).append("\n").append(
									"kbps\n\n");
					statsString.append(activity.getString(R.string.cpu_ratio))
							.append(":\n").append(cpuStr);
				} else {
					statsString
							.append(activity.getString(R.string.frame_rate))
							.append(": ")
							.append((int) curFrameRate)
							.append("/")
							.append((int) activity.averageFrameRate).append("  ");
					statsString
							.append(
									activity.getString(R.string.upload_bit_rate))
							.append(": ")
							.append(curBitRate)
							.append("/")
							.append(activity.averageBitRate).append(" kbps  ");
					statsString.append(activity.getString(R.string.cpu_ratio))
							.append(": ").append(cpuStr);
				}
				activity.parametersTextView.setText(statsString);
			} else if (activity.status == 0
					|| activity.status == 2) {
				if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					activity.parametersTextView.setText(activity
							.getString(R.string.frame_rate)
							+ ":\n"
							+ activity.getString(R.string.none)
							+ "\n\n"
							+ activity
									.getString(R.string.upload_bit_rate)
							+ ":\n"
							+ activity.getString(R.string.none)
							+ "\n\n"
							+ activity.getString(R.string.cpu_ratio)
							+ ":\n"
							+ activity.getString(R.string.none));
				} else {
					activity.parametersTextView.setText(activity
							.getString(R.string.frame_rate)
							+ ": "
							+ activity.getString(R.string.none)
							+ "  "
							+ activity
									.getString(R.string.upload_bit_rate)
							+ ": "
							+ activity.getString(R.string.none)
							+ "  "
							+ activity.getString(R.string.cpu_ratio)
							+ ": " + activity.getString(R.string.none));

				}
			}
			// Saving the counters and time at the end makes the next run's deltas cover exactly
			// the interval since this run.
			DirectBroadcastActivity.lastFrameCount = activity.frameCounter;
			DirectBroadcastActivity.lastByteCount = DirectBroadcastActivity.byteCount;
			DirectBroadcastActivity.parametersShownTime = curTime;
		}
	}
}
