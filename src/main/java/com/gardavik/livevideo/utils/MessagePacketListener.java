/*
 * Dispatches every incoming XMPP message. Normal messages with a "type" property are control
 * messages. Count notices play a sound, start NoticeMessageService and post a count; "webrtc" ones
 * become missed-call records or go to TalkActivity.handleSignal; "liveVideo" goes to XmppService
 * and, if not taken, to the "XMPPSERVICE" handler, as does every other type. All other messages
 * with a body are chat. A chat from outside the roster becomes a notice. One from a roster contact
 * is cached and either shown in the open chat or counted as unread.
 */
package com.gardavik.livevideo.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;

import com.gardavik.image.HandlerRegistry;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.activity.FormClient;
import com.gardavik.livevideo.activity.MainFragmentActivity;
import com.gardavik.livevideo.activity.TalkActivity;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.service.NoticeMessageService;
import com.gardavik.livevideo.service.XmppService;
import com.gardavik.record.RecordEntry;
import com.gardavik.record.RecordStore;

import org.jivesoftware.smackx.packet.DelayInformation;

final class MessagePacketListener implements org.jivesoftware.smack.PacketListener {
    public Notification notification = null;
    public NotificationManager notificationManager = null;

    /**
     * Returns null instead of throwing for a missing or non-numeric count, so a bad count property
     * just skips the notice.
     */
    private static Integer parseCount(String value) {
        if (value == null) {
            return null;
        }
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public final void processPacket(org.jivesoftware.smack.packet.Packet packet) {
        String processLog = "process " + packet.getPacketID();

        // The listener is registered with a Message type filter in LoginTask, so this cast holds
        // for packets it receives.
        org.jivesoftware.smack.packet.Message localMessage = (org.jivesoftware.smack.packet.Message) packet;
        org.jivesoftware.smack.packet.Message.Type msgType = localMessage.getType();
        // Control messages (Smack 3.2.1 has no control type: normal ones carrying a "type" property)
        // are routed by their "type" property. Count notices, "webrtc" signalling
        // and "liveVideo" are handled here; any other type goes to the "XMPPSERVICE" handler.
        if (msgType == org.jivesoftware.smack.packet.Message.Type.normal && localMessage.getProperty("type") != null) {
            String msgSubtype = (String) localMessage.getProperty("type");
            if ("count_notice".equals(msgSubtype)) {
                String vendorType = (String) localMessage.getProperty("notice_kind");
                // Notices with no kind, and private-message counts, are ignored entirely, without
                // a sound.
                if (vendorType != null && !vendorType.equals("private_message")) {
                    if (((SharedPreferences) AppConfig.getSharedValue(6)).getBoolean("xmpp_notice", true)) {
                        // SoundPool.play with left volume 0.8 and right volume 0 plays once (loop
                        // 0) at normal rate; it is gated by the "xmpp_notice" preference, which
                        // defaults to on.
                        GlobalConfig.soundPool.play(GlobalConfig.subtleSoundId, 0.8f, 0.0f, 0, 0, 1f);
                    }

                    String messageCount = null;
                    // Follower notices use service message type 1 and broadcast notices use type
                    // 4; both need a count that parses and whose text is not "0".
                    if (vendorType.equals("add_focus")) {
                        messageCount = (String) localMessage.getProperty("count");
                        Integer count = parseCount(messageCount);
                        if (count != null && !messageCount.equals("0")) {
                            Intent intent = new Intent(GlobalConfig.getInstance(), NoticeMessageService.class);
                            intent.putExtra("message_type", 1);
                            intent.putExtra("message_count", count.intValue());
                            GlobalConfig.getInstance().startService(intent);
                            GlobalConfig.sendHandlerMessage(GlobalConfig.NOTIFY_TYPE_FANS, count.intValue(), null);
                        }
                    } else if (vendorType.equals("direct_video")) {
                        messageCount = (String) localMessage.getProperty("count");
                        Integer count = parseCount(messageCount);
                        if (count != null && !messageCount.equals("0")) {
                            Intent localIntent2 = new Intent(GlobalConfig.getInstance(), NoticeMessageService.class);
                            localIntent2.putExtra("message_type", 4);
                            localIntent2.putExtra("message_count", count.intValue());
                            GlobalConfig.getInstance().startService(localIntent2);
                            GlobalConfig.sendHandlerMessage(GlobalConfig.NOTIFY_TYPE_BROADCAST, count.intValue(), null);
                        }
                    }
                }
            } else if (msgSubtype != null && msgSubtype.startsWith("webrtc")) {
                // The body carries the signalling payload; an "offer;voice" or "offer;video"
                // prefix marks a call offer and picks the icon text placed after the missed-call
                // notice.
                String keyframe = localMessage.getBody();
                boolean handled = false;
                if (keyframe != null) {
                    GlobalConfig context = GlobalConfig.getInstance();
                    String alertPrefix = null;
                    if (keyframe.startsWith("offer;voice")) {
                        alertPrefix = context.getString(R.string.ip_phone_icon);
                    } else if (keyframe.startsWith("offer;video")) {
                        alertPrefix = context.getString(R.string.video_communication_icon);
                    }

                    // A call offer with a timestamp is stored as a missed call
                    if (alertPrefix != null) {
                        DelayInformation extension = (DelayInformation) localMessage.getExtension("delay", "urn:xmpp:delay");
                        // A delay stamp means the offer was held and delivered later, so it is
                        // recorded as a missed call at the stamp time instead of being passed on
                        // as a live signal.
                        if (extension != null && extension.getStamp() != null) {
                            RecordStore messageCache = context.getMessageCache();
                            String fromJid = localMessage.getFrom();
                            String label = XmppManager.getContactName(fromJid);
                            RecordEntry record = new RecordEntry(label, context.getString(R.string.missed_call_notice) + alertPrefix, extension.getStamp().getTime(), "IN");
                            String localRemark = fromJid;
                            // The cache key is the part before '@': "user1@host/res" gives
                            // "user1"; an address with no '@', or starting with it, is used whole.
                            int fromIndex = localRemark.indexOf('@');
                            if (fromIndex > 0) {
                                localRemark = localRemark.substring(0, fromIndex);
                            }
                            messageCache.writeRecord(localRemark, record);
                            // When debugging is on and FormClient has the chat with this sender
                            // open, the record goes straight to its handler; otherwise the unread
                            // count rises and the record is posted to the global handler.
                            if (GlobalConfig.debugEnabled && FormClient.friendId.equals(localRemark)) {
                                Message m = FormClient.messageHandler.obtainMessage();
                                m.what = 1;
                                m.obj = record;
                                FormClient.messageHandler.sendMessage(m);
                            } else {
                                int unreadCount = 0;
                                // Unread counts here are keyed by the full sender address,
                                // resource included, unlike the chat path below, which uses the
                                // bare address.
                                if (GlobalConfig.unReadMessageMap.get(fromJid) != null) {
                                    unreadCount = (Integer) GlobalConfig.unReadMessageMap.get(fromJid);
                                }
                                GlobalConfig.unReadMessageMap.put(fromJid, ++unreadCount);
                                Message message = Message.obtain();
                                message.what = 1;
                                message.obj = record;
                                GlobalConfig.handler.sendMessage(message);
                            }
                            handled = true;
                        }
                    }
                }
                // Everything not stored as a missed call goes on as a signal, including offers
                // with no delay extension or no stamp.
                if (!handled) {
                    TalkActivity.handleSignal(localMessage.getFrom(), localMessage.getBody());
                }
            } else if ("liveVideo".equals(msgSubtype)) {
                // A false return means the service did not take the message, so it falls through
                // to the same handler as unknown types.
                if (!XmppService.handleIncomingMessage(localMessage)) {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = localMessage;
                    HandlerRegistry.sendMessage(message, "XMPPSERVICE");
                }
            } else {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = localMessage;
                HandlerRegistry.sendMessage(message, "XMPPSERVICE");
            }

        } else if (localMessage.getBody() != null) {
            GlobalConfig context = GlobalConfig.getInstance();
            SharedPreferences preferences = (SharedPreferences) AppConfig.getSharedValue(6);
            if (preferences.getBoolean("xmpp_notice", true)) {
                GlobalConfig.soundPool.play(GlobalConfig.subtleSoundId, 0.8F, 0.0F, 0, 0, 1.0F);
            }
            String accountJid = packet.getFrom();
            // Cutting at the last '/' drops the resource: "user1@host/phone" becomes "user1@host",
            // the form passed to the roster lookup.
            int slashIndex = accountJid.lastIndexOf("/");
            if (slashIndex > 0) {
                accountJid = accountJid.substring(0, slashIndex);
            }
            org.jivesoftware.smack.RosterEntry contact = XmppManager.getConnection().getRoster().getEntry(accountJid);
            // A sender outside the roster gets only a notice (type 3, count 1, with the body) and
            // an alert message; no chat record is written.
            if (contact == null) {
                Intent intent = new Intent(context, NoticeMessageService.class);
                intent.putExtra("message_type", 3);
                intent.putExtra("message_count", 1);
                intent.putExtra("messageBody", localMessage.getBody());
                context.startService(intent);
                GlobalConfig.sendHandlerMessage(GlobalConfig.MSG_TYPE_CALL_ALERT, 1, localMessage.getBody());
                int venderType;
                // The vendor preference may be stored as an int or a boolean: getInt throws when
                // it holds a boolean, and then true maps to 1 and false to 0.
                try {
                    venderType = preferences.getInt("vendor", 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    boolean defaultVender = preferences.getBoolean("vendor", false);
                    if (defaultVender) {
                        venderType = 1;
                    } else {
                        venderType = 0;
                    }
                }
                // A body with the fixed watched suffix clears the gift orders and order items for
                // vendor 0 or 3. A body starting with the bracketed order-manager label plays
                // sound 5 for vendor 1, near full volume and repeated once (loop 1).
                if (localMessage.getBody() != null && localMessage.getBody().endsWith("已经被观看")) {
                    if (venderType == 0 || venderType == 3) {
                        MainFragmentActivity.giftOrders.clear();
                        MainFragmentActivity.orderItems.clear();
                    }
                } else if (localMessage.getBody() != null && localMessage.getBody().startsWith("[" + context.getString(R.string.order_manager) + "]") && venderType == 1) {
                    GlobalConfig.soundPool.play(GlobalConfig.soundIds.get(5), 0.99F, 0.99F, 0, 1, 1.0F);
                }

            } else {
                String user = contact.getName();
                String account = accountJid;
                // The record is filed under the part of the bare address before its last '@', with
                // the contact's roster name as its label.
                int atIndex = accountJid.lastIndexOf("@");
                if(atIndex > 0) {
                    account = accountJid.substring(0, atIndex);
                }
                String keyframe = localMessage.getBody();
                DelayInformation extension = (DelayInformation) localMessage.getExtension("delay", "urn:xmpp:delay");
                java.util.Date timestamp = null;
                // The record's timestamp is the receiving time when the message has no delay stamp.
                if(extension != null) {
                    timestamp = extension.getStamp();
                }
                RecordEntry record = new RecordEntry(user, keyframe, timestamp != null ? timestamp.getTime() : System.currentTimeMillis(), "IN");
                int venderType;
                try {
                    venderType = preferences.getInt("vendor", 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    boolean defaultVender = preferences.getBoolean("vendor", false);
                    if (defaultVender) {
                        venderType = 1;
                    } else {
                        venderType = 0;
                    }
                }
                if (localMessage.getBody() != null && localMessage.getBody().endsWith("已经被观看")) {
                    if (venderType == 0 || venderType == 3) {
                        MainFragmentActivity.giftOrders.clear();
                        MainFragmentActivity.orderItems.clear();
                    }
                } else if (localMessage.getBody() != null && localMessage.getBody().startsWith("[" + GlobalConfig.getInstance().getString(R.string.order_manager) + "]") && venderType == 1) {
                    GlobalConfig.soundPool.play(GlobalConfig.soundIds.get(5), 0.99F, 0.99F, 0, 1, 1.0F);
                }

                // The record is written before routing, so it is cached even when it is shown in
                // the open chat.
                context.getMessageCache().writeRecord(account, record);
                if (GlobalConfig.debugEnabled && FormClient.friendId.equals(account)) {
                    Message m = FormClient.messageHandler.obtainMessage();
                    m.what = 1;
                    m.obj = record;
                    FormClient.messageHandler.sendMessage(m);
                } else {
                    int unreadCount = 0;
                    if (GlobalConfig.unReadMessageMap.get(accountJid) != null) {
                        unreadCount = (Integer) GlobalConfig.unReadMessageMap.get(accountJid);
                    }
                    GlobalConfig.unReadMessageMap.put(accountJid, ++unreadCount);
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = record;
                    GlobalConfig.handler.sendMessage(message);
                }
            }
        }
    }

}
