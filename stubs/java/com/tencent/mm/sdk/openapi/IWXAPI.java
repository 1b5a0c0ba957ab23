// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi): only the members this app calls.
// Sending hands the message to the WeChat app (package com.tencent.mm) by an explicit intent.
package com.tencent.mm.sdk.openapi;

/** The app's handle to WeChat, made by WXAPIFactory.createWXAPI. */
public interface IWXAPI {
	/** Keeps the app id sent with each request; true when the WeChat app is installed. */
	boolean registerApp(String appId);

	/**
	 * Sends a message request to the WeChat app; true when the WeChat app took the intent, false
	 * when the request has no message or media object or no WeChat app is installed. See
	 * WXAPIFactory for the intent.
	 */
	boolean a(d req);
}
