/*
 * Abstract coordinator that links a camera preview, a recording session and a list of
 * StreamCallback listeners for live streaming. Incoming acks go through handlePacket, which
 * records them by user name and either forwards a broadcast or hands it to onPacketReceived.
 * dispatchPacket routes an ack by its broadcast state to the abstract packet hooks. Most
 * notifications iterate over a copy of the listener vector so callbacks may add or remove
 * listeners. closeAll and handleChannelStop end the session: finishing the connection or removing
 * a participant when one is set, otherwise notifying listeners that streaming has finished.
 */
package com.gardavik.image;

import android.content.Context;
import android.util.Log;
import android.view.ViewManager;

import com.gardavik.camera.CameraStream;
import com.gardavik.camera.EncoderPreview;
import com.gardavik.camera.NullPreview;
import com.gardavik.live.AckListener;
import com.gardavik.live.BaseRecorder;
import com.gardavik.live.LiveAckSender;
import com.gardavik.live.LiveStream;
import com.gardavik.live.RecordingSession;
import com.gardavik.live.StreamCallback;
import com.gardavik.live.StreamStatus;
import com.gardavik.live.ViewerSession;

import java.util.HashMap;
import java.util.Vector;

public abstract class StreamManager {
	protected AckListener listener;
	boolean closing = false;

	public final void setListener(AckListener listener) {
		this.listener = listener;
	}

	CameraPreview cameraPreview;
	Vector listeners;

	public final void setConnection(RecordingSession connection) {
		this.connection = connection;
	}

	protected RecordingSession connection;
	/**
	 * Latest ack per user name; handleChannelStop removes the entry by channel name.
	 */
	protected HashMap messages;

	/**
	 * Assigned by subclasses; getInstance returns null until one has been built.
	 */
	protected static StreamManager instance;

	public static StreamManager getInstance() {
		return instance;
	}

	protected StreamManager(Context context) {
		cameraPreview = new CameraPreview(context);
		listeners = new Vector();
		messages = new HashMap();
		this.context = context;
	}

	public final void notifyEvent(StreamStatus status) {
		Vector vec = new Vector(listeners);

		for (int i = 0; i < vec.size(); i++)
			((StreamCallback) vec.get(i)).onStatusChanged(status);
	}

	/**
	 * Drops the connection and tells every listener the stream has finished.
	 */
	public final void stopAll() {
		connection = null;
		String str = "there are " + listeners.size() + " listeners";
		Vector vec = new Vector(listeners); 
		for (int i = 0; i < vec.size(); i++)
			((StreamCallback) vec.get(i)).onFinished();
	}

	public final void notifyRequest(BaseRecorder recorder) {
		Vector vec = new Vector(listeners);

		for (int i = 0; i < vec.size(); i++)
			((StreamCallback) vec.get(i)).onRecorderAttached(recorder);
	}

	public final void addStreamListener(StreamCallback callback) {
		listeners.add(callback);
		String str = "there are " + listeners.size() + " listeners after add";
	}

	public final void removeStreamListener(StreamCallback callback) {
		listeners.remove(callback);
	}

	protected abstract void onPacketHeader(LiveAckSender ack,
			ViewerSession viewer);

	protected abstract void onPacketWithHandler(LiveAckSender ack,
			ViewerSession viewer, CameraStream stream);

	protected abstract void onPacketReceived(LiveAckSender ack);

	/**
	 * The viewer state packs the audio state above bit 2 and ORs in the broadcast state, e.g.
	 * audio 3 and broadcast 1 give 13. State 1 with audio 3 goes to onPacketHeader, other audio
	 * values to onPacketWithHandler with a NullPreview; state 3 uses an EncoderPreview; other
	 * states are ignored.
	 */
	public final void dispatchPacket(LiveAckSender ack) {
		int type = ack.getBroadcastState();

		ViewerSession viewer = new ViewerSession();
		viewer.setState2((ack.getAudioState() << 2) | ack.getBroadcastState());
		viewer.setAckSender(ack);
		viewer.setBroadcastState(type);
		switch (type) {
		case 1:
			if (ack.getAudioState() == 3)
				this.onPacketHeader(ack, viewer);
			else 
				this.onPacketWithHandler(ack, viewer, new NullPreview());
			break;
		case 3:
			this.onPacketWithHandler(ack, viewer, new EncoderPreview());
			break;
		}

	}

	/**
	 * A nonzero broadcast state or a source of "DT" is forwarded through sendFriendsBroadcast when
	 * a connection exists, otherwise handled by onPacketReceived. A zero state reaches
	 * listener.onLiveAck only with both a connection and a listener. from must be non-null.
	 */
	public final void handlePacket(LiveAckSender ack, String from) {
		String msg = "received from " + ack.getUserName();
		messages.put(ack.getUserName(), ack);
		if ((ack.getBroadcastState() != 0)
				|| (from.equals("DT"))) {
			// without an active connection the packet is handled locally
			boolean send = true;
			if (connection != null) {
				send = false;
				ack.sendFriendsBroadcast();
			}
			if (send) {
				if (ack.getFlagBit() != 0)
					onPacketReceived(ack);
				else
					onPacketReceived(ack);
			}
		}
		else {
			if (connection != null) {
				if (listener != null)
					listener.onLiveAck(ack);

			} else {
				int id = ack.getAudioState();
			}
		}
	}

	public final void handleChannelEvent(String id, String channelInfo) {
		// The connection must be a LiveStream or the cast throws; with none set, listeners are not
		// told.
		LiveStream stream = (LiveStream) connection;
		if (stream == null)
			return;
		// "accept" stops the stream and "denied" removes the participant; listeners receive onInfo
		// for any info string.
		if (channelInfo.equals("accept")) {
			stream.onStopped();
		} else if (channelInfo.equals("denied")) {
			stream.onParticipantRemoved(id);
		}
		Vector vec = new Vector(listeners);

		for (int i = 0; i < vec.size(); i++)
			((StreamCallback) vec.get(i)).onInfo(id, channelInfo);
	}

	public final void handleChannelStop(String channelName) {

		LiveStream stream = (LiveStream) connection;
		// A pending ack from that channel is marked acknowledged before the participant is
		// removed.
		LiveAckSender waiting = (LiveAckSender) messages.remove(channelName);
		if (waiting != null)
			waiting.markAcked();
		if (stream != null) {
			stream.onParticipantRemoved(channelName);
		} else
			stopAll();

	}

	protected Context context;
	/**
	 * This manager becomes the recorder's listener, and its source is set, before start runs.
	 */
	public final void startRequest(CameraStream stream, BaseRecorder recorder) {
		// The listener and source are set before start.
		recorder.setListener(this);
		recorder.setSource(stream);
		recorder.start();
	}

	public final CameraPreview getCameraPreview() {
		return cameraPreview;
	}

	/**
	 * With a connection the recording is finished; without one the preview is taken off screen and
	 * listeners are told.
	 */
	public final void closeAll() {
		messages.clear();
		if (connection != null) {
			connection.finishRecording();
			connection = null;
		} 
		else {
			cameraPreview.detach();
			stopAll();
		}
	}

	public final void setMuted(boolean value) {
		if (connection != null)
			connection.setPaused(value);
	}

	/**
	 * Detaching first keeps the view from being added while it still has a parent, which Android
	 * rejects.
	 */
	public final void attachPreview(ViewManager manager)
	{
		cameraPreview.detach();
		cameraPreview.attachTo(manager);
	}
	/**
	 * Reports a recorder error to each listener in the live vector; null entries are logged and
	 * skipped.
	 */
	public final void notifyListeners(BaseRecorder recorder, String error)
	{
		for (Object item : listeners) {
			StreamCallback callback = (StreamCallback) item;
			if (callback != null)
				callback.onRecorderError(recorder, error);
			else
				Log.w("StreamManager", "Bad listener/activity");
		}
	}
}
