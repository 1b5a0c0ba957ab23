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
import org.jivesoftware.smack.packet.Message;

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

    private XmppPusher() {
    }

    static synchronized void start(Store store) {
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
            } catch (Exception e) {
                LiveVideoServer.LOG.info("xmpp " + what + " skipped: " + e);
            }
        });
    }

    private static XMPPConnection connect() throws XMPPException {
        ConnectionConfiguration cfg = new ConnectionConfiguration(HOST, PORT, DOMAIN);
        cfg.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
        cfg.setSelfSignedCertificateEnabled(true);
        cfg.setVerifyChainEnabled(false);
        cfg.setVerifyRootCAEnabled(false);
        cfg.setNotMatchingDomainCheckEnabled(false);
        cfg.setExpiredCertificatesCheckEnabled(false);
        cfg.setReconnectionAllowed(false);
        cfg.setSendPresence(false);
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
            if (e.getXMPPError() == null || e.getXMPPError().getCode() != 409) {
                throw e;
            }
        } finally {
            c.disconnect();
        }
    }

    private static XMPPConnection login(String user, String password) throws XMPPException {
        XMPPConnection c = connect();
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

    /** Makes a and b roster friends (both subscribed): each adds the other and accepts. */
    static void befriend(String a, String aPassword, String b, String bPassword) {
        run("roster " + a + "+" + b, () -> {
            addEntry(a, aPassword, b, 0);
            addEntry(b, bPassword, a, 500);
            addEntry(a, aPassword, b, 500); // accepts b's request while online
        });
    }

    private static void addEntry(String user, String password, String other, long settle) throws Exception {
        XMPPConnection c = login(user, password);
        try {
            Thread.sleep(settle); // pending subscription requests arrive and are accepted
            if (c.getRoster().getEntry(jid(other)) == null) {
                c.getRoster().createEntry(jid(other), other, null);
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
