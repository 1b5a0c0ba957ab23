/*
 * Stand-in for the XEP-0184 (message delivery receipts) request extension of later Smack releases
 * (org.jivesoftware.smackx.receipts), which the served Smack 3.2.1 lacks.
 */
package org.jivesoftware.smackx.receipts;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * The request element {@code <request xmlns='urn:xmpp:receipts'/>} a sender puts in a message
 * whose delivery it wants confirmed.
 */
public class DeliveryReceiptRequest implements PacketExtension {
    public static final String ELEMENT = "request";

    public String getElementName() {
        return ELEMENT;
    }

    public String getNamespace() {
        return DeliveryReceipt.NAMESPACE;
    }

    public String toXML() {
        return "<" + ELEMENT + " xmlns='" + DeliveryReceipt.NAMESPACE + "'/>";
    }

    /** Parses a {@code request} element. */
    public static class Provider implements PacketExtensionProvider {
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            int depth = parser.getDepth();
            while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
                // skip any content
            }
            return new DeliveryReceiptRequest();
        }
    }
}
