/*
 * Logs the app into the XMPP server as one of two users that XmppStandIns.friends makes mutual
 * friends, and uses a Peer connection as the other user. setUp stores the credentials in default
 * shared preferences, calls XmppManager.login, and waits for authentication and the peer's roster
 * entry. tearDown closes any peer and disconnects. Tests check message records in the message
 * cache by direction key, text and receipt state, as well as the receipt timeout and the conflict
 * dialog on a second login. They also cover a new-fan notice service, and the call screen with
 * WebRTC off.
 */
package com.gardavik.livevideo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.StandIns;
import com.gardavik.livevideo.XmppStandIns;
import com.gardavik.livevideo.activity.FormClient;
import com.gardavik.livevideo.activity.VideoCommunicationActivity;
import com.gardavik.livevideo.service.NoticeMessageService;
import com.gardavik.record.RecordEntry;

import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Chat between the app's user and a peer who follow each other, through prosody. */
@RunWith(RobolectricTestRunner.class)
public class XmppChatTest {
    /**
     * Password for every account these tests create.
     */
    static final String PWD = "chat88";
    String me, peerId;
    /**
     * Created inside a test and left null when the test needs none, so tearDown checks it.
     */
    XmppStandIns.Peer peer;

    @Before
    public void setUp() throws Exception {
        String[] ids = XmppStandIns.friends("13980000001", "chatme", "13980000002", "chatpeer", PWD);
        me = ids[0];
        peerId = ids[1];
        GlobalConfig.debugEnabled = false;
        // The unread counts live in a static map. Clearing it makes the count of 1 checked later
        // come from this test alone.
        GlobalConfig.unReadMessageMap.clear();
        // Credentials under the keys the app reads. The conflict test checks that password_title
        // is removed again.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("username_title", me).putString("password_title", PWD)
                .putString("username_nickname", "chatme").commit();
        XmppManager.login();
        // Authentication alone is not enough: the tests use the global connection and the peer's
        // roster entry.
        StandIns.waitFor(() -> XmppManager.getConnection() != null && XmppManager.getConnection().isAuthenticated()
                && GlobalConfig.xmppConnection != null && GlobalConfig.xmppConnection.getEntry(XmppStandIns.jid(peerId)) != null);
    }

    @After
    public void tearDown() {
        if (peer != null) {
            peer.close();
        }
        XmppManager.disconnect();
    }

    private List<RecordEntry> records() {
        try {
            // Records are read per peer id.
            return GlobalConfig.getInstance().getMessageCache().readRecords(peerId);
        } catch (ArrayIndexOutOfBoundsException recordBeingWritten) {
            return java.util.Collections.emptyList(); // read while the app appends: look again
        }
    }

    /**
     * True when any record matches all three fields. Receipt state 0 is expected after a delivered
     * receipt or an incoming message, and 2 after a timeout.
     */
    private boolean hasRecord(String key, String text, int receiptState) {
        for (RecordEntry e : records()) {
            if (e.key.equals(key) && e.text.equals(text) && e.receiptState == receiptState) {
                return true;
            }
        }
        return false;
    }

    private FormClient openChat() {
        // USERID is the peer's full JID, and nickname is its display name.
        Intent chat = new Intent(RuntimeEnvironment.getApplication(), FormClient.class)
                .putExtra("USERID", XmppStandIns.jid(peerId)).putExtra("nickname", "chatpeer");
        return Robolectric.buildActivity(FormClient.class, chat).setup().get();
    }

    @Test
    public void friendsChatBothWaysAndTheReceiptMarksTheSentMessage() throws Exception {
        RosterEntry friend = GlobalConfig.xmppConnection.getEntry(XmppStandIns.jid(peerId));
        assertEquals("chatpeer", friend.getName());
        // true makes the peer answer with receipts. The timeout test passes false.
        peer = new XmppStandIns.Peer(peerId, PWD, true);

        peer.send(XmppStandIns.jid(me), Message.Type.chat, "hello from peer");
        // The incoming message is stored under key IN, and the peer's unread count becomes 1.
        StandIns.waitFor(() -> hasRecord("IN", "hello from peer", 0)
                && Integer.valueOf(1).equals(GlobalConfig.unReadMessageMap.get(XmppStandIns.jid(peerId))));

        // Waits until the peer shows as available before the chat opens.
        StandIns.waitFor(() -> GlobalConfig.xmppConnection.getPresence(XmppStandIns.jid(peerId)).isAvailable());
        FormClient chat = openChat();
        ((android.widget.EditText) chat.findViewById(R.id.formclient_text)).setText("hi back");
        chat.findViewById(R.id.formclient_btsend).performClick();
        // peer.next waits for a message with that body.
        assertEquals("hi back", peer.next("hi back").getBody());
        // the peer's receipt takes the message off the pending list and stores it as delivered
        StandIns.waitFor(() -> XmppManager.pendingMessages.isEmpty() && hasRecord("OUT", "hi back", 0));
    }

    @Test
    public void aMessageWithoutReceiptTimesOutAndIsStoredAsNotDelivered() throws Exception {
        peer = new XmppStandIns.Peer(peerId, PWD, false);
        StandIns.waitFor(() -> GlobalConfig.xmppConnection.getPresence(XmppStandIns.jid(peerId)).isAvailable());
        int timeout = XmppManager.timeout;
        // Shortens the receipt wait to 500 ms. The finally block restores the static value for
        // other tests.
        XmppManager.timeout = 500;
        try {
            FormClient chat = openChat();
            ((android.widget.EditText) chat.findViewById(R.id.formclient_text)).setText("lost one");
            chat.findViewById(R.id.formclient_btsend).performClick();
            peer.next("lost one");
            // Without a receipt, the message is stored with state 2 and the failure toast shows.
            StandIns.waitFor(() -> hasRecord("OUT", "lost one", 2));
            StandIns.waitFor(() -> chat.getString(R.string.reply_msg_failed).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            XmppManager.timeout = timeout;
        }
    }

    @Test
    public void aSecondLoginElsewhereShowsTheConflictDialogAndLogsOut() throws Exception {
        // A second client logs in as the same user on 5222, the standard XMPP client port.
        XMPPConnection elsewhere = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, stubserver.XmppPusher.DOMAIN));
        try {
            elsewhere.connect();
            elsewhere.login(me, PWD);
            // The app answers the second login with the conflict dialog.
            StandIns.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.warn_conflict),
                    Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // Logging out removes the stored password.
            assertNull(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                    .getString("password_title", null));
        } finally {
            elsewhere.disconnect();
            // the app keeps its closed connection, which the next test's new application must not reuse
            XmppManager.resetConnection();
        }
    }

    @Test
    public void aNewFanPushShowsTheNoticeOverlay() throws Exception {
        StandIns.register("13980000003", "fan3", PWD);
        // The new fan adds the app's user as a buddy through the server's web call.
        XmppStandIns.asUser("13980000003", PWD, "ajx/addbuddys.do?buddys%5B0%5D.userId=" + me);
        // getNextStartedService consumes each intent, so polling skips past other started services
        // until the notice service starts with message_type 1.
        StandIns.waitFor(() -> {
            Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            return started != null && NoticeMessageService.class.getName().equals(started.getComponent().getClassName())
                    && started.getIntExtra("message_type", 0) == 1;
        });
    }

    @Test
    public void aVoiceCallWithoutWebRtcOpensTheCallScreenThatHangsUp() throws Exception {
        // The static setting is saved here and restored in finally.
        boolean webRtc = GlobalConfig.isWebRtcEnabled;
        GlobalConfig.isWebRtcEnabled = false;
        try {
            FormClient chat = openChat();
            chat.findViewById(R.id.formclient_ip_call).performClick();
            // The intent the chat started is used to build the call screen as its own activity.
            Intent call = StandIns.nextStarted(chat, VideoCommunicationActivity.class);
            VideoCommunicationActivity screen = Robolectric.buildActivity(VideoCommunicationActivity.class, call).setup().get();
            ShadowLooper.idleMainLooper();
            android.view.View hangUp = screen.findViewById(R.id.hangup_rl);
            // The hang-up control must be visible and laid out with a size.
            assertTrue(hangUp.isShown() && hangUp.getWidth() > 0 && hangUp.getHeight() > 0);
            hangUp.performClick();
            // Hanging up finishes the call screen.
            assertTrue(screen.isFinishing());
        } finally {
            GlobalConfig.isWebRtcEnabled = webRtc;
        }
    }
}
