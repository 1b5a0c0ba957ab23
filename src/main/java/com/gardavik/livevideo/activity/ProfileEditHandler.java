/*
 * Handles messages for ProfileEdit and ignores all of them once the activity is finishing. Message
 * 21 shows the first portrait drawable and starts a PhotoUploadThread. Message 22 shows the
 * portrait, decoding the bundled default image if none is loaded. Messages 23 and 24 are the
 * upload results that PhotoUploadThread sends back, and each shows a toast.
 */
package com.gardavik.livevideo.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.gardavik.image.BitmapUtils;
import com.gardavik.livevideo.R;


import org.apache.http.ParseException;

final class ProfileEditHandler extends Handler {

	final ProfileEdit activity;
	
	ProfileEditHandler(ProfileEdit activity) {
		this.activity = activity;
	}

    @Override 
    public final void handleMessage(Message msg)
	{
    	if (activity.isFinishing()) {
    		Log.e("ProfileEdit","tab activity is finished, return");
    	} else {
    		switch (msg.what)
    		{
    			case 21:
    				try {
	    					// The upload thread starts even when the first drawable is null; only
	    					// the preview update depends on it.
	    					if (ProfileEdit.portraitDrawables.get(0) != null) {
	    						activity.portraitBitmap = ((BitmapDrawable)ProfileEdit.portraitDrawables.get(0)).getBitmap();
	    						activity.portraitView.setImageBitmap(activity.portraitBitmap);
	    					}
	    					
	    					//start thread to upload the image file
	    					PhotoUploadThread thread = new PhotoUploadThread(activity);	    					
			                thread.start();
		    					
    				} catch (ParseException e) {
    					e.printStackTrace();
    					break;
    				}
    				break;
    			case 22:
    				// A portrait already in memory is kept, so the default image is decoded only
    				// while no bitmap exists.
    				if (activity.portraitBitmap == null) { //load from local
						activity.portraitBitmap = BitmapUtils.decodeRawResource(activity.getResources(), R.drawable.default_portrait);
    				}
    				
    				activity.portraitView.setImageBitmap(activity.portraitBitmap);
    				break;
    				
    			case 23:
    				Toast.makeText(activity, activity.getString(R.string.upload_photo_success),Toast.LENGTH_SHORT).show();
                    break;
                    
    			case 24:
    				Toast.makeText(activity, activity.getString(R.string.upload_photo_failed),Toast.LENGTH_SHORT).show();
    				break;
    				
    			default:
    				break;
    		}
		    	// Reached for every message, including unknown codes, as long as the activity
		    	// isn't finishing.
		    	super.handleMessage(msg);
		}
	}
}
