// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi): only the members this app calls.
// Sending hands the message to the WeChat app (package com.tencent.mm) by an explicit intent.
package com.tencent.mm.sdk.openapi;

/** A request that sends a media message: transaction id, message and scene. */
public class d {
	/** Transaction id. */
	public String a;
	/** The message. */
	public WXMediaMessage b;
	/** Scene: 0 a chat, 1 the timeline. */
	public int c_3;

	public d() {
	}
}
