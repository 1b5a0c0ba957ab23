/*
 * Handler that, on any message, moves the editor's blessViewPager to page 1. It holds the activity
 * through a WeakReference and does nothing once the activity is collected or finishing.
 */
package com.gardavik.livevideo.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * 切换界面Handler
 *
 */
final class SwitchTabHandler extends Handler
{

	/**
	 * Weak so that a queued message does not keep the activity from being collected.
	 */
	private final WeakReference activityRef;

	@SuppressWarnings("unchecked")
	public SwitchTabHandler(MP4EditActivity mp4editactivity)
	{
		activityRef = new WeakReference(mp4editactivity);
	}

	public final void handleMessage(Message message)
	{
		MP4EditActivity mp4editactivity = (MP4EditActivity)activityRef.get();
		if(mp4editactivity != null)
			if(mp4editactivity.isFinishing())
				Log.e("MP4EditActivity", "tab activity is finished, return");
			else
				mp4editactivity.blessViewPager.setCurrentItem(1);
	}
}
