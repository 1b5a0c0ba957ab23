/*
 * Responds to the shared XmppManager connection closing. A normal close detaches this listener and
 * resets the connection. A close on error acts only when the exception text contains "conflict",
 * and then it posts message 6 to the global handler.
 */
package com.gardavik.livevideo.utils;

import android.util.Log;

import com.gardavik.livevideo.GlobalConfig;

final class ConnectionCloseListener extends org.jivesoftware.smack.AbstractConnectionListener {
    @Override
    public final void connectionClosed() {
        if (XmppManager.connection != null) {
            XmppManager.connection.removeConnectionListener(XmppManager.connectionCloseListener);
        }
        XmppManager.resetConnection();
    }

    @Override
    public final void connectionClosedOnError(Exception paramException) {
        String tag = "xmpp closed: " + paramException.toString();
        if (paramException.toString().contains("conflict")) {
            Log.e("XmppTool", "xmpp conn kicked out due to conflict");
            // the same account has logged in elsewhere
            GlobalConfig.handler.sendEmptyMessage(6);
        }
    }

}
