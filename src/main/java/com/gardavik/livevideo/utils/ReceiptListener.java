/*
 * Passes the message id of every delivery receipt to XmppManager.handleReceipt, ignoring sender
 * and recipient.
 */
package com.gardavik.livevideo.utils;

final class ReceiptListener implements org.jivesoftware.smackx.receipts.ReceiptReceivedListener {

    @Override
    public final void onReceiptReceived(String from, String to, String id) {
        XmppManager.handleReceipt(id);
    }

}
