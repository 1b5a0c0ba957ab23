// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi): only the members this app calls.
// Sending hands the message to the WeChat app (package com.tencent.mm) by an explicit intent.
package com.tencent.mm.sdk.openapi;

/** Message content: a picture given by its URL. */
public class WXImageObject implements WXMediaMessage.IMediaObject {
	public String imageUrl;

	public WXImageObject() {
	}
}
