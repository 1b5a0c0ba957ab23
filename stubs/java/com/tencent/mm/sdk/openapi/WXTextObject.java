// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi): only the members this app calls.
// Sending hands the message to the WeChat app (package com.tencent.mm) by an explicit intent.
package com.tencent.mm.sdk.openapi;

/** Message content: plain text. */
public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;

	public WXTextObject() {
	}
}
