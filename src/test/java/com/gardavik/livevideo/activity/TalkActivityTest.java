/*
 * Tests voice and video calls over a live XMPP connection. setUp makes two friend accounts, logs
 * the app in as the first and waits until its roster holds the second, then opens a peer session
 * as that second account. Each test places or receives a call through TalkActivity and swaps
 * signalling bodies with the peer, shaped as "kind;mode;payload". It then checks the screen state,
 * private session fields read by reflection, toasts, and the message cache's records. tearDown
 * closes the peer before it disconnects the app.
 */
package com.gardavik.livevideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.StandIns;
import com.gardavik.livevideo.XmppStandIns;
import com.gardavik.livevideo.utils.CallMode;
import com.gardavik.livevideo.utils.ConnectionModel;
import com.gardavik.livevideo.utils.XmppManager;
import com.gardavik.record.RecordEntry;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Voice calls between the app's user and a peer driven through Smack: signalling over prosody. */
@RunWith(RobolectricTestRunner.class)
public class TalkActivityTest {
    /**
     * The one password both accounts share.
     */
    static final String PWD = "talk88";
    String me, peerId;
    /**
     * A minimal SDP with one audio media line. It is the description of the incoming offers below.
     */
    static final String OFFER = "v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
            + "m=audio 9 RTP/SAVPF 103\r\na=mid:audio\r\na=rtpmap:103 ISAC/16000\r\n";
    /**
     * A candidate signal: the word candidate, then semicolon-separated fields, then the candidate
     * line.
     */
    static final String CANDIDATE = "candidate;0;audio;candidate:1 1 udp 2122260223 127.0.0.1 40000 typ host generation 0";
    XmppStandIns.Peer peer;

    @Before
    public void setUp() throws Exception {
        // The returned ids follow the argument order: ids[0] is the app's account and ids[1] is
        // the peer's.
        String[] ids = XmppStandIns.friends("13980000021", "talkme", "13980000022", "talkpeer", PWD);
        me = ids[0];
        peerId = ids[1];
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("username_title", me).putString("password_title", PWD)
                .putString("username_nickname", "talkme").commit();
        // Login completes asynchronously. The wait covers authentication and also the peer's
        // roster entry, so each test starts fully signed in with the peer known.
        XmppManager.login();
        XmppStandIns.waitFor(() -> XmppManager.getConnection() != null && XmppManager.getConnection().isAuthenticated()
                && GlobalConfig.xmppConnection != null && GlobalConfig.xmppConnection.getEntry(XmppStandIns.jid(peerId)) != null);
        peer = new XmppStandIns.Peer(peerId, PWD, true);
        // active is static and outlives a test. It is reset so each test starts with no call
        // marked active.
        TalkActivity.active = false;
    }

    @After
    public void tearDown() {
        peer.close();
        XmppManager.disconnect();
    }

    /**
     * getDeclaredField looks only at the object's own class, so the named field must be declared
     * there and not inherited.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private ActivityController<TalkActivity> placeCall() throws Exception {
        return placeCall(CallMode.MODE_VOICE);
    }

    /**
     * startCall only queues an intent on the application. The test takes that intent from the
     * started-activity queue and builds the screen from it through create, start and resume.
     */
    private ActivityController<TalkActivity> placeCall(CallMode mode) throws Exception {
        TalkActivity.startCall(ConnectionModel.MODEL_ORIG, mode, XmppStandIns.jid(peerId), null,
                RuntimeEnvironment.getApplication());
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(TalkActivity.class, started).setup();
    }

    private void sendToApp(String body) {
        // Sent as a normal message carrying the property type=webrtc, the same property the app's
        // own offer carries, as asserted below.
        peer.send(XmppStandIns.jid(me), Message.Type.normal, body, "type", "webrtc");
    }

    private boolean hasRecord(String text) {
        // Records are read for the peer's conversation. Matching is by prefix, so extra text after
        // the expected start is allowed.
        for (Object o : GlobalConfig.getInstance().getMessageCache().readRecords(peerId)) {
            if (((RecordEntry) o).text.startsWith(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void placedCallIsAnsweredTakesCandidatesAndHangsUpWithARecord() throws Exception {
        ActivityController<TalkActivity> controller = placeCall();
        TalkActivity talk = controller.get();
        // A Wakeup message, whose type property is also Wakeup, reaches the peer before the offer
        // does.
        assertEquals("Wakeup", peer.next("Wakeup").getProperty("type"));
        Message offer = peer.next("offer;voice;");
        assertEquals("webrtc", offer.getProperty("type"));
        peer.next("candidate;");

        // The answer echoes the offer's own description after the answer prefix, which is enough
        // for the call to connect.
        sendToApp("answer;voice;" + offer.getBody().substring("offer;voice;".length()));
        Object session = field(talk, "callSession");
        // Waits for the connected flag and for the pending-candidate queue to be cleared, so that
        // the next candidate is not queued.
        XmppStandIns.waitFor(() -> talk.connected && field(session, "pendingCandidates") == null);
        // a candidate after the answer goes straight to the peer connection
        sendToApp(CANDIDATE);
        Object connection = field(session, "peerConnection");
        // Exactly one remote candidate: the one just sent.
        XmppStandIns.waitFor(() -> ((Collection) field(connection, "remoteCandidates")).size() == 1);

        talk.findViewById(R.id.hangup_rl).performClick();
        // Hanging up sends bye to the peer before the screen is torn down.
        peer.next("bye");
        controller.pause().stop().destroy();
        // A finished call leaves a record that starts with the phone icon string followed by the
        // completion text.
        assertTrue(hasRecord(talk.getString(R.string.ip_phone_icon) + talk.getString(R.string.talk_complete)));
        // the call's end stopped the duration ticker: nothing runs on the destroyed screen
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void answeredCallCountsSecondsAndThePeersByeEndsItWithTheAppRunning() throws Exception {
        ActivityController<TalkActivity> controller = placeCall();
        TalkActivity talk = controller.get();
        Message offer = peer.next("offer;voice;");
        sendToApp("answer;voice;" + offer.getBody().substring("offer;voice;".length()));
        XmppStandIns.waitFor(() -> talk.connected);
        // Advancing the main looper by 1.1 s fires a one-second ticker once, shown as 00:01 in
        // mm:ss.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals("00:01", talk.durationView.getText().toString());

        sendToApp("bye");
        XmppStandIns.waitFor(() -> talk.isFinishing());
        controller.pause().stop().destroy();
        // Idling another second after destroy shows that no pending post fails once the peer's bye
        // has ended the call.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void placedVideoCallOffersVideoAndShowsTheStreams() throws Exception {
        android.hardware.Camera.CameraInfo front = new android.hardware.Camera.CameraInfo();
        front.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        // A front camera at index 0 gives the video call a camera to open.
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, front);
        ActivityController<TalkActivity> controller = placeCall(CallMode.MODE_VIDEO);
        Message offer = peer.next("offer;video;");
        // Unlike the voice offers, this description carries a video media line.
        assertTrue(offer.getBody().contains("m=video"));
        sendToApp("answer;video;" + offer.getBody().substring("offer;video;".length()));
        // connected is set on the chat thread; the screen shows it in the post that follows
        XmppStandIns.waitFor(() -> controller.get().connected
                && controller.get().videoCallBottomLayout.getVisibility() == android.view.View.VISIBLE);
        // The stream views exist once the video call has connected.
        assertNotNull(controller.get().videoStreams);
        // the video bar's controls alone: the calling row's speaker and mute are gone with it
        assertFalse(controller.get().findViewById(R.id.vc_speaker_button).isShown());
        assertFalse(controller.get().findViewById(R.id.mic_mute).isShown());
    }

    @Test
    public void refusedCallEndsWithTheDenyNotice() throws Exception {
        ActivityController<TalkActivity> controller = placeCall();
        peer.next("offer;voice;");
        // offer.deny is the callee's refusal body. No mode or payload follows it.
        sendToApp("offer.deny");
        // The toast and finishing arrive off the test thread, so both are polled together.
        XmppStandIns.waitFor(() -> controller.get().getString(R.string.talk_deny).equals(ShadowToast.getTextOfLatestToast())
                && controller.get().isFinishing());
    }

    @Test
    public void busyCalleeEndsTheCallAsCancelled() throws Exception {
        ActivityController<TalkActivity> controller = placeCall();
        peer.next("offer;voice;");
        sendToApp("busy");
        XmppStandIns.waitFor(() -> controller.get().isFinishing());
        assertEquals(controller.get().getString(R.string.talk_busy), ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
        // A busy callee is recorded with the cancel text, not the deny text.
        assertTrue(hasRecord(controller.get().getString(R.string.talk_cancel)));
    }

    @Test
    public void anOfferDeliveredLateIsStoredAsAMissedCall() throws Exception {
        // The offer is sent while the app is offline. Logging in 500 ms later receives it as a
        // delayed message.
        XmppManager.disconnect();
        sendToApp("offer;voice;" + OFFER);
        Thread.sleep(500);
        XmppManager.login();
        XmppStandIns.waitFor(() -> hasRecord(RuntimeEnvironment.getApplication().getString(R.string.missed_call_notice)));
        // A late offer only leaves the missed-call record. No ringing screen is started.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void incomingOfferKeepsTheSemicolonsOfItsDescription() throws Exception {
        // Semicolons also separate the body's leading fields. This description adds a line that
        // has its own semicolons, and the Offer extra must keep them.
        sendToApp("offer;voice;" + OFFER + "a=fmtp:103 minptime=10;useinbandfec=1\r\n");
        Intent[] ringing = new Intent[1];
        // A one-slot array lets the lambda hand back the intent it polled, because a lambda cannot
        // assign a local variable.
        XmppStandIns.waitFor(() -> (ringing[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null);
        assertTrue(ringing[0].getStringExtra("Offer").contains("a=fmtp:103 minptime=10;useinbandfec=1"));
    }

    @Test
    public void incomingOfferRingsAndAcceptingSendsTheAnswer() throws Exception {
        sendToApp("offer;voice;" + OFFER);
        Intent[] ringing = new Intent[1];
        XmppStandIns.waitFor(() -> (ringing[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null);
        // An incoming offer opens the screen in the terminating model.
        assertEquals(ConnectionModel.MODEL_TERM.name(), ringing[0].getStringExtra("TalkModel"));
        TalkActivity talk = Robolectric.buildActivity(TalkActivity.class, ringing[0]).setup().get();
        // Opening the ringing screen acknowledges the offer to the peer with offer.ack.
        peer.next("offer.ack");
        talk.findViewById(R.id.direct_broadcast_accept).performClick();
        Message answer = peer.next("answer;voice;");
        assertTrue(answer.getBody().contains("m=audio"));
        // Accepting builds the session's peer connection along with sending the answer.
        assertNotNull(field(field(talk, "callSession"), "peerConnection"));
    }
}
