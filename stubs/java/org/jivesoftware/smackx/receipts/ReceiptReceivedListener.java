/*
 * Stand-in for the XEP-0184 (message delivery receipts) listener of later Smack releases
 * (org.jivesoftware.smackx.receipts), which the served Smack 3.2.1 lacks.
 */
package org.jivesoftware.smackx.receipts;

/**
 * Told of each delivery receipt that arrives: the receipt's sender, its addressee and the id of
 * the message it confirms.
 */
public interface ReceiptReceivedListener {
    void onReceiptReceived(String fromJid, String toJid, String receiptId);
}
