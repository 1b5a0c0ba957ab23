/*
 * Handles the chat screen's satellite menu: items 1 and 2 start a video or voice call to the
 * friend, and item 3 opens DirectBroadcastActivity for that friend. Both paths refuse to act when
 * the friend's nickname equals the local nickname, which is read from shared preferences once,
 * when the listener is built. Calls go through TalkActivity when WebRTC is enabled, otherwise
 * through a ConferenceStream launched in VideoCommunicationActivity, as in
 * FormClientClickListener.
 */
package com.gardavik.livevideo.activity;

import android.content.Intent;
import android.content.SharedPreferences;

import com.gardavik.camera.CameraStream;
import com.gardavik.camera.EncoderPreview;
import com.gardavik.camera.NullPreview;
import com.gardavik.image.ValueStore;
import com.gardavik.live.BroadcastStream;
import com.gardavik.live.ConferenceStream;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.utils.CallMode;
import com.gardavik.livevideo.utils.ConnectionModel;
import com.gardavik.livevideo.view.satellitemenu.SatelliteMenu.SateliteClickedListener;

import java.util.Vector;

/**
 * Handles the satellite menu items of the chat screen.
 */
final class FormClientMenuListener implements SateliteClickedListener {
		
	final FormClient client;
	
	// local user's nickname, calls and broadcasts to oneself are refused
	SharedPreferences prefs ;
	/**
	 * Read only in the constructor, so a nickname changed later is not seen by this listener; null
	 * disables both self checks.
	 */
	String nickname;
	
	/** Initializes this event listener. */
	FormClientMenuListener(final FormClient client) {
		this.client = client;
		prefs = (SharedPreferences) AppConfig.getSharedValue(6);
		nickname = prefs.getString("username_nickname", null);
	}
	
	/**
	 * @param which 1 or 2 for a call (2 is voice only), 3 for a direct broadcast
	 */
	@Override
	public final void eventOccured(int which) {
		// Any other item number falls out of the switch without effect.
		switch (which) {
		case 1: // fall through
		case 2: {			
			if(client.friendNickname != null && nickname != null){
				if (client.friendNickname.equals(nickname)) {
					GlobalConfig.showToast(
							client,
							client.getResources()
									.getString(
											R.string.refuse_ipcall_notice));
					break;
				}
			}
			
			if (GlobalConfig.isWebRtcEnabled) {
				if (which == 2) {
					TalkActivity.startCall(ConnectionModel.MODEL_ORIG, CallMode.MODE_VOICE, client.receiverId, null, client);
				} else {
					TalkActivity.startCall(ConnectionModel.MODEL_ORIG, CallMode.MODE_VIDEO, client.receiverId, null, client);
				}
			} else {
				BroadcastStream broadcast = new ConferenceStream();
				Vector<String> friends = new Vector<String>();
				friends.add(client.friendNickname);
				broadcast.addFriends(friends);
				CameraStream camera;
				// Item 2 is voice, with state 1 and a NullPreview; item 1 is video, with state 3
				// and an EncoderPreview. getSourceFlags is read after both states are set.
				if (which == 2) {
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
				VideoCommunicationActivity.launch(broadcast, camera, client);
			}
			break;
		}
		case 3: {
			if(client.friendNickname != null && nickname != null){
				if (client.friendNickname.equals(nickname)) {
					GlobalConfig.showToast(
							client,
							client.getResources().getString(
									R.string.refuse_direct_broadcast_notice));
					break;
				}
			}
			
			Intent i = new Intent();
			i.setClass(client, DirectBroadcastActivity.class);
			i.putExtra("direct_broadcast", true);
			// Here the ValueStore entry under "direct" is a vector of plain nickname strings,
			// stored before the activity starts.
			Vector<String> friends = new Vector<String>();
			friends.add(client.friendNickname);
			ValueStore.putValue("direct", friends);
			client.startActivity(i);
			break;
		}
		}
	}
}
