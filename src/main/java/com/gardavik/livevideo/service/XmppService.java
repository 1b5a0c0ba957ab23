/*
 * Service that ties the XMPP session to its own lifecycle. onCreate registers a callback under the
 * "XMPPSERVICE" key, every start command calls XmppManager.login, and onDestroy disconnects. Its
 * static handleIncomingMessage turns delayed chat messages into missed-broadcast records in the
 * message cache. It then notifies either the open chat screen or the global handler.
 */
package com.gardavik.livevideo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.gardavik.image.HandlerRegistry;
import com.gardavik.record.RecordEntry;
import com.gardavik.record.RecordStore;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.activity.FormClient;
import com.gardavik.livevideo.utils.XmppManager;

/**
 * XMPP服务
 * 
 *
 */
public class XmppService extends Service {

	private XmppBinder binder = new XmppBinder(this);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Login runs on every startService call, not only the first.
		XmppManager.login();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		HandlerRegistry.registerHandler("XMPPSERVICE",
				new XmppCallback());
	}

	@Override
	public void onDestroy() {
		XmppManager.disconnect();
		super.onDestroy();
	}

	/*** 处理接收到的聊天消息 */
	public static boolean handleIncomingMessage(org.jivesoftware.smack.packet.Message message) {

		// Returns true only when the delay extension and its stamp are non-null, after the entry
		// has been stored and a handler notified.
		boolean handled = false;
		// Only messages carrying the urn:xmpp:delay extension are handled; the stamp's epoch
		// milliseconds become the record time.
		org.jivesoftware.smackx.packet.DelayInformation body = (org.jivesoftware.smackx.packet.DelayInformation) message.getExtension("delay", "urn:xmpp:delay");
		GlobalConfig app = GlobalConfig.getInstance();
		if (body != null) {
			if (body.getStamp() != null) {
				RecordStore store = app.getMessageCache();
				String from = message.getFrom();
				String name = XmppManager.getContactName(from);
				String description = app
						.getString(R.string.missed_broadcast_notice);
				long message_body = body.getStamp().getTime();
				RecordEntry entry = new RecordEntry(name, description,
						message_body, "IN");
				entry.videoFlag = 1;
				// The record is keyed by the part before '@', so "alice@host/res" gives "alice". A
				// sender with no '@', or one starting with it, is kept whole.
				int pos = from.indexOf('@');
				if (pos > 0) {
					from = from.substring(0, pos);
				}
				store.writeRecord(from, entry);
				// Only when debugEnabled is set and the open chat is with this contact does the
				// entry go straight to the chat screen's handler as what 1. Otherwise the unread
				// count rises and the global handler gets what 1.
				if (GlobalConfig.debugEnabled && FormClient.friendId.equals(from)) {
					Message msg = FormClient.messageHandler.obtainMessage();
					msg.what = 1;
					msg.obj = entry;
					FormClient.messageHandler.sendMessage(msg);
				} else {
					Integer num = 0;
					// Unread counts are keyed by the full getFrom() value, not by the trimmed id.
					if (GlobalConfig.unReadMessageMap.get(message.getFrom()) != null) {
						num = (Integer) GlobalConfig.unReadMessageMap.get(message
								.getFrom());
					}
					// A sender with no entry starts from 0, so its count becomes 1.
					num++;
					GlobalConfig.unReadMessageMap.put(message.getFrom(), num);
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = entry;
					GlobalConfig.handler.sendMessage(msg);
				}
				handled = true;
			}
		}
		return handled;
	}

}
