/*
 * Runnable that, while MainActivity.statsEnabled is set, reposts itself every two seconds and
 * refreshes statsText with a frame rate, a rate value and CPU usage. The frame rate comes from how
 * far the recorder's sample index moved since the last tick. Running averages are taken over
 * MainActivity.statsSampleCount positive samples. CPU usage comes from the change in two counters
 * from VideoEncoderConfig.readCpuTimes. The per-tick baselines are static fields on MainActivity,
 * shared by every instance.
 */
package com.gardavik.livevideo.activity;

import android.content.res.Configuration;

import com.gardavik.livevideo.R;
import com.gardavik.model.CpuUsage;
import com.gardavik.model.VideoEncoderConfig;

import java.util.Calendar;

final class StatsUpdater
    implements Runnable
{
	   StatsUpdater(MainActivity mainactivity)
	    {
	        mainActivity = mainactivity;
	    }

    public final void run()
    {
        if (!MainActivity.statsEnabled)
            return;
        // Posting before the work keeps the two-second cadence going even if a later step throws.
        mainActivity.statsHandler.postDelayed(this, 2000L);
        long l = Calendar.getInstance().getTimeInMillis();
        double d;
        long l1;
        if (mainActivity.recorder != null)
        {
            CpuUsage cpuusage = mainActivity.recorder.getUploadStats();
            mainActivity.frameCount = cpuusage.getSampleIndex();
            // Samples per second from the index change and the elapsed milliseconds: 50 new
            // samples over 2000 ms gives 25.0.
            d = ((mainActivity.frameCount - MainActivity.lastFrameCount) * 1000D) / ((l - MainActivity.lastStatsTime) * 1.0D);
            // The second figure is the recorder's getCpuLoad divided by 128 and truncated; it is
            // displayed under the upload bit rate label in kbps.
            l1 = (long)(cpuusage.getCpuLoad() / 128D);
        } else
        {
            d = 0.0D;
            l1 = 0L;
        }
        // Only ticks with a positive frame rate feed the sums. Once sampleCount reaches
        // statsSampleCount, the averages are replaced and the sums and count are reset through
        // MainActivity's static helpers.
        if (d > 0.0D)
        {
            mainActivity.sampleCount++;
            mainActivity.frameRateSum += d;
            mainActivity.bitRateSum += l1;
            if (mainActivity.sampleCount == MainActivity.statsSampleCount)
            {
                // With statsSampleCount 5 and rates summing to 120, averageFrameRate becomes 24.
                mainActivity.averageFrameRate = mainActivity.frameRateSum / MainActivity.statsSampleCount;
                mainActivity.averageBitRate = mainActivity.bitRateSum / MainActivity.statsSampleCount;
                MainActivity.resetSampleCount(mainActivity);
                MainActivity.resetFrameRateSum(mainActivity);
                MainActivity.resetBitRateSum(mainActivity);
            }
        }
        String s = null;
        int ai[] = VideoEncoderConfig.readCpuTimes();
        // The percent is the change in ai[1] over the change in ai[0], in integer math: 40 over
        // 200 gives 20%. With no advance in ai[0], the baseline is kept and s stays null.
        if (ai[0] - mainActivity.lastCpuTimes[0] > 0)
        {
            int k = (ai[1] - mainActivity.lastCpuTimes[1]) * 100 / (ai[0] - mainActivity.lastCpuTimes[0]);
            s = (new StringBuilder()).append(k).append("%").toString();
            mainActivity.lastCpuTimes = ai;
        }
        if (mainActivity.recordState == 1)
        {
            StringBuilder stringbuilder = new StringBuilder();
            // Landscape puts each label and value on separate lines; portrait puts all three on
            // one line.
            if (mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                stringbuilder.append(mainActivity.getString(R.string.frame_rate)).append(":\n").append((int)d).append("/").append((int)mainActivity.averageFrameRate).append("\n\n");
                stringbuilder.append(mainActivity.getString(R.string.upload_bit_rate)).append(":\n").append(l1).append("/").append(mainActivity.averageBitRate).append("\nkbps\n\n");
                stringbuilder.append(mainActivity.getString(R.string.cpu_ratio)).append(":\n").append(s);
            } else
            {
                stringbuilder.append(mainActivity.getString(R.string.frame_rate)).append(": ").append((int)d).append("/").append((int)mainActivity.averageFrameRate).append("  ");
                stringbuilder.append(mainActivity.getString(R.string.upload_bit_rate)).append(": ").append(l1).append("/").append(mainActivity.averageBitRate).append(" kbps  ");
                stringbuilder.append(mainActivity.getString(R.string.cpu_ratio)).append(": ").append(s);
            }
            mainActivity.statsText.setText(stringbuilder);
        } else
        if (mainActivity.recordState == 0 || mainActivity.recordState == 2)
            if (mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                mainActivity.statsText.setText((new StringBuilder()).append(mainActivity.getString(R.string.frame_rate)).append(":\n").append(mainActivity.getString(R.string.none)).append("\n\n").append(mainActivity.getString(R.string.upload_bit_rate)).append(":\n").append(mainActivity.getString(R.string.none)).append("\n\n").append(mainActivity.getString(R.string.cpu_ratio)).append(":\n").append(mainActivity.getString(R.string.none)).toString());
            } else
            {
                mainActivity.statsText.setText((new StringBuilder()).append(mainActivity.getString(R.string.frame_rate)).append(": ").append(mainActivity.getString(R.string.none)).append("  ").append(mainActivity.getString(R.string.upload_bit_rate)).append(": ").append(mainActivity.getString(R.string.none)).append("  ").append(mainActivity.getString(R.string.cpu_ratio)).append(": ").append(mainActivity.getString(R.string.none)).toString());
            }
        // Saved as the baselines that the next tick measures against.
        MainActivity.lastFrameCount = mainActivity.frameCount;
        MainActivity.lastCounterValue = MainActivity.counterValue;
        MainActivity.lastStatsTime = l;
    }
    
    final MainActivity mainActivity;
    
}
