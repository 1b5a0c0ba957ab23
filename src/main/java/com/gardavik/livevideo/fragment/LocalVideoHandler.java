/*
 * Handles messages for the local video fragment and ignores all of them once the fragment is
 * detached. Only what == 1 is acted on. It copies a card image path, and a card number when one is
 * given, into the Properties of the video at the given position. The adapter reads those
 * properties on the next bind, which sets the row's label and what a tap on the cover opens.
 */
package com.gardavik.livevideo.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

final class LocalVideoHandler extends Handler {
	
	final LocalVideoFragment owner;
	
	LocalVideoHandler(LocalVideoFragment fragment){
		owner = fragment;
	}

        @Override
        public final void handleMessage(Message msg) {
        	if (owner.isDetached()){
        		Log.e("LocalVideoFragment", "the fragment is detached, return");
        		return;
        	}
            switch (msg.what) {
                case 1:
                    // store the card image path (and card number) of a list item

                    @SuppressWarnings("unchecked")
                    HashMap<String, Object> dataMap = (HashMap<String, Object>) msg.obj;
                    // The map must hold an Integer under pos and a String under imagePath. If
                    // either key is missing, the position is at or past the list size, or the path
                    // is empty, nothing changes.
                    if (dataMap.containsKey("pos") && dataMap.containsKey("imagePath")) {
                        int position = (Integer) dataMap.get("pos");
                        String imagePath = (String) dataMap.get("imagePath");
                        if (position < owner.localVideos.size() && !TextUtils.isEmpty(imagePath)) {
                            owner.localVideos.get(position).setProperty(
                                    "cardImagePath", imagePath);
                            // cardNum is optional; without it only the image path is updated.
                            if (dataMap.containsKey("cardNum")) {
                                owner.localVideos.get(position).setProperty(
                                        "cardNum",
                                        (String) dataMap.get("cardNum"));
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

}
