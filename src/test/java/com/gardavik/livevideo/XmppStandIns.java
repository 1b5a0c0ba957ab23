package com.gardavik.livevideo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;

/**
 * Test set-up for the XMPP jobs: prosody (stubs/xmpp/start), two users of the stand-in server who
 * follow each other (so the stand-in makes them roster friends), and the second user driven
 * through Smack as the app's peer.
 */
public final class XmppStandIns {
    private static final String BASE = "http://127.0.0.1:8080/LiveVideoServer/";

    private XmppStandIns() {
    }

    /**
     * Starts the stand-in server and prosody, registers both accounts and makes them friends.
     * Returns the two server user ids, which name the users' XMPP accounts.
     */
    public static String[] friends(String account1, String nick1, String account2, String nick2, String password) throws Exception {
        new ProcessBuilder("stubs/xmpp/start").inheritIO().start().waitFor();
        StandIns.start();
        StandIns.register(account1, nick1, password);
        StandIns.register(account2, nick2, password);
        String[] ids = { userId(account1, password), userId(account2, password) };
        onMainScreen();
        asUser(account1, password, "ajx/focusEachother.do?user.userId=" + ids[1]);
        stubserver.XmppPusher.flush(30000);
        return ids;
    }

    /** The app is in the foreground on its main screen (the top task the app's handlers look at). */
    private static void onMainScreen() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.app.ActivityManager.RunningTaskInfo top = new android.app.ActivityManager.RunningTaskInfo();
        top.topActivity = new android.content.ComponentName(app, "com.gardavik.livevideo.activity.MainFragmentActivity");
        org.robolectric.Shadows.shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(top));
    }

    /**
     * Runs the main looper, its clock following the wall clock (delayed posts run), until the
     * condition holds; fails after 20 s.
     */
    public static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(50);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** The server's user id of an account, from its login reply. */
    public static String userId(String account, String password) throws Exception {
        String reply = read((HttpURLConnection) new URL(BASE
                + "servlet/LoginActionForAndroid?action=LOGIN&userId=" + account + "&password=" + password).openConnection());
        return reply.substring(reply.indexOf("<userId>") + 8, reply.indexOf("</userId>"));
    }

    /** GETs a path of the stand-in server in a session of its own logged in as the user. */
    public static String asUser(String userId, String password, String path) throws Exception {
        HttpURLConnection login = (HttpURLConnection) new URL(BASE
                + "servlet/LoginActionForAndroid?action=LOGIN&userId=" + userId + "&password=" + password).openConnection();
        read(login);
        String cookie = login.getHeaderField("Set-Cookie").split(";")[0];
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
        c.setRequestProperty("Cookie", cookie);
        return read(c);
    }

    private static String read(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** The XMPP address of a server user id, in the stand-in's domain. */
    public static String jid(String userId) {
        return stubserver.XmppPusher.jid(userId);
    }

    /** The app user's peer: a Smack client that keeps every message it receives. */
    public static final class Peer implements PacketListener {
        public final XMPPConnection connection;
        private final BlockingQueue<Message> inbox = new LinkedBlockingQueue<Message>();

        public Peer(String userId, String password, boolean autoReceipts) throws Exception {
            ProviderManager.getInstance().addExtensionProvider("received", DeliveryReceipt.NAMESPACE, new DeliveryReceipt.Provider());
            ProviderManager.getInstance().addExtensionProvider("request", DeliveryReceipt.NAMESPACE, new DeliveryReceiptRequest.Provider());
            connection = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, stubserver.XmppPusher.DOMAIN));
            connection.connect();
            connection.addPacketListener(this, new PacketTypeFilter(Message.class));
            connection.login(userId, password, "peer");
            if (autoReceipts) {
                DeliveryReceiptManager.getInstanceFor(connection).enableAutoReceipts();
            }
        }

        @Override
        public void processPacket(Packet packet) {
            inbox.add((Message) packet);
        }

        /** The next message whose body starts with prefix (others are skipped); fails after 20 s. */
        public Message next(String prefix) throws Exception {
            return next(m -> m.getBody() != null && m.getBody().startsWith(prefix), "no message starting with " + prefix);
        }

        /** The next push whose "type" property is type (others are skipped); fails after 20 s. */
        public Message nextOfType(String type) throws Exception {
            return next(m -> type.equals(m.getProperty("type")), "no message of type " + type);
        }

        private Message next(java.util.function.Predicate<Message> wanted, String failure) throws Exception {
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end) {
                Message m = inbox.poll(100, TimeUnit.MILLISECONDS);
                if (m != null && wanted.test(m)) {
                    return m;
                }
                org.robolectric.shadows.ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            throw new AssertionError(failure);
        }

        public void send(String to, Message.Type type, String body, String... properties) {
            Message m = new Message(to, type);
            m.setBody(body);
            for (int i = 0; i + 1 < properties.length; i += 2) {
                m.setProperty(properties[i], properties[i + 1]);
            }
            connection.sendPacket(m);
        }

        public void close() {
            connection.disconnect();
        }
    }
}
