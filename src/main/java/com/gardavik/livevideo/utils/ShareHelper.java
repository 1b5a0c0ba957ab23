/*
 * sendSms opens the SMS app with a prefilled link. shareMedia builds a WXMediaMessage holding a
 * text, image, webpage or video object, a title and a scaled thumbnail, then hands the request to
 * the API object held by the application. The application context must be a GlobalConfig.
 */
package com.gardavik.livevideo.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXVideoObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;

public final class ShareHelper {
	Context context;
	public ShareHelper (Context context) {
		this.context = context;
	}
	
	/**
	 * A null or empty phone opens the generic SMS view; otherwise an smsto: URI addresses that
	 * number. Either way, the URL is passed as "sms_body".
	 */
	public final void sendSms (String url, String phone) {
		Intent intent;
		if (phone == null || phone.equals("")) {
		    intent = new Intent(Intent.ACTION_VIEW);
		    intent.setType("vnd.android-dir/mms-sms");
		}
		else {
		    intent = new Intent(Intent.ACTION_SENDTO);
		    Uri uri = Uri.parse("smsto:" + phone);
		    intent.setData(uri);
		}
		intent.putExtra("sms_body", url);
		context.startActivity(intent);
	}
	
	public final void shareMedia(String mediaUrl, int videoId, String title, String userName,
			Bitmap thumbBmp, int scene) {
		com.tencent.mm.sdk.openapi.d req = new com.tencent.mm.sdk.openapi.d();
		// Scene 1 stores 0 and scene 2 stores 1 in the request; any other scene keeps the field's
		// initial value.
		switch (scene) {
		case 1:
			req.c_3 = 0;
			break;
		case 2:
			req.c_3 = 1;
			break;
		default:
		}
		// videoId -1 sends title as plain text, 4 sends a picture, and any other value sends
		// mediaUrl as a video.
		if (videoId == -1) {
		    WXTextObject textObj = new WXTextObject();
		    textObj.text = title;

		    WXMediaMessage msg = new WXMediaMessage();
		    msg.mediaObject = textObj;
		    msg.title = "Will be ingored";
		    msg.description = title;

		    req.a = makeTransactionId("text");
		    req.b = msg;
		} else if (videoId == 4) {
			WXMediaMessage msg = new WXMediaMessage();
			// The URL is sent as a webpage only when that scene field is 1; otherwise it goes out
			// as an image URL.
			if (req.c_3 == 1) {
				WXWebpageObject mediaobj = new WXWebpageObject();
				mediaobj.webpageUrl = mediaUrl;
				msg.mediaObject = mediaobj;
			} else {
				WXImageObject mediaobj = new WXImageObject();
				mediaobj.imageUrl = mediaUrl;
				msg.mediaObject = mediaobj;
			}

			// A null, empty or default title is replaced by the localized "from" string, the user
			// name and the "picture" string.
			if ((title == null) || title.equals("")
					|| title.equals(context.getString(R.string.default_title))) {
				msg.title = context.getString(R.string.from) + userName
						+ context.getString(R.string.picture);
			} else {
				msg.title = title;
			}

			// Image thumbnails are scaled to 132x108 and video thumbnails to 88x72; thumbBmp must
			// be non-null in both branches.
			Bitmap thumbBmp2 = Bitmap.createScaledBitmap(thumbBmp, 132, 108,
					true);
			msg.setThumbImage(thumbBmp2);

			req.a = makeTransactionId("img");
			req.b = msg;
		} else {
			WXVideoObject mediaobj = new WXVideoObject();
			mediaobj.videoUrl = mediaUrl;

			WXMediaMessage msg = new WXMediaMessage(mediaobj);

			if ((title == null) || title.equals("")
					|| title.equals(context.getString(R.string.default_title))) {
				msg.title = context.getString(R.string.from) + userName
						+ context.getString(R.string.video);
			} else {
				msg.title = title;
			}
			String setTitle = msg.title;
			Bitmap thumbBmp2 = Bitmap.createScaledBitmap(thumbBmp, 88, 72,
					true);
			msg.setThumbImage(thumbBmp2);

			req.a = makeTransactionId("video");
			req.b = msg;
		}
		GlobalConfig app = (GlobalConfig) context.getApplicationContext();
		app.getWxApi().a(req);
	}
	
	/**
	 * Returns the current millisecond count prefixed by the type, e.g. "video" followed by the
	 * time; a null type gives the bare count.
	 */
	private static String makeTransactionId(String type) {
		return type == null ? String.valueOf(System.currentTimeMillis())
			: type + System.currentTimeMillis();
	}
}
