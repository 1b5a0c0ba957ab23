/*
 * Handler that applies background results to MP4EditActivity on the UI thread, holding the
 * activity only weakly and dropping messages once it is gone or finishing. Message 128 steps the
 * progress dialog by one. Message 127 carries a Properties whose URL names a finished video to
 * load into the editor. Message 126 shows an SD card error toast, and 129 waits for surfaceLayout
 * to have a nonzero width, then records its size, cancels the timer and clicks the media switch.
 */
package com.gardavik.livevideo.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.gardavik.livevideo.R;

import java.lang.ref.WeakReference;
import java.util.Properties;

/**
 * UI处理
 *
 */
final class EditActivityHandler extends Handler
{

	/**
	 * Weak so that a queued message does not hold the activity in memory.
	 */
	private final WeakReference activityRef;

	@SuppressWarnings("unchecked")
	public EditActivityHandler(MP4EditActivity mp4editactivity)
	{
		activityRef = new WeakReference(mp4editactivity);
	}

	public final void handleMessage(Message message)
	{
		MP4EditActivity mp4editactivity = (MP4EditActivity)activityRef.get();
		if (mp4editactivity != null)
            if (mp4editactivity.isFinishing())
                Log.e("MP4EditActivity", "tab activity is finished, return");
            else
                switch (message.what)
                {
                case 128:
                    mp4editactivity.progressDialog.incrementProgressBy(1);
                    break;
                case 127:
                    Properties properties = (Properties)message.obj;
                    Toast.makeText(mp4editactivity, mp4editactivity.getString(R.string.video_cut_success), Toast.LENGTH_SHORT).show();
                    mp4editactivity.pendingSeek = true;
                    MP4EditActivity.resetPosition(mp4editactivity);
                    if (mp4editactivity.progressDialog != null)
                        mp4editactivity.progressDialog.dismiss();
                    mp4editactivity.releasePlayer();
                    // The new cardItem comes from the URL property; if its video length does not
                    // parse, durationSeconds keeps its earlier value and the editor is still
                    // rebuilt with it.
                    mp4editactivity.cardItem = MP4EditActivity.loadCardItem(properties.getProperty("URL"));
                    try
                    {
                        // Lengths are parsed as float and truncated, so "12.8" gives 12.
                        mp4editactivity.durationSeconds = (int)Float.parseFloat(mp4editactivity.cardItem.getVideoLength());
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    mp4editactivity.setupEditor(mp4editactivity.durationSeconds, mp4editactivity.cardItem.getTitle());
                    mp4editactivity.mediaSwitch.performClick();
                    break;
                case 126:
                    Toast.makeText(mp4editactivity, mp4editactivity.getString(R.string.open_sdcard_error), Toast.LENGTH_SHORT).show();
                    break;
                case 129:
                    // A zero width means the layout is not measured yet; the message is then
                    // ignored and the timer is left running.
                    if (mp4editactivity.surfaceLayout.getWidth() != 0)
                    {
                        mp4editactivity.timer.cancel();
                        mp4editactivity.windowWidth = mp4editactivity.surfaceLayout.getWidth();
                        mp4editactivity.windowHeight = mp4editactivity.surfaceLayout.getHeight();
                        mp4editactivity.mediaSwitch.performClick();
                    }
                    break;
                default:
                    break;
                }
	}
}
