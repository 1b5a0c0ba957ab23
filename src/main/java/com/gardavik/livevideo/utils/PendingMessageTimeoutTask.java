/*
 * Runs forever, expiring entries in XmppManager.pendingMessages that have waited longer than
 * XmppManager.timeout milliseconds. Under that list's lock, each pass removes at most one expired
 * entry. It marks that entry with receipt state 2, rewrites it in the message cache under its
 * remark, and reports its label through notifyTimeout.
 */
package com.gardavik.livevideo.utils;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.record.RecordEntry;

final class PendingMessageTimeoutTask implements Runnable {

    private static String removeTimedOutMessage() {
        synchronized (XmppManager.pendingMessages) {
            for (int i = 0; i < XmppManager.pendingMessages.size(); i++) {
                RecordEntry entry = (RecordEntry) XmppManager.pendingMessages.get(i);
                if (System.currentTimeMillis() - entry.getTimeMillis() > XmppManager.timeout) {
                    // mark the message as timed out
                    entry.receiptState = 2;
                    GlobalConfig.getInstance().getMessageCache().writeRecord(entry.remark, entry);
                    // Returning right after the removal keeps the index loop from skipping the
                    // element that shifts into slot i.
                    XmppManager.pendingMessages.remove(i);
                    String timeoutLog = "removed pending msg due to timeout:" + entry.label;
                    return entry.label;
                }
            }
        }
        return null;
    }

    @Override
    public final void run() {
        for (;;) {
            String chkTimeout = (removeTimedOutMessage());
            if (chkTimeout != null) {
                XmppManager.notifyTimeout(chkTimeout);
            }
            // The one-second sleep happens only when nothing expired, so a backlog drains without
            // pauses; an interrupt only cuts the current sleep short.
            if (chkTimeout == null) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
