package com.gardavik.livevideo.utils;

import android.util.Log;

import com.gardavik.livevideo.GlobalConfig;

final class ConnectionCloseListener implements org.jivesoftware.smack.l {
    @Override
    public final void a() {
        // closeSession runs whether or not a connection object exists.
        if (XmppManager.connection != null) {
            XmppManager.connection.b(XmppManager.resource);
        }
        XmppManager.closeSession();
    }

    @Override
    public final void a(Exception paramException) {
        String tag = "xmpp closed: " + paramException.toString();
        // Only errors whose text contains "conflict" send message 6; other close errors are only
        // turned into an unused string.
        if (paramException.toString().contains("conflict")) {
            Log.e("XmppTool", "xmpp conn kicked out due to conflict");
            // the same account has logged in elsewhere
            GlobalConfig.handler.sendEmptyMessage(6);
        }
    }

}
