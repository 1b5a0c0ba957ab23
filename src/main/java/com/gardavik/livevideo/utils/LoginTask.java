/*
 * Connects and logs in the shared XmppManager connection on a background thread, holding the
 * XmppManager class lock so only one login runs at a time. It returns early when the connection is
 * already authenticated. Otherwise it holds a partial wake lock while it creates the connection if
 * needed, connects, registers delivery-receipt providers, logs in, and attaches the close, receipt
 * and roster listeners. Failures are only printed. Every path ends by posting message 109 to
 * MainActivity.handler, which is how callers learn that the attempt is over.
 */
package com.gardavik.livevideo.utils;

import android.content.Context;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.activity.MainActivity;
import com.gardavik.livevideo.upload.FocusEachotherThread;

import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;

final class LoginTask extends Thread {
    final String userName;
    final String password;
    final GlobalConfig context;

    LoginTask(GlobalConfig context, String userName, String password) {
        this.context = context;
        this.userName = userName;
        this.password = password;
    }

    @Override
    public final void run() {
        synchronized (XmppManager.class) {
            PowerManager.WakeLock localWakeLock = null;
            try {
                if (XmppManager.connection != null && XmppManager.connection.isAuthenticated()) {
                    Log.i("xmpp", "stop as already authenticated");
                    // Tell the main screen that the login attempt has finished
                    if (MainActivity.handler != null) {
                        Message m = Message.obtain();
                        m.what = 109;
                        MainActivity.handler.sendMessage(m);
                    }
                    // This return is inside the try, so the finally block below also runs and
                    // posts 109 once more.
                    return;
                }
                PowerManager pm = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
                // Level 1 is PowerManager.PARTIAL_WAKE_LOCK, which keeps the CPU running through
                // the network steps; the finally block releases it on every path.
                localWakeLock = pm.newWakeLock(1, "login lock");
                localWakeLock.acquire();
                if (XmppManager.connection == null) {
                    XmppManager.createConnection();
                    // The message listener is attached before the login, whose presence makes the
                    // server send the stored offline messages at once; each connection gets one.
                    PacketTypeFilter localPacketTypeFilter =
                            new PacketTypeFilter(org.jivesoftware.smack.packet.Message.class);
                    XmppManager.connection.addPacketListener(new MessagePacketListener(), localPacketTypeFilter);
                }
                XmppManager.startTimer();
                XmppManager.connection.connect();
                ProviderManager providerManager = ProviderManager.getInstance();
                providerManager.addExtensionProvider("received", "urn:xmpp:receipts", new DeliveryReceipt.Provider());
                providerManager.addExtensionProvider("request", "urn:xmpp:receipts", new DeliveryReceiptRequest.Provider());
                GlobalConfig.getInstance().getMessageCache().setSubDir(this.userName);
                XmppManager.connection.login(this.userName, this.password);
                // The close listener is added only after login succeeds, so a failed login leaves
                // no close listener on the connection.
                XmppManager.connection.addConnectionListener(XmppManager.connectionCloseListener);
                DeliveryReceiptManager.getInstanceFor(XmppManager.connection).enableAutoReceipts();
                DeliveryReceiptManager.getInstanceFor(XmppManager.connection).addReceiptReceivedListener(XmppManager.receiptListener);
                // The roster listener is attached only when getRoster() returns a different object
                // than the stored one, so a repeated login on the same object adds no duplicate.
                if (GlobalConfig.xmppConnection != XmppManager.connection.getRoster()) {
                    GlobalConfig.xmppConnection = XmppManager.connection.getRoster();
                    GlobalConfig.xmppConnection.addRosterListener(new RosterPresenceListener());
                    // A newly stored roster also starts FocusEachotherThread for the last client
                    // id, when one is set.
                    if (GlobalConfig.lastClientId != null) {
                        new FocusEachotherThread(GlobalConfig.lastClientId, GlobalConfig.serverIp).start();
                    }
                }
                return;
            } catch (org.jivesoftware.smack.XMPPException xe) {
                xe.getMessage();
                xe.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                Log.i("xmpp", "will release lock");
                if (localWakeLock != null && localWakeLock.isHeld()) {
                    Log.i("xmpp", "relased");
                    localWakeLock.release();
                }
                // Tell the main screen that the login attempt has finished
                if (MainActivity.handler != null) {
                    Message m = Message.obtain();
                    m.what = 109;
                    MainActivity.handler.sendMessage(m);
                }
            }
        }
    }

}
