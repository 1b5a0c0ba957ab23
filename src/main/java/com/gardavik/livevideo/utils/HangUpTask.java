/*
 * On the handler thread, disposes the call's media and factory, then sends "bye" to the peer over
 * XMPP.
 */
package com.gardavik.livevideo.utils;

final class HangUpTask implements Runnable {
	final CallSession session;
	
	HangUpTask(CallSession session) {
		this.session = session;
	}
	
	@Override
	public final void run() {
		CallSession.disposeMedia(session);
		if (session.factory != null) {
			session.factory.dispose();
			session.factory = null;
		}
		CallSession.sendWebRtcMessage(session.peerId, "bye");
	}
}
