/*
 * Routes taps on the chat screen: the IP-call and video buttons, the direct-broadcast icon, the
 * send button and the title-bar navigation. Calls are refused when the friend's nickname equals
 * the local nickname from shared preferences. An IP call to a friend with a telephone number first
 * asks through CallTypeDialogListener; otherwise the call starts through TalkActivity or a
 * ConferenceStream, depending on GlobalConfig.isWebRtcEnabled. Sending builds a RecordEntry,
 * passes the text to XmppManager and then either queues it as pending or writes it to the offline
 * message cache, all against the FormClient's shared message list and adapter.
 */
package com.gardavik.livevideo.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.gardavik.camera.CameraStream;
import com.gardavik.camera.EncoderPreview;
import com.gardavik.camera.NullPreview;
import com.gardavik.record.RecordEntry;
import com.gardavik.image.ValueStore;
import com.gardavik.live.BroadcastStream;
import com.gardavik.live.ConferenceStream;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.model.StringPair;
import com.gardavik.livevideo.utils.CallMode;
import com.gardavik.livevideo.utils.ConnectionModel;
import com.gardavik.livevideo.utils.XmppManager;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

import java.util.Vector;

/**
 * These are dealing with click events.
 * will always be called in UI thread.
 */
final class FormClientClickListener implements View.OnClickListener{
		
	final FormClient formClient;
	
	/** Initializes this event listener. */
	FormClientClickListener(final FormClient formClient) {
		this.formClient = formClient;
	}
	
	
	@Override
	public final void onClick(final View v) {
		// Both call buttons share one case; later checks on v.getId() choose voice for the IP-call
		// button and video for the other.
		switch (v.getId()) {
		case R.id.formclient_ip_call:
		case R.id.formclient_video_communication: {
			SharedPreferences prefs = (SharedPreferences) AppConfig.getSharedValue(6);
			// The nickname is re-read on every tap, so a change in preferences takes effect
			// immediately; if either nickname is null the self-call check is skipped.
			String nickname = prefs.getString("username_nickname", null);
			
			if(formClient.friendNickname != null && nickname != null){
				if (formClient.friendNickname.equals(nickname)) {
					GlobalConfig.showToast(
							formClient,
							formClient.getResources()
									.getString(
											R.string.refuse_ipcall_notice));
					break;
				}
			}
			// with a known telephone number the user chooses between an internet and a phone call
			if (v.getId() != R.id.formclient_video_communication && formClient.telephone != null && !"".equals(formClient.telephone)) {
				// The dialog's listener keeps this view so it can still tell which button was
				// pressed after the user picks an item.
				AlertDialog.Builder builder = new AlertDialog.Builder(formClient);
				builder.setItems(R.array.call_type_items, new CallTypeDialogListener(this,  v));
				builder.create().show();
				break;
			}else{				
				// Without a phone choice the call starts at once: with WebRTC TalkActivity is
				// opened as the originating side, otherwise a conference stream is built for the
				// one friend.
				if (GlobalConfig.isWebRtcEnabled) {
					if (v.getId() == R.id.formclient_ip_call) {
						TalkActivity.startCall(ConnectionModel.MODEL_ORIG, CallMode.MODE_VOICE, formClient.receiverId, null, formClient);
					} else {
						TalkActivity.startCall(ConnectionModel.MODEL_ORIG, CallMode.MODE_VIDEO, formClient.receiverId, null, formClient);
					}
				} else {
					BroadcastStream broadcast = new ConferenceStream();
					Vector<String> friends = new Vector<String>();
					friends.add(formClient.friendNickname);
					broadcast.addFriends(friends);
					CameraStream camera;
					// Voice gets audio and broadcast state 1 with a NullPreview, and video gets
					// state 3 with an EncoderPreview; getSourceFlags is read only after both
					// states are set and is then applied through setState.
					if (v.getId() == R.id.formclient_ip_call) {
						broadcast
								.setAudioState(1);
						broadcast.setBroadcastState(1);
						broadcast.setState(broadcast.getSourceFlags());
						camera = new NullPreview();
					} else {
						broadcast
								.setAudioState(3);
						broadcast
								.setBroadcastState(3);
						broadcast.setState(broadcast.getSourceFlags());
	
						camera = new EncoderPreview();
					}
					VideoCommunicationActivity.launch(broadcast, camera,
							formClient);
				}
			}
			break;
		}
		case R.id.formclient_direct_broadcast_icon: {
			Intent i = new Intent();
			i.setClass(formClient, DirectBroadcastActivity.class);
			i.putExtra("direct_broadcast", true);
			// The target list is handed over through ValueStore under "direct", not through the
			// intent, and is stored before startActivity; key and value both hold the friend's
			// nickname.
			Vector<StringPair> friends = new Vector<StringPair>();
			StringPair friend = new StringPair();
			friend.key = formClient.friendNickname;
			friend.value = formClient.friendNickname;
			friends.add(friend);
			ValueStore.putValue("direct", friends);
			formClient.startActivity(i);
			break;
		}
		case R.id.formclient_btsend: {
			String content = formClient.inputEdit.getText().toString();
			// An empty input is ignored and left in place.
			if (content.length() > 0) {
				try {
					if(formClient.brokerText.getVisibility() == View.VISIBLE){
						// With the broker label visible the text is prefixed, e.g. broker text
						// "desk" and input "hi" give "‖desk hi"; the prefixed text is both sent
						// and recorded.
						content = "‖" + formClient.brokerText.getText().toString() + " " + content;
					}
					if (formClient.chat != null) {
			            final XMPPConnection xmpp = XmppManager.getConnection();
			            // Online means the roster reports an available presence for the receiver;
			            // with no connection or no presence the message counts as offline.
			            final Presence presence = xmpp != null ? xmpp.getRoster().getPresence(formClient.receiverId) : null;
			            boolean isOnline = (presence != null && presence.isAvailable())?true:false;
						String id = XmppManager.sendChat(formClient.chat, content, isOnline);
						RecordEntry record = new RecordEntry(formClient.selfNickname, content, System.currentTimeMillis(),"OUT");
						// Online messages are labeled with the id returned by sendChat, given
						// receipt state 1 and the friend id, and queued through addPendingMessage;
						// offline ones skip this and are written to the message cache instead.
						if (isOnline) {
							record.label = id;
							record.receiptState = 1;
							record.remark = FormClient.friendId;
							XmppManager.addPendingMessage(record);
						}
						formClient.messages.add(record);
						if(!isOnline) {
							GlobalConfig.getInstance().getMessageCache().writeRecord(FormClient.friendId, record);
						}
						// The input is cleared only after the record is shown; if chat is null
						// nothing is sent and the text stays.
						formClient.adapter.notifyDataSetChanged();
						formClient.inputEdit.setText("");
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Every failure is printed, but only an IllegalStateException shows the
					// send-failed toast; in either case the input is not cleared.
					if (e instanceof IllegalStateException) {
						Toast.makeText(formClient,
								formClient.getString(R.string.send_failed),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		}
		case R.id.title_bar_navigation_layout:
			FormClient.markChatClosed();
			formClient.finish();
			break;		
		default:
			break;
		}
	}
}
