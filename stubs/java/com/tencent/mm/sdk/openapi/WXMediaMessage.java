// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi): only the members this app calls.
// Sending hands the message to the WeChat app (package com.tencent.mm) by an explicit intent.
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** A message: title, description, a media object and a thumbnail. */
public class WXMediaMessage {
	/** What a message carries: WXTextObject, WXImageObject, WXVideoObject or WXWebpageObject. */
	public static interface IMediaObject {
	}

	public String title;
	public String description;
	public IMediaObject mediaObject;
	/** The thumbnail as JPEG bytes, or null. */
	byte[] thumbData;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/** Keeps the bitmap as JPEG bytes; null clears the thumbnail. */
	public final void setThumbImage(Bitmap bitmap) {
		if (bitmap == null) {
			thumbData = null;
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		thumbData = out.toByteArray();
	}
}
