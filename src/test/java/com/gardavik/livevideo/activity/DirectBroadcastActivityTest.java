/*
 * Two tests cover direct broadcasts. In the first, a Vector holding one StringPair contact is put
 * under "direct" in ValueStore, DirectBroadcastActivity is built with "direct_broadcast" set, and
 * the test waits for status 1 and broadcastStarted. It then checks that the friend's
 * videoDirectToMe list holds the video and that button2 stops the broadcast. In the second, two
 * other users start lives and invite the app's logged-in user over XMPP; accepting the first row
 * in DialogActivity opens the player on that caster's live and sends the caster a liveAck of
 * "accept". started waits for an intent for a given class among those started from the
 * application.
 */
package com.gardavik.livevideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.gardavik.image.StreamManager;
import com.gardavik.image.ValueStore;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.Recordings;
import com.gardavik.livevideo.StandIns;
import com.gardavik.livevideo.XmppStandIns;
import com.gardavik.livevideo.model.StringPair;
import com.gardavik.livevideo.service.XmppService;
import com.gardavik.livevideo.utils.XmppManager;
import com.gardavik.model.SessionConfig;

import java.time.Duration;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A direct broadcast: the contacts handed over under "direct" start a live at once, and the chosen
 * friend finds it among the videos sent to him; an invited user answers it from the invitation.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectBroadcastActivityTest {

	@Test
	public void directBroadcastNotifiesTheChosenFriend() throws Exception {
		StandIns.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		Recordings.silentMicrophone();
		// The nanoTime remainder gives a suffix of at most six digits, so the two names differ
		// from run to run, for example "dir123456".
		String user = "dir" + System.nanoTime() % 1000000;
		String friend = "fr" + System.nanoTime() % 1000000;
		StandIns.register(friend, friend, "pw");
		StandIns.register(user, user, "pw");
		StandIns.loginAs(user, "pw");
		StringPair contact = new StringPair();
		contact.key = friend;
		contact.value = friend;
		// A raw Vector, with the friend's id as both the key and the value of its one contact.
		Vector contacts = new Vector();
		contacts.add(contact);
		ValueStore.putValue("direct", contacts);

		ActivityController<DirectBroadcastActivity> controller = Robolectric.buildActivity(DirectBroadcastActivity.class,
				new Intent().putExtra("direct_broadcast", true)).setup();
		DirectBroadcastActivity activity = controller.get();
		// The preview surface is opened after setup; the broadcast flags are awaited only after
		// that.
		MainActivityTest.openPreviewSurface();
		// Both status 1 and broadcastStarted must hold before the video id is read.
		StandIns.waitFor(() -> activity.status == 1 && activity.broadcastStarted);

		int vid = activity.broadcastSession.getVideoId();
		// The friend's own listing must contain the exact "videoId" field with this broadcast's
		// id.
		assertTrue(XmppStandIns.asUser(friend, "pw", "ajx/videoDirectToMe.do").contains("\"videoId\":" + vid));

		activity.findViewById(R.id.button2).performClick();
		// Idling the main looper for 100 ms lets the stop triggered by button2 finish before
		// status is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(0, activity.status);
		assertTrue(activity.isFinishing());
	}

	/** The started activity of the class, as the app's background code starts it from the application. */
	private static Intent started(Class<?> target) throws Exception {
		// The one-element array is the holder the lambda writes to, since a captured local must be
		// effectively final.
		Intent[] found = new Intent[1];
		StandIns.waitFor(() -> {
			// Each call removes an intent from the queue, so intents for other classes seen while
			// waiting are dropped.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && target.getName().equals(next.getComponent().getClassName())) {
				found[0] = next;
			}
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void anInvitedFriendsPlayerGetsTheStreamAndTheAnswerReachesThatBroadcaster() throws Exception {
		String pwd = "inv88";
		// ids[0] is the invitee, who is the app's user here, and ids[1] is the caster,
		// "13980000032".
		String[] ids = XmppStandIns.friends("13980000031", "invitee31", "13980000032", "caster32", pwd);
		StandIns.register("13980000033", "caster33", pwd);
		stubserver.XmppPusher.flush(30000);
		Robolectric.buildService(XmppService.class).create();
		StandIns.loginAs(ids[0], pwd);
		XmppManager.login();
		StandIns.waitFor(() -> XmppManager.getConnection() != null && XmppManager.getConnection().isAuthenticated());
		// This peer, logged in as caster32, is what later receives the liveAck.
		XmppStandIns.Peer caster = new XmppStandIns.Peer(ids[1], pwd, false);
		try {
			// the friend's live as the camera screen starts it for one invitee (flags 3), and the invitation
			String reply = XmppStandIns.asUser("13980000032", pwd, "servlet/LiveControlAction?op=start&ShareModel=1&calltype=DT&content=3");
			// "%5B0%5D" is the URL-encoded "[0]", so the one invited friend is the app's user.
			XmppStandIns.asUser("13980000032", pwd, "ajx/broadcast.do?friends%5B0%5D.userId=" + ids[0]);
			// The invitation list is built from the intent that the app's background code started.
			DialogActivity invitations = Robolectric.buildActivity(DialogActivity.class, started(DialogActivity.class)).setup().get();
			// a newer live invites the app's user too
			XmppStandIns.asUser("13980000033", pwd, "servlet/LiveControlAction?op=start&ShareModel=1&calltype=DT&content=3");
			XmppStandIns.asUser("13980000033", pwd, "ajx/broadcast.do?friends%5B0%5D.userId=" + ids[0]);
			stubserver.XmppPusher.flush(30000);

			// Row 0 must be caster32's invitation, even though caster33's newer invitation arrived
			// after it.
			View row = invitations.adapter.getView(0, null, invitations.listView);
			assertTrue(((TextView) row.findViewById(R.id.direct_broadcast_notice)).getText().toString()
					.endsWith(invitations.getString(R.string.dirct_broadcast_invitation_content)));
			row.findViewById(R.id.direct_broadcast_accept).performClick();
			started(Vtc365PlayerActivity.class);
			// The video id is read from the start reply's characters between index 3 and the first
			// carriage return.
			String live = stubserver.LiveVideoServer.store().video(Integer.parseInt(reply.substring(3, reply.indexOf('\r')))).url;
			assertEquals("http://127.0.0.1:8080/LiveVideoServer/" + live, ((SessionConfig) ValueStore.getValue("InStream")).getDeviceName());
			// The answer must reach caster32 specifically, the broadcaster whose row was accepted.
			assertEquals("accept", caster.nextOfType("liveAck").getProperty("response"));
		} finally {
			// Runs even when an assertion fails, so the peer and the app's XMPP connection are
			// always closed.
			caster.close();
			XmppManager.disconnect();
		}
	}
}
