/*
 * Turns StreamManager callbacks into screens. A header packet starts the player, a packet with a
 * camera stream opens video communication, and a plain received packet opens DialogActivity. init
 * installs a new object of this class as StreamManager's static instance, replacing any earlier
 * one.
 */
package com.gardavik.livevideo.utils;

import android.content.Context;
import android.content.Intent;

import com.gardavik.camera.CameraStream;
import com.gardavik.image.StreamManager;
import com.gardavik.image.ValueStore;
import com.gardavik.live.LiveAckSender;
import com.gardavik.live.ViewerSession;
import com.gardavik.livevideo.activity.DialogActivity;
import com.gardavik.livevideo.activity.VideoCommunicationActivity;
import com.gardavik.livevideo.activity.Vtc365PlayerActivity;

public final class AppInitializer extends StreamManager {
	
	private AppInitializer(Context context) {
		super(context);
	}
	
	public static void init(Context context) {
		instance = new AppInitializer(context);
	}

	@Override
	protected final void onPacketHeader(LiveAckSender packet,
			ViewerSession session) {
		Vtc365PlayerActivity.start(packet, session);
	}

	@Override
	protected final void onPacketWithHandler(LiveAckSender packet,
			ViewerSession session, CameraStream stream) {
		// The packet is passed through ValueStore under the key "ReceivedStream" rather than as an
		// intent extra.
		ValueStore.putValue("ReceivedStream", packet);
		VideoCommunicationActivity.launch(session, stream, context);
	}

	@Override
	protected final void onPacketReceived(LiveAckSender packet) {
		ValueStore.putValue("DialogActivity", packet);
		Intent intent = new Intent(context,	DialogActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
}
