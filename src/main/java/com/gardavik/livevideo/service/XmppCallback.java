/*
 * Dispatches incoming XMPP messages by their "type" property. A "liveVideo" message that
 * XmppService.handleIncomingMessage does not take is turned into a LiveAckSender packet from its
 * properties, delay stamp and JSON videoValue, and is handed to StreamManager with its calltype.
 * For "liveAck" and "channelStop" messages, the user name (and the response, for liveAck) is
 * forwarded to StreamManager, and a stop also refreshes the player screen. Messages with no type
 * or any other type are ignored.
 */
package com.gardavik.livevideo.service;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.gardavik.image.DateFormatter;
import com.gardavik.image.StreamManager;
import com.gardavik.live.LiveAckSender;
import com.gardavik.livevideo.activity.Vtc365PlayerActivity;

import org.json.JSONObject;

final class XmppCallback extends Handler {
	
	@Override
	public final void handleMessage(Message paramMessage) {
	    // msg.obj must be a Smack Message; any other object makes this cast throw.
	    Object localObject = (org.jivesoftware.smack.packet.Message)paramMessage.obj;
	    String str1 = (String)((org.jivesoftware.smack.packet.Message)localObject).getProperty("type");
	    if (str1 == null) {
	      return;
	    }
	    
	    if (str1.equals("liveVideo")) {
	      if (!XmppService.handleIncomingMessage((org.jivesoftware.smack.packet.Message)localObject)) {
	        LiveAckSender packet =new LiveAckSender();
	        packet.setUserName((String)((org.jivesoftware.smack.packet.Message)localObject).getProperty("user_name"));
	        packet.setUserId((String)((org.jivesoftware.smack.packet.Message)localObject).getProperty("user_id"));
	        
	        org.jivesoftware.smackx.packet.DelayInformation timestamp =(org.jivesoftware.smackx.packet.DelayInformation)((org.jivesoftware.smack.packet.Message)localObject).getExtension("delay", "urn:xmpp:delay");
	        // With no delay stamp, the time comes from DateFormatter using the pattern yyyy-MM-dd
	        // HH:mm. Otherwise it comes from the stamp's epoch milliseconds.
	        if ((timestamp == null) || (timestamp.getStamp() == null)) {
				packet.setTime(DateFormatter.formatWithPattern("yyyy-MM-dd HH:mm"));
	        } else {
				packet.setTime(DateFormatter.formatDuration(timestamp.getStamp().getTime()));
	        }
	        
	        String callType =(String)((org.jivesoftware.smack.packet.Message)localObject).getProperty("calltype");
	        String originalString =(String)((org.jivesoftware.smack.packet.Message)localObject).getProperty("videoValue");
	        
	        int contentId;
	        // Bad JSON or a missing rtspURL, content or URL key is caught here, and the message is
	        // dropped without reaching StreamManager.
	        try {
		        JSONObject jsonObject = new JSONObject(originalString);
		        packet.setRtspUrl(jsonObject.getString("rtspURL"));
		        
		        contentId = jsonObject.getInt("content");
		        packet.setUrl(jsonObject.getString("URL"));
		        
		        packet.setState2(contentId);
	        } catch (Exception e) {
	        	e.printStackTrace();
	        	return;
	        }
	        
	        // A content of 0 or a missing calltype ends handling here, so StreamManager only
	        // receives packets that have both set.
	        if (contentId == 0) {
	          Log.e("XmppTool", "content is 0");
	          return;
	        }
	        
	        if (callType == null) {
	          Log.e("XmppTool", "callType is null");
	          return;
	        }
	        
	        StreamManager.getInstance().handlePacket(packet, callType);
	      }
	    } else if (str1.equals("liveAck")) {
	      String str3 = (String)((org.jivesoftware.smack.packet.Message)localObject).getProperty("user_name");
	      String str4 = (String)((org.jivesoftware.smack.packet.Message)localObject).getProperty("response");
	      StreamManager.getInstance().handleChannelEvent(str3, str4);
	      
	    } else if (str1.equals("channelStop")) {
	      String str2 = (String)((org.jivesoftware.smack.packet.Message)localObject).getProperty("user_name");
	      StreamManager.getInstance().handleChannelStop(str2);
	      Vtc365PlayerActivity.sendRefresh();
	      
	    }
	}
}
