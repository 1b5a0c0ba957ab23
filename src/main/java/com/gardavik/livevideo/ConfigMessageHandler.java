package com.gardavik.livevideo;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.gardavik.livevideo.activity.MainActivity;
import com.gardavik.livevideo.fragment.FriendListFragment;
import com.gardavik.livevideo.service.NoticeMessageService;

import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.RosterEntry;

/**
 * Dispatches on msg.what: 1 handles unread chat, 4 shows a toast, 5 handles sendHandlerMessage
 * notifications, 6 handles a login conflict. Other values are ignored.
 */
final class ConfigMessageHandler extends Handler {

	public final void handleMessage(Message msg) {
		switch(msg.what) {
		case 1:
			ActivityManager am = (ActivityManager) GlobalConfig.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
			// Asks only for the topmost task; at most one entry is returned.
			List<ActivityManager.RunningTaskInfo>ar = am.getRunningTasks(1);
			ActivityManager.RunningTaskInfo ai = ar.get(0);
			ComponentName componentName = ai.topActivity;
			if(componentName != null){
				// During a call only the friend list is refreshed, and no notification is shown.
				if(GlobalConfig.inCall){
					FriendListFragment.sendUiMessage(2);
					break;
				}
				
				if(componentName.getShortClassName().equals(".activity.MainActivity")){
					Message notifyIntentMsg = Message.obtain();
					notifyIntentMsg.what = 15;
					notifyIntentMsg.obj = msg.obj;
					if(MainActivity.handler != null){
						MainActivity.handler.sendMessage(notifyIntentMsg);	
					}
					
				} else if(componentName.getShortClassName().equals(".meta.videoPlayerActivity")){
					// no notification while the video player is on top
				} else {
					// An arg1 of 1 suppresses the notification.
					if((msg.arg1 != 1)) {
						if(GlobalConfig.xmppConnection != null){
							int total = 0;
							GlobalConfig global = GlobalConfig.getInstance();
							Intent newIntent = new Intent(global, NoticeMessageService.class);
							// Sums unread counts over the entries' keys. Keys without a count add
							// nothing, so counts 2 and 3 give 5.
							Iterator itr = GlobalConfig.xmppConnection.getEntries().iterator();
							while(itr.hasNext()) {
								RosterEntry entry = (RosterEntry)itr.next();
								
								Integer unReadCount = (Integer) GlobalConfig.unReadMessageMap.get(entry.getUser());
								if(unReadCount!=null){
									total += unReadCount.intValue();
								}
							}
							
							newIntent.putExtra("message_type", 2);
							newIntent.putExtra("message_count", total);
							global.startService(newIntent);			
							
							GlobalConfig.showChatNotification();
							FriendListFragment.sendUiMessage(2);
						}
					}
				}
			}
			break;
			
		case 4:
			// Objects of any other type produce no toast.
			if(msg.obj instanceof org.jivesoftware.smack.packet.Message) {
				String text = ((org.jivesoftware.smack.packet.Message)msg.obj).getBody();
				GlobalConfig.showToast(GlobalConfig.appContext, text);
			}
			break;
		case 5:
			if(msg.arg1 == GlobalConfig.NOTIFY_TYPE_FANS){
				GlobalConfig.showFansNotification(msg.arg2);
			} else if(msg.arg1 == GlobalConfig.MSG_TYPE_CALL_ALERT){
				int count = msg.arg2;
				GlobalConfig.onCallAlert();
			} else if(msg.arg1 == GlobalConfig.NOTIFY_TYPE_BROADCAST){
				GlobalConfig.showBroadcastNotification(msg.arg2);
			}
			break;
		case 6:
			GlobalConfig.showLoginConflict(GlobalConfig.getInstance());
			break;
		default:
				
			break;
		}
	}
}
