/*
 * Handles the choice made in the call-type dialog that the chat screen's click listener opens when
 * the friend has a telephone number. Item 0 starts an internet call, through TalkActivity when
 * WebRTC is enabled and otherwise through a ConferenceStream handed to VideoCommunicationActivity.
 * Item 1 dials the stored number. The view that opened the dialog is kept so the internet path can
 * tell a voice request (the IP-call button) from a video one.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.gardavik.camera.CameraStream;
import com.gardavik.camera.EncoderPreview;
import com.gardavik.camera.NullPreview;
import com.gardavik.live.BroadcastStream;
import com.gardavik.live.ConferenceStream;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.utils.CallMode;
import com.gardavik.livevideo.utils.ConnectionModel;

import java.util.Vector;

final class CallTypeDialogListener implements
		android.content.DialogInterface.OnClickListener {

	final FormClientClickListener parent;
	final View anchorView;

	CallTypeDialogListener(FormClientClickListener parent, View anchorView) {
		this.parent = parent;
		this.anchorView = anchorView;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// which is the position of the tapped item in the call_type_items array; any other
		// position does nothing.
		switch (which) {
		case 0: // Internet Call
		{
			if (GlobalConfig.isWebRtcEnabled) {
				if (anchorView.getId() == R.id.formclient_ip_call) {
					TalkActivity.startCall(ConnectionModel.MODEL_ORIG,
							CallMode.MODE_VOICE, parent.formClient.receiverId,
							null, parent.formClient);
				} else {
					TalkActivity.startCall(ConnectionModel.MODEL_ORIG,
							CallMode.MODE_VIDEO, parent.formClient.receiverId,
							null, parent.formClient);
				}
			} else {
				BroadcastStream broadcast = new ConferenceStream();
				Vector<String> friends = new Vector<String>();
				friends.add(parent.formClient.friendNickname);
				broadcast.addFriends(friends);
				CameraStream camera;
				// Same setup as the direct path in FormClientClickListener: the IP-call button
				// gets state 1 with a NullPreview, and any other view gets state 3 with an
				// EncoderPreview.
				if (anchorView.getId() == R.id.formclient_ip_call) {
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
						parent.formClient);
			}
			break;
		}
		case 1: // Phone Call
		{
			// ACTION_CALL dials at once rather than opening the dialer; the number comes from the
			// chat screen's telephone field, which the click listener has already checked is
			// non-empty.
			Intent call = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + parent.formClient.telephone));
			parent.formClient.startActivity(call);
			break;
		}
		default:
			break;
		}
	}
}
