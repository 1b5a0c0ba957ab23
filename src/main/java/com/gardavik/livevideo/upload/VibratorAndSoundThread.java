/*
 * Plays a repeating call alert on its own thread: each pass may vibrate, then plays one sound from
 * GlobalConfig.soundPool chosen by content and waits four seconds. The loop ends when stopAlert
 * clears running or the repeat count runs out. A ringing alert whose count ran out posts a
 * what=100 timeout message to the handler.
 */
package com.gardavik.livevideo.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;

import com.gardavik.livevideo.GlobalConfig;

public final class VibratorAndSoundThread extends Thread {
	Context context;
	boolean vibrateEnabled;
	boolean soundEnabled;
	String content;

	Vibrator vibrator;
	/**
	 * Counts down once per pass, so a start of N gives N+1 passes, e.g. 2 plays three times and
	 * ends at -1.
	 */
	int remainingRepeats;
	volatile boolean running = true;
	/**
	 * Volatile so that stopAlert, called on another thread, sees the id from the latest play call.
	 */
	volatile int streamId;
	Handler handler;

	public VibratorAndSoundThread(Context context, boolean isVibrate, String content, int remainingRepeats, Handler handler) {
	  this.context = context;
	  this.vibrateEnabled = isVibrate;
	  this.soundEnabled = true;
	  this.content = content;
	  this.remainingRepeats = remainingRepeats;
	  this.handler = handler;
	}

	public final void run() {
		while(running)
		{
			if(remainingRepeats < 0) break;
			remainingRepeats --;

			if(this.vibrateEnabled)
			{
			    vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			    if(this.content != null && this.content.equals("pickup"))
			    {
			        // Pattern of 0 ms off then 300 ms on; repeat index -1 plays it once.
			        long [] pattern = {0, 300};   // OFF/ON
			        vibrator.vibrate(pattern, -1);		    	
			    }else
			    {
			        long [] pattern = {0, 2000};   // OFF/ON
			        vibrator.vibrate(pattern, -1);
			    }
			}
			
			if(this.soundEnabled)
			{
				if(this.content == null)
				{
					Log.e("VibratorAndSoundThread", "content is null");
					return;
				}
			    if(this.content.equals("incomingcall"))
		    	{
		    		// Volume 0.99 on both channels, priority 0, no loop, normal rate; content
		    		// values other than these four play nothing.
		    		streamId = GlobalConfig.soundPool.play(GlobalConfig.soundIds.get(1).intValue(), 0.99f, 0.99f, 0, 0, 1.0f);	
		    	}else if(this.content.equals("pickup"))
	    		{
	    			streamId = GlobalConfig.soundPool.play(GlobalConfig.soundIds.get(2).intValue(), 0.99f, 0.99f, 0, 0, 1.0f);		
		    	}else if(this.content.equals("ringbacktone"))
	    		{
	    			streamId = GlobalConfig.soundPool.play(GlobalConfig.soundIds.get(3).intValue(), 0.99f, 0.99f, 0, 0, 1.0f);		
		    	}else if(this.content.equals("handup"))
	    		{
	    			streamId = GlobalConfig.soundPool.play(GlobalConfig.soundIds.get(4).intValue(), 0.99f, 0.99f, 0, 0, 1.0f);		
		    	}
			}
			
			// An interrupt only cuts the wait short; the loop then checks running again.
			try {
				sleep(4000);
			} catch (Exception e) {
				
			}
		}
		// Requires the countdown to have reached -1, which happens on the last pass.
		if((content.equals("ringbacktone") || content.equals("incomingcall")) && remainingRepeats == -1)
		{
			Message message = Message.obtain();
		    message.what = 100;
		    if(content.equals("ringbacktone"))
		    {
		    	message.obj = "ringbacktone_timeout";
		    }else if(content.equals("incomingcall"))
		    {
		    	message.obj = "incomingcall_timeout";
		    }
		    if(handler != null)handler.sendMessage(message);
		}
	}

	public final void stopAlert() {
		running = false;
		if(vibrator != null)vibrator.cancel();
		// Stops the sound that run played last; an id of 0 (nothing played) stops nothing.
		GlobalConfig.soundPool.stop(streamId);
	}
}
