/*
 * Starts a voice or video call to one contact when a row's call button is clicked. A call to one's
 * own nickname only shows a toast. Otherwise the WebRTC flag chooses between TalkActivity, which
 * is keyed by jid, and a conference stream, which is keyed by user name and launched in
 * VideoCommunicationActivity.
 */
package com.gardavik.livevideo.adapter;

import android.content.SharedPreferences;
import android.view.View;

import com.gardavik.camera.CameraStream;
import com.gardavik.camera.EncoderPreview;
import com.gardavik.camera.NullPreview;
import com.gardavik.live.BroadcastStream;
import com.gardavik.live.ConferenceStream;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.activity.TalkActivity;
import com.gardavik.livevideo.activity.VideoCommunicationActivity;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.utils.CallMode;
import com.gardavik.livevideo.utils.ConnectionModel;

import java.util.Vector;

final class CallClickListener implements View.OnClickListener {

	final ChatListAdapter adapter;
	final String userName;
	final String jid;

	CallClickListener(ChatListAdapter adapter, String userName, String jid) {
		this.adapter = adapter;
		this.userName = userName;
		this.jid = jid;
	}

	public final void onClick(View view) {
		// The nickname comes from the SharedPreferences stored as shared value 6. If either name
		// is null, the self-call check is skipped.
		String ownNickname = ((SharedPreferences) AppConfig.getSharedValue(6)).getString(
				"username_nickname", null);
		if (userName != null && ownNickname != null && userName.equals(ownNickname)) {
			GlobalConfig.showToast(adapter.activity, adapter.activity.getResources()
					.getString(R.string.refuse_ipcall_notice));
		}
		else if (GlobalConfig.isWebRtcEnabled) {
			// Only the ip_call button gives a voice call, and any other view id is treated as
			// video.
			if (view.getId() == R.id.ip_call) {
				TalkActivity.startCall(ConnectionModel.MODEL_ORIG, CallMode.MODE_VOICE, jid, null,
						adapter.activity);
			} else {
				TalkActivity.startCall(ConnectionModel.MODEL_ORIG, CallMode.MODE_VIDEO, jid, null,
						adapter.activity);
			}
		} else {
			// The conference stream invites exactly one friend, this row's user name.
			BroadcastStream broadcaststream = new ConferenceStream();
			Vector vector = new Vector();
			vector.add(userName);
			broadcaststream.addFriends(vector);
			CameraStream camerastream;
			if (view.getId() == R.id.ip_call) {
				// Voice sets the audio and broadcast states to 1 and uses a NullPreview, while
				// video sets both to 3 and uses an EncoderPreview.
				broadcaststream.setAudioState(1);
				broadcaststream.setBroadcastState(1);
				broadcaststream.setState(broadcaststream.getSourceFlags());
				camerastream = new NullPreview();
			} else {
				broadcaststream.setAudioState(3);
				broadcaststream.setBroadcastState(3);
				broadcaststream.setState(broadcaststream.getSourceFlags());
				camerastream = new EncoderPreview();
			}
			VideoCommunicationActivity.launch(broadcaststream, camerastream,
					adapter.activity);
		}
	}
}
