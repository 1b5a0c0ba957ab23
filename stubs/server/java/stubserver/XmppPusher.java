/*
 * The XMPP side of the LiveVideoServer stand-in (see LiveVideoServer), on Debian's prosody at
 * 127.0.0.1:5222, domain im.example (system properties stubserver.xmppHost, stubserver.xmppPort,
 * stubserver.xmppDomain). With Smack 3.2.1 it creates each user's account by in-band
 * registration, makes mutual follows roster friends, and sends the server's pushes
 * (count_notice, liveVideo, liveAck, channelStop) from the service account 800138 as messages of
 * type normal carrying the Jive properties the app reads ("type" and the rest). Smack 3.2.1 has no
 * Message.Type "control", so normal is used. Everything runs on one background thread and only
 * logs when prosody is not there.
 */
package stubserver;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.RosterPacket;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class XmppPusher {

    static final String HOST = System.getProperty("stubserver.xmppHost", "127.0.0.1");
    static final int PORT = Integer.getInteger("stubserver.xmppPort", 5222);
    public static final String DOMAIN = System.getProperty("stubserver.xmppDomain", "im.example");
    static final String SERVICE_PASSWORD = System.getProperty("stubserver.xmppServicePassword", "stand-in-service");

    private static ExecutorService worker;
    private static XMPPConnection service;
    private static volatile boolean down;

    private XmppPusher() {
    }

    static synchronized void start() {
        if (Boolean.getBoolean("stubserver.noXmpp")) {
            return;
        }
        worker = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "xmpp-pusher");
            t.setDaemon(true);
            return t;
        });
        run("service account", () -> serviceConnection());
    }

    static synchronized void stop() {
        if (worker == null) {
            return;
        }
        worker.shutdownNow();
        try {
            worker.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        worker = null;
        if (service != null) {
            service.disconnect();
            service = null;
        }
    }

    /** Waits until the queued XMPP work is done (for tests); false on timeout. */
    public static boolean flush(long millis) {
        ExecutorService w;
        synchronized (XmppPusher.class) {
            w = worker;
        }
        if (w == null) {
            return true;
        }
        try {
            w.submit(() -> { }).get(millis, TimeUnit.MILLISECONDS);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String jid(String userId) {
        return userId + "@" + DOMAIN;
    }

    private interface Job {
        void run() throws Exception;
    }

    private static synchronized void run(String what, Job job) {
        if (worker == null) {
            return;
        }
        worker.execute(() -> {
            try {
                job.run();
                down = false;
            } catch (Exception e) {
                boolean refused = String.valueOf(e.getMessage()).contains("connecting to");
                if (!refused || !down) {
                    LiveVideoServer.LOG.info("xmpp " + what + " skipped: " + e.getMessage());
                }
                down |= refused; // prosody not running: said once until it answers
            }
        });
    }

    private static XMPPConnection connect() throws XMPPException {
        return connect(false);
    }

    private static XMPPConnection connect(boolean presence) throws XMPPException {
        ConnectionConfiguration cfg = new ConnectionConfiguration(HOST, PORT, DOMAIN);
        cfg.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
        cfg.setSelfSignedCertificateEnabled(true);
        cfg.setVerifyChainEnabled(false);
        cfg.setVerifyRootCAEnabled(false);
        cfg.setNotMatchingDomainCheckEnabled(false);
        cfg.setExpiredCertificatesCheckEnabled(false);
        cfg.setReconnectionAllowed(false);
        cfg.setSendPresence(presence); // pending subscription requests come only after presence
        XMPPConnection c = new XMPPConnection(cfg);
        c.connect();
        return c;
    }

    /** Creates the account if it is missing; an existing account (conflict) is fine. */
    private static void createAccount(String user, String password) throws XMPPException {
        XMPPConnection c = connect();
        try {
            c.getAccountManager().createAccount(user, password);
            LiveVideoServer.LOG.info("xmpp account " + jid(user) + " created");
        } catch (XMPPException e) {
            if (e.getXMPPError() == null || (e.getXMPPError().getCode() != 409
                    && !"conflict".equals(e.getXMPPError().getCondition()))) {
                throw e;
            }
            // an account left from an earlier run keeps its old password: start prosody clean
            LiveVideoServer.LOG.info("xmpp account " + jid(user) + " already exists");
        } finally {
            c.disconnect();
        }
    }

    private static XMPPConnection login(String user, String password) throws XMPPException {
        return login(user, password, false);
    }

    private static XMPPConnection login(String user, String password, boolean presence) throws XMPPException {
        XMPPConnection c = connect(presence);
        try {
            c.login(user, password, "stubserver");
        } catch (XMPPException e) {
            c.disconnect();
            throw e;
        }
        c.getRoster().setSubscriptionMode(Roster.SubscriptionMode.accept_all);
        return c;
    }

    private static XMPPConnection serviceConnection() throws XMPPException {
        if (service != null && service.isConnected() && service.isAuthenticated()) {
            return service;
        }
        if (service != null) {
            service.disconnect();
        }
        createAccount(Store.SERVICE_ID, SERVICE_PASSWORD);
        service = login(Store.SERVICE_ID, SERVICE_PASSWORD);
        return service;
    }

    static void register(String userId, String password) {
        run("register " + userId, () -> createAccount(userId, password));
    }

    static void changePassword(String userId, String oldPassword, String newPassword) {
        run("password of " + userId, () -> {
            XMPPConnection c = login(userId, oldPassword);
            try {
                c.getAccountManager().changePassword(newPassword);
            } finally {
                c.disconnect();
            }
        });
    }

    /**
     * Makes a and b roster friends (both subscribed, named by nickname): each adds the other. Both
     * items are named first: a client of b online when a's request arrives accepts it at once, the
     * server then adds a to b's roster without a name, and Smack 3.2.1 keeps showing the first
     * version of an entry without groups.
     */
    static void befriend(Store.User a, Store.User b) {
        String aId = a.userId, aPwd = a.password, aNick = a.nickname;
        String bId = b.userId, bPwd = b.password, bNick = b.nickname;
        run("roster " + aId + "+" + bId, () -> {
            nameEntry(aId, aPwd, bId, bNick);
            nameEntry(bId, bPwd, aId, aNick);
            addEntry(aId, aPwd, bId, bNick, 0);
            addEntry(bId, bPwd, aId, aNick, 500);
            addEntry(aId, aPwd, bId, bNick, 500); // accepts b's request while online
        });
    }

    /** Puts other into user's roster under name, without a subscription request. */
    private static void nameEntry(String user, String password, String other, String name) throws Exception {
        XMPPConnection c = login(user, password);
        try {
            RosterPacket set = new RosterPacket();
            set.setType(IQ.Type.SET);
            set.addRosterItem(new RosterPacket.Item(jid(other), name));
            c.sendPacket(set);
            Thread.sleep(200);
        } finally {
            c.disconnect();
        }
    }

    private static void addEntry(String user, String password, String other, String name, long settle) throws Exception {
        XMPPConnection c = login(user, password, true);
        try {
            Thread.sleep(settle); // pending subscription requests arrive and are accepted
            RosterEntry e = c.getRoster().getEntry(jid(other));
            if (e == null || e.getType() == RosterPacket.ItemType.none || e.getType() == RosterPacket.ItemType.from) {
                c.getRoster().createEntry(jid(other), name, null);
            }
            Thread.sleep(200);
        } finally {
            c.disconnect();
        }
    }

    static void unfriend(String a, String aPassword, String b) {
        run("unroster " + a + "-" + b, () -> {
            XMPPConnection c = login(a, aPassword);
            try {
                RosterEntry e = c.getRoster().getEntry(jid(b));
                if (e != null) {
                    c.getRoster().removeEntry(e);
                }
            } finally {
                c.disconnect();
            }
        });
    }

    /** Sends a normal message from the service account with the given body and properties. */
    static void push(String toUserId, String body, String... props) {
        run("push to " + toUserId, () -> {
            Message m = new Message(jid(toUserId), Message.Type.normal);
            if (body != null && !body.isEmpty()) {
                m.setBody(body);
            }
            for (int i = 0; i + 1 < props.length; i += 2) {
                m.setProperty(props[i], props[i + 1]);
            }
            serviceConnection().sendPacket(m);
        });
    }
}
